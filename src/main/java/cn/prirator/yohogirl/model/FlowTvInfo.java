/*
 * Holds one strip picture's id and two image strings through plain getters and setters.
 */
package cn.prirator.yohogirl.model;

/**
 * One picture of the TV strip on the home page.
 */
public class FlowTvInfo {

	/**
	 * cid is an int here, unlike the String cid of article items.
	 */
	private int cid;
	private String mFlowtvImg;
	private String noSignal;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getmFlowtvImg() {
		return mFlowtvImg;
	}

	public void setmFlowtvImg(String mFlowtvImg) {
		this.mFlowtvImg = mFlowtvImg;
	}

	public String getNoSignal() {
		return noSignal;
	}

	public void setNoSignal(String noSignal) {
		this.noSignal = noSignal;
	}
}
