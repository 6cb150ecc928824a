/*
 * Keeps MyApplication.isForeground true while a subclass is resumed and false once it pauses. In
 * onCreate it sets up shared members for subclasses: the activity itself as mActivity and
 * mContext, the launching Intent, and a SharedPreferencesHelper bound to this context.
 */
package com.misaren.hnpd.global.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ab.activity.AbActivity;
import com.misaren.hnpd.global.MyApplication;
import com.misaren.hnpd.global.SharedPreferencesHelper;

/**
 * 顶层Activity，初始化公共成员并记录应用是否处于前台
 */
public abstract class BaseActivity extends AbActivity {
	protected BaseActivity mActivity;
	protected Context mContext;
	protected Intent mIntent;
	protected SharedPreferencesHelper spHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivity = this;
		mContext = this;
		mIntent = getIntent();
		
		// Created per activity instance, so subclasses can use spHelper only after calling
		// super.onCreate.
		spHelper = new SharedPreferencesHelper(mContext);
		
	}
	
	@Override
	protected void onPause() {
		MyApplication.isForeground = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		MyApplication.isForeground = true;
		super.onResume();
	}
}
