/*
 * Callbacks for deletion, setup with a listener, operation codes and key presses.
 */
package cn.prirator.yohogirl.ui;

public interface OnMagazineMineListener {
	public void onDeleteZineM();
	
	public void oninit(OnMagazineMineListener l);

	public void onActivityToFrag(int op);

	public void onMineKeyDown(int keyCode);

}
