/*
 * Builds the main screen from two resource arrays. Each entry of channel_names becomes an
 * equal-width tab, and the channel_ids go to a NewsFragmentPagerAdapter, so tab i pairs with page
 * i by index. A tap moves the pager, and the pager's page-change listener marks the tab, so both
 * routes keep the highlight in step through selectTab. The about link opens SysUpdateActivity.
 */
package com.misaren.hnpd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaren.hnpd.R;
import com.misaren.hnpd.adapter.NewsFragmentPagerAdapter;
import com.misaren.hnpd.global.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 主页面：栏目标签与新闻列表
 */
public class MainActivity extends BaseActivity {

	private LinearLayout llTabs;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ui);
		llTabs = (LinearLayout) this.findViewById(R.id.ll_tabs);
		mViewPager = (ViewPager) this.findViewById(R.id.vp_news);

		// The arrays are matched by index: tabs follow the names and pages follow the ids. They
		// must be the same length for tab i to show page i.
		String[] channelIds = getResources().getStringArray(R.array.channel_ids);
		String[] channelNames = getResources().getStringArray(R.array.channel_names);
		for (int i = 0; i < channelNames.length; i++) {
			// Copied into a final local so that each click listener keeps its own index.
			final int position = i;
			TextView tab = new TextView(this);
			tab.setText(channelNames[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the row evenly, so three tabs each take a third.
			llTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}

		mViewPager.setAdapter(new NewsFragmentPagerAdapter(getSupportFragmentManager(),
				new ArrayList<String>(Arrays.asList(channelIds))));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Marks the tab of the page shown at start, before any page change reaches the listener.
		selectTab(0);

		this.findViewById(R.id.tv_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SysUpdateActivity.class));
			}
		});
	}

	/**
	 * 标记当前栏目的标签
	 */
	private void selectTab(int position) {
		// Every child gets both its selected state and its text colour, so exactly one tab is
		// highlighted. A position past the last tab leaves none selected.
		for (int i = 0; i < llTabs.getChildCount(); i++) {
			TextView tab = (TextView) llTabs.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? 0xFFFFFFFF : 0xFFFFCDD2);
		}
	}
}
