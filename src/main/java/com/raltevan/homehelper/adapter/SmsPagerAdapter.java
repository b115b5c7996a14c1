/*
 * A subclass with no behaviour of its own: every page and the page count come from the fragment
 * list handled by CallManagePagerAdapter.
 */
package com.raltevan.homehelper.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The pages of the SMS manager: the same fragment pages as CallManagePagerAdapter.
 */
public class SmsPagerAdapter extends CallManagePagerAdapter{
	public SmsPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm, fragmentList);
	}
}
