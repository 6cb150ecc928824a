/*
 * Keeps NewsInfoActivity's screen unchanged and only turns JavaScript off through the overridden
 * hook.
 */
package com.misaren.hnpd.activity;

/**
 * 专题详情页面：与新闻详情相同，但不执行JavaScript
 */
public class NewsInfoNoJsActivity extends NewsInfoActivity {

	@Override
	protected boolean isJavaScriptEnabled() {
		return false;
	}
}
