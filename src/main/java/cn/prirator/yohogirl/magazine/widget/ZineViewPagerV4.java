/*
 * Decodes every picture of resList up front into its own ImageView. It hands that list to an
 * anonymous PagerAdapter, which adds and removes those same views as the pager asks for pages.
 * Each page's key object is therefore its view, which is what isViewFromObject compares.
 */
package cn.prirator.yohogirl.magazine.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.prirator.yohogirl.model.RegionShowInfo;
import cn.prirator.yohogirl.utils.PublicFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery region with the slide style: the pictures of resList side by side, swiped left and
 * right.
 */
public class ZineViewPagerV4 extends ViewPager {

	public ZineViewPagerV4(Context context, RegionShowInfo regionInfo) {
		super(context);
		final ArrayList<ImageView> views = new ArrayList<ImageView>();
		List<String> resList = regionInfo.getResList();
		// A null resList leaves an empty pager with a count of 0.
		if (resList != null) {
			for (int i = 0; i < resList.size(); i++) {
				// Every bitmap is loaded here, before any page is shown, and the views hold them
				// for as long as the pager keeps the list.
				Bitmap bm = PublicFunction.getBitMapFromFile(context, resList.get(i));
				ImageView image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageBitmap(bm);
				views.add(image);
			}
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The returned view is the page's key, matched later by isViewFromObject through
				// identity.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removed views stay in the list, so the same view is added back when its page
				// returns.
				container.removeView((View) object);
			}
		});
	}
}
