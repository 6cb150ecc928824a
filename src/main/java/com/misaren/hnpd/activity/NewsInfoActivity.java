/*
 * Opens a news page in a WebView from the serializable "PARAM" map in the intent. "TITLE" goes to
 * the title bar and "URL" is loaded. The overridable isJavaScriptEnabled decides whether scripts
 * run, and subclasses change that one setting through it.
 */
package com.misaren.hnpd.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ab.view.titlebar.AbTitleBar;
import com.misaren.hnpd.R;
import com.misaren.hnpd.global.base.BaseActivity;

import java.util.HashMap;

/**
 * 新闻详情页面：在WebView中打开新闻地址
 */
public class NewsInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		@SuppressWarnings("unchecked")
		HashMap<String, String> param = (HashMap<String, String>) mIntent.getSerializableExtra("PARAM");
		setAbContentView(R.layout.news_info_ui);
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(param.get("TITLE"));
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.color.red);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setLogoLine(R.drawable.line);

		WebView webView = (WebView) this.findViewById(R.id.wv_news);
		webView.getSettings().setJavaScriptEnabled(isJavaScriptEnabled());
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(param.get("URL"));
	}

	/**
	 * Read once in onCreate, before the address is loaded. It is true here.
	 */
	protected boolean isJavaScriptEnabled() {
		return true;
	}
}
