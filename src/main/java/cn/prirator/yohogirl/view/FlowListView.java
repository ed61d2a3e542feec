/*
 * A ListView that decides, on each move event, whether a touch gesture stays with its children or
 * is taken by the list: mostly horizontal steps go to children and vertical steps of at least 5 px
 * go to the list. The inner ScrollListener extends ScrollDirectionDetector and forwards each
 * scroll callback to onScollListener when that is set.
 */
package cn.prirator.yohogirl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.prirator.yohogirl.widget.ScrollDirectionDetector;

/**
 * 目的处理上下滑动和左右滑动
 * 
 */
public class FlowListView extends ListView{

    private ScrollListener mScrollListener;

    public FlowListView(Context context) {
        super(context);
        init(context);
    }

    public FlowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private AbsListView.OnScrollListener onScollListener;

    private void init(Context context) {
    }

    public class ScrollListener extends ScrollDirectionDetector {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(onScollListener != null) {
                onScollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // The superclass call runs first, so ScrollDirectionDetector's own onScroll sees each
            // event before the forwarded listener.
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            if(onScollListener != null){
                onScollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    /**
     * Position of the previous event; updated on every move, so each comparison uses the distance
     * since the last event, not since the finger went down.
     */
    float oldX = 0;
    float oldY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        //最终结果
        boolean result = false;
        //获取移动时的X，Y轴
        float curX = ev.getX();
        float curY = ev.getY();
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                //手指按下时，记录当前按下的X、Y轴的值
                oldX = curX;
                oldY = curY;
                result = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                //如果左右滑动的距离不少于上下滑动的距离，就交给子控件自行处理
                if(Math.abs(curX-oldX)>=Math.abs(curY-oldY)){
                    result = false;
                    oldX = curX;
                    oldY = curY;
                }else{
                    //滑动距离的绝对值小于5.0时，不拦截
                    if(Math.abs(curY-oldY)<5.0f){
                        oldX = curX;
                        oldY = curY;
                    }else{
                        //让LISTVIEW自己处理滑动事件
                        oldX = curX;
                        oldY = curY;
                        result = true;
                    }
                }
                break;
            default:
                result = super.onInterceptTouchEvent(ev);
                break;
        }
        return result;
    }

}
