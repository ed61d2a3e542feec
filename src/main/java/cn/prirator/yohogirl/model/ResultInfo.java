/*
 * Wraps the outcome of a request in one generic holder. Callers set success, failInfo and either
 * info or listInfo, then read them back unchanged, and toString prints every field.
 */
package cn.prirator.yohogirl.model;

import java.util.List;

/**
 * What a manager returns: whether the request succeeded, the server's message when it did not,
 * and the data, as one object (info), a list (listInfo, kept as the very list that was set) and
 * the total count the server gave for the whole list.
 */
public class ResultInfo<T> {

	private boolean success;
	private String failInfo;
	private T info;
	private List<T> listInfo;
	/**
	 * totalCount is set independently of listInfo, so it need not equal the list's size. It stays
	 * 0 if never set.
	 */
	private int totalCount;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getFailInfo() {
		return failInfo;
	}

	public void setFailInfo(String failInfo) {
		this.failInfo = failInfo;
	}

	public T getInfo() {
		return info;
	}

	public void setInfo(T info) {
		this.info = info;
	}

	public List<T> getListInfo() {
		return listInfo;
	}

	public void setListInfo(List<T> listInfo) {
		this.listInfo = listInfo;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public String toString() {
		// String concatenation turns null fields into the text null, and it calls toString on info
		// and on each list element.
		return "ResultInfo [success=" + success + ", failInfo=" + failInfo + ", info=" + info
				+ ", listInfo=" + listInfo + ", totalCount=" + totalCount + "]";
	}
}
