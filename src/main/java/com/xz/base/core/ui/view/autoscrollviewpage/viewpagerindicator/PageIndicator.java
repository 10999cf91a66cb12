/*
 * Contract for a pager indicator that receives ViewPager page-change events. It binds to a pager,
 * optionally at a start page, moves the selection, refreshes after data changes and accepts a
 * further page-change listener.
 */
package com.xz.base.core.ui.view.autoscrollviewpage.viewpagerindicator;

import android.support.v4.view.ViewPager;

public abstract interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager view, int initialPosition);

	void setViewPager(ViewPager view);

	void setCurrentItem(int item);

	void notifyDataSetChanged();

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
