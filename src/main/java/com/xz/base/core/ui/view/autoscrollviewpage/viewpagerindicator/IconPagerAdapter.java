/*
 * Contract for a pager adapter that gives each page an icon resource id and reports the page
 * count.
 */
package com.xz.base.core.ui.view.autoscrollviewpage.viewpagerindicator;

/**
 * 拖动索引
 */
public abstract interface IconPagerAdapter {
    int getIconResId(int index);
    int getCount();
}
