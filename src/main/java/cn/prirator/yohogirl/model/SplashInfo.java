/*
 * Describes one splash-screen entry read from a JSON object: an id, an image reference, a display
 * delay and start and end times. The class implements Serializable, so serialVersionUID must stay
 * unchanged for instances serialized earlier to deserialize.
 */
package cn.prirator.yohogirl.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *  闪屏
 *
 */
public class SplashInfo implements Serializable {

    private static final long serialVersionUID = 8968662043406742742L;

    private String splashID;

    private String splashImage;

    private long delay;

    private long startTime;

    private long endTime;

    public String getSplashID() {
        return splashID;
    }

    public void setSplashID(String splashID) {
        this.splashID = splashID;
    }

    public String getSplashImage() {
        return splashImage;
    }

    public void setSplashImage(String splashImage) {
        this.splashImage = splashImage;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }
    
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Reads the keys "id", "pic", "delay", "uptime" and "endtime" with optString and optInt, so a
     * missing key gives "" or 0 instead of throwing. The times are read as ints and widened to
     * long. A null jo leaves the strings null and the numbers 0.
     */
    public SplashInfo(JSONObject jo) {
        super();
        if (jo != null) {
            this.splashID = jo.optString("id");
            this.splashImage = jo.optString("pic");
            this.delay = jo.optInt("delay");
            this.startTime = jo.optInt("uptime");
            this.endTime = jo.optInt("endtime");
        }

    }

}
