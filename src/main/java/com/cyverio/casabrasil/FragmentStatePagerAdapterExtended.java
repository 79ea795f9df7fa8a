package com.cyverio.casabrasil;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * FragmentStatePagerAdapter whose pages are all rebuilt when notifyDataSetChanged is called, so a
 * replaced list of fragments is shown instead of the pages already created.
 */
public abstract class FragmentStatePagerAdapterExtended extends FragmentStatePagerAdapter {

	public FragmentStatePagerAdapterExtended(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
