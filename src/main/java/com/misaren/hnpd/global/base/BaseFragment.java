/*
 * Keeps the Context given to onAttach in mContext for subclasses. It is set again on every attach
 * and never cleared here.
 */
package com.misaren.hnpd.global.base;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 顶层Fragment，mContext在onCreateView之前已可用
 */
public abstract class BaseFragment extends Fragment {
	protected Context mContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}
}
