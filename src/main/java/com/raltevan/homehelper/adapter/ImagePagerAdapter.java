/*
 * Pages through views built by the caller: each page's view is added to the pager container when
 * the page is created and removed when it is destroyed, and the view itself serves as the page
 * key.
 */
package com.raltevan.homehelper.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of ready-made views, such as the ad images.
 */
public class ImagePagerAdapter extends PagerAdapter{
	private List views;
	public ImagePagerAdapter(List views) {
		super();
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the view itself as the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View)views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
}
