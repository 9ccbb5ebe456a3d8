/*
 * Serves the pages of a ViewPager from a caller-supplied fragment list, returning the fragment at
 * each position and the list size as the page count; the list is held by reference, not copied.
 */
package com.pelvitra.android.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的适配器，每页一个 fragment
 */
public class FragAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public FragAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
