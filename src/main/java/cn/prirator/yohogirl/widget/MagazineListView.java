/*
 * ListView that reports vertical drag direction to a ScrollDirectionListener while keeping normal
 * list scrolling. The y position of the down event is stored. Each later move more than 5 px below
 * it calls onScrollDown, and each move more than 5 px above it calls onScrollUp.
 */
package cn.prirator.yohogirl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MagazineListView extends ListView {
	
	public MagazineListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private float mY;// 用于记录手指触摸屏幕时坐标点
	private ScrollDirectionListener listener;
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下
				mY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE: //移动
				
				// The comparison is against the down point, not the previous move, so one long
				// drag fires its callback on every move event.
				if (ev.getY() - mY > 5) {
					//下滑
					if (listener!=null) {
						listener.onScrollDown();
					}
				} else if (mY - ev.getY() > 5){
					//上滑
					if (listener!=null) {
						listener.onScrollUp();
					}
				}
				
				break;
				
			default:
				break;
		}
		
		return super.onTouchEvent(ev);
	}
	
	public void setScrollDirectionListener(ScrollDirectionListener scrollDirectionListener) {
		listener = scrollDirectionListener;
	}
	
}
