/*
 * Plain ViewPager subclass with only the constructor used for layout inflation, adding no
 * behavior.
 */
package cn.prirator.yohogirl.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MyViewPager extends ViewPager {


    public MyViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }
	
}
