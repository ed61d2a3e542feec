/*
 * A single callback that passes one boolean flag about touch control.
 */
package cn.prirator.yohogirl.ui;

public interface OnTouchEventControlListener {
	public void onTouchCOntrol(boolean falg);
}
