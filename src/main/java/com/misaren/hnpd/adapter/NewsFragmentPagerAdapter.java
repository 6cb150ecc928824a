/*
 * Gives each channel ID its own news-list page in a ViewPager, using the list's size as the page
 * count. A fresh fragment is made per page, and instantiateItem sets its channel ID.
 */
package com.misaren.hnpd.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.misaren.hnpd.activity.NewsListFragment;

import java.util.ArrayList;

public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<String> channelIdList = null;

	public NewsFragmentPagerAdapter(FragmentManager mFragmentManager, ArrayList<String> channelIdList) {
		super(mFragmentManager);
		this.channelIdList = channelIdList;
	}

	@Override
	public int getCount() {
		return channelIdList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return new NewsListFragment();
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting POSITION_NONE for every page makes the ViewPager treat all current pages as
		// gone after notifyDataSetChanged, so they are rebuilt for the new channel list.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass may hand back an existing fragment rather than one from getItem, so the
		// channel ID is set here on every call.
		NewsListFragment newsFragment = (NewsListFragment)super.instantiateItem(container, position);
		String channelId = channelIdList.get(position);
		newsFragment.setColumnId(channelId);

		return newsFragment;
	}

}
