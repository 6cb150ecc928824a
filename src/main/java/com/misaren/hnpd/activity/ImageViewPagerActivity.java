/*
 * Shows a swipeable gallery built from two parallel string arrays in the starting intent: "IMAGE"
 * holds the image addresses and "DESC" holds the captions. An anonymous PagerAdapter inflates one
 * page per image, passes its ImageView to a single shared AbImageDownloader and sets the caption.
 * The page count therefore follows the image array alone.
 */
package com.misaren.hnpd.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.misaren.hnpd.R;
import com.misaren.hnpd.global.base.BaseActivity;

/**
 * 图片新闻页面：每页一张图片及其说明，左右滑动切换
 */
public class ImageViewPagerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view_pager_ui);
		final String[] imageUrl = mIntent.getStringArrayExtra("IMAGE");
		// Captions may be fewer than images. instantiateItem then shows an empty caption for
		// positions past the end, so 3 images with 2 captions leave page 2 blank.
		final String[] desc = mIntent.getStringArrayExtra("DESC");

		// One downloader serves every page. It is given its loading, error and no-image
		// placeholders before any page is created.
		final AbImageDownloader mAbImageDownloader = new AbImageDownloader(mContext);
		mAbImageDownloader.setType(2);
		mAbImageDownloader.setLoadingImage(R.drawable.image_loading);
		mAbImageDownloader.setErrorImage(R.drawable.image_error);
		mAbImageDownloader.setNoImage(R.drawable.image_no);

		ViewPager mViewPager = (ViewPager) this.findViewById(R.id.vp_images);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageUrl.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// attachToRoot is false because the page is added explicitly below and then
				// returned as the key object that isViewFromObject compares.
				View page = getLayoutInflater().inflate(R.layout.image_view_pager_item, container, false);
				mAbImageDownloader.display((ImageView) page.findViewById(R.id.iv_image), imageUrl[position]);
				((TextView) page.findViewById(R.id.tv_desc)).setText(position < desc.length ? desc[position] : "");
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The object is the page view that instantiateItem returned, so exactly that page
				// leaves the container.
				container.removeView((View) object);
			}
		});
	}
}
