/*
 * Asks a magazine endpoint for a page of magazines of one type released before a given time and
 * parses the reply into Magazine objects. Instead of a service name and body, initUrl puts every
 * argument into the query string, along with the screen width, height and ppi from the
 * application. initService, initContent and initParamsList return null. getMagazineList then reads
 * the response held by the base class and converts each "magazineList" entry with getMagazineInfo.
 */
package cn.prirator.yohogirl.request;

import cn.prirator.yohogirl.YohoBoyApplcation;
import cn.prirator.yohogirl.model.Magazine;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCategoryMagRequest extends ZineBaseRequest{
	
	private String mReleaseDateBefore;
	private int mExpectedMagazineCount;
	private String magazineType;

	public GetCategoryMagRequest(String releaseDateBefore, int expectedMagazineCount, String magType) {
		this.mReleaseDateBefore = releaseDateBefore;
		this.mExpectedMagazineCount = expectedMagazineCount;
		this.magazineType = magType;
	}

	@Override
	public String initUrl() {
		String url = "";
		StringBuilder sb = new StringBuilder("http://h5api.example/index.php?r=apizine/TypeList");    
		// Values are appended without URL encoding, so the date and type strings go into the URL
		// exactly as given.
		sb.append("&").append("lastTime").append("=").append(mReleaseDateBefore);
		sb.append("&").append("magCount").append("=").append(mExpectedMagazineCount);
		sb.append("&").append("magType").append("=").append(magazineType);
		sb.append("&").append("width").append("=").append(YohoBoyApplcation.SCREEN_W);
		sb.append("&").append("height").append("=").append(YohoBoyApplcation.SCREEN_H);
		sb.append("&").append("ppi").append("=").append(YohoBoyApplcation.SCREEN_DPI);
		if (sb != null) {
        	url = sb.toString();
        }
		return url;
	}

	@Override
	protected List<NameValuePair> initParamsList() {
		return null;
	}

	@Override
	protected String initService() {
		return null;
	}

	@Override
	protected Object initContent() throws JSONException {
		
		return null;
	}
	
	public ArrayList<Magazine> getMagazineList() {
		JSONObject data = getmResponse();
		if (data == null) {
			// Null rather than an empty list signals that no response is held.
			return null;
		}
		
		// The expected count only sets the list's initial capacity; the list still takes every
		// entry the server returns.
		ArrayList<Magazine> magazineList = new ArrayList<Magazine>(mExpectedMagazineCount);
		JSONArray magazines = data.optJSONArray("magazineList");
		if (magazines != null && magazines.length() > 0) {
			for (int i=0; i<magazines.length(); i++) {
				JSONObject magazineInfo = magazines.optJSONObject(i);
				Magazine magazine = getMagazineInfo(magazineInfo);
				magazineList.add(magazine);
			}
		}
		
		return magazineList;
	}
	
	private Magazine getMagazineInfo(JSONObject data) {
		Magazine magazine = new Magazine();
		magazine.setId(data.optString("magId"));
		magazine.setTitle(data.optString("title"));
		magazine.setDescription(data.optString("description"));
		magazine.setReleaseDate(data.optString("releaseDate"));
		// Type codes arrive as strings. A missing or non-numeric value makes parseInt throw
		// NumberFormatException, which nothing in this method catches.
		magazine.setMagazineType(Magazine.MagazineType.valueOf(Integer.parseInt(data.optString("magType"))));
		magazine.setDeviceType(Magazine.DeviceType.valueOf(Integer.parseInt(data.optString("deviceType"))));
		magazine.setJournal(data.optString("journal"));
		magazine.setSize(data.optString("size"));
		// idfsize is set only when present; otherwise the Magazine keeps its own default.
		if (data.has("idfsize")) {
			magazine.setIdfSize(data.optString("idfsize"));
		}
		magazine.setCover(data.optString("cover"));
		magazine.setBestVersion(data.optString("bestVersion"));
		magazine.setmBytes((data.optInt("bytes")));
		magazine.setmIdfBytes((data.optInt("idfbytes")));
		if (data.has("flag")) {
			// The flag is read as hexadecimal, so "1A" becomes 26 and "10" becomes 16.
			magazine.setMagazineState( Integer.parseInt(data.optString("flag"), 16) );
		}
		return magazine;
	}
	

}
