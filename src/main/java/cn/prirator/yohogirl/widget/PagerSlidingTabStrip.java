/*
 * Shows a row of tabs, declared as children in XML, inside a scroll view, keeps one selected in
 * step with a ViewPager and draws a slidingBlock drawable under it. addView diverts those children
 * into an inner LinearLayout, and onFinishInflate then adds that layout itself and wires the click
 * listeners. The pager listener installed by setViewPager stores position and offset for onDraw,
 * calls selectTab, and forwards each event to any listener given to setOnPageChangeListener.
 */
package cn.prirator.yohogirl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.prirator.yohogirl.R;

/**
 * 与ViewPager联动的标签条。布局里写在本控件下的子View就是各个标签，
 * 滑块（slidingBlock）画在当前标签下，随页面滑动移动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * 点击标签的回调
	 */
	public interface OnClickTabListener {
		void onClickTab(View tab, int index);
	}

	/**
	 * Created in the constructor, so it already exists when inflation calls addView for the XML
	 * children.
	 */
	private LinearLayout tabsLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener onPageChangeListener;
	private OnClickTabListener onClickTabListener;
	private Drawable slidingBlockDrawable;
	/** 标签总宽度不足时是否平分整个宽度 */
	private boolean allowWidthFull;
	/** 为true时点击标签不切换ViewPager */
	private boolean disableViewPager;
	/** 为true时滑块宽度不随两个标签的宽度渐变 */
	private boolean disableTensileSlidingBlock;
	private int currentPosition;
	/**
	 * Fraction from 0 to 1 of the swipe from currentPosition toward the next page, as reported by
	 * onPageScrolled.
	 */
	private float currentPositionOffset;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		setWillNotDraw(false);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
			slidingBlockDrawable = a.getDrawable(R.styleable.PagerSlidingTabStrip_slidingBlock);
			allowWidthFull = a.getBoolean(R.styleable.PagerSlidingTabStrip_allowWidthFull, false);
			disableViewPager = a.getBoolean(R.styleable.PagerSlidingTabStrip_disableViewPager, false);
			disableTensileSlidingBlock = a.getBoolean(R.styleable.PagerSlidingTabStrip_disableTensileSlidingBlock, false);
			a.recycle();
		}
		tabsLayout = new LinearLayout(context);
		tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * 布局中写在本控件下的子View（标签）放进内部的横向LinearLayout
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The inner layout itself goes to the scroll view. Every other child is appended to the
		// tab row with its index ignored, so the tabs keep their XML order.
		if (child == tabsLayout) {
			super.addView(child, index, params);
		} else {
			tabsLayout.addView(child, params);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < tabsLayout.getChildCount(); i++) {
			// Each click listener uses the index from this order, which is also the page index
			// passed to setCurrentItem.
			setTabClick(tabsLayout.getChildAt(i), i);
		}
		addView(tabsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void setTabClick(View tab, final int index) {
		tab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickTabListener != null) {
					onClickTabListener.onClickTab(v, index);
				}
				if (!disableViewPager && viewPager != null) {
					viewPager.setCurrentItem(index);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (allowWidthFull && tabsLayout.getChildCount() > 0) {
			int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
			int tabsWidth = 0;
			for (int i = 0; i < tabsLayout.getChildCount(); i++) {
				tabsWidth += tabsLayout.getChildAt(i).getMeasuredWidth();
			}
			if (tabsWidth < width) {
				// 标签宽度不足时平分
				for (int i = 0; i < tabsLayout.getChildCount(); i++) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabsLayout.getChildAt(i).getLayoutParams();
					lp.width = 0;
					lp.weight = 1;
				}
				// Measuring again applies the weights. Example: 1000 px of room and three 200 px
				// tabs give 600 < 1000, so each tab gets weight 1, about 333 px.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// onPageScrolled can report a page that has no tab, and then nothing is drawn.
		if (slidingBlockDrawable == null || tabsLayout.getChildCount() == 0
				|| currentPosition >= tabsLayout.getChildCount()) {
			return;
		}
		View tab = tabsLayout.getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// Example: tab 0 spans 0 to 200, tab 1 spans 200 to 500, offset 0.5. Stretching gives 100
		// to 350. With disableTensileSlidingBlock the block keeps its width and moves by 100,
		// giving 100 to 300.
		if (currentPositionOffset > 0f && currentPosition + 1 < tabsLayout.getChildCount()) {
			View next = tabsLayout.getChildAt(currentPosition + 1);
			if (disableTensileSlidingBlock) {
				float move = (next.getLeft() - left) * currentPositionOffset;
				left += move;
				right += move;
			} else {
				left += (next.getLeft() - left) * currentPositionOffset;
				right += (next.getRight() - right) * currentPositionOffset;
			}
		}
		// The block sits on the bottom edge. A drawable without an intrinsic height fills the
		// whole strip height.
		int height = slidingBlockDrawable.getIntrinsicHeight() > 0 ? slidingBlockDrawable.getIntrinsicHeight() : getHeight();
		slidingBlockDrawable.setBounds((int) left, getHeight() - height, (int) right, getHeight());
		slidingBlockDrawable.draw(canvas);
	}

	/**
	 * 绑定ViewPager。页面变化先由本控件处理，再转给setOnPageChangeListener设置的监听器。
	 */
	public void setViewPager(ViewPager pager) {
		this.viewPager = pager;
		// This replaces any page listener already on the pager; setOnPageChangeListener is how
		// other code still receives the events.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentPositionOffset = positionOffset;
				invalidate();
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
		// Matches the selection to the pager's current page right away, before any swipe.
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		currentPosition = position;
		currentPositionOffset = 0f;
		for (int i = 0; i < tabsLayout.getChildCount(); i++) {
			// Every tab's selected state is reset, so only the tab at position shows as selected.
			tabsLayout.getChildAt(i).setSelected(i == position);
		}
		if (position < tabsLayout.getChildCount()) {
			// 让选中的标签滚动到可见处
			View tab = tabsLayout.getChildAt(position);
			// Centers the tab: left 600 and width 200 in a 1000 px strip scroll to 600 - 400 =
			// 200. The scroll view keeps the target within its range, so tabs near the start give
			// 0.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.onPageChangeListener = listener;
	}

	public void setOnClickTabListener(OnClickTabListener listener) {
		this.onClickTabListener = listener;
	}

	public int getTabCount() {
		return tabsLayout.getChildCount();
	}
}
