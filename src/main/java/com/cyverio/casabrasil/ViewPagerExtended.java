package com.cyverio.casabrasil;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager that holds the loyalty card pages.
 */
public class ViewPagerExtended extends ViewPager {

	public ViewPagerExtended(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
