/*
 * Turns news rows, each a map keyed by column name, into list views of four kinds: a large
 * headline picture, a normal row, a three-picture row and an empty-data row. getItemViewType picks
 * the kind from TYPE, THUMB_URL and the position, and getView inflates or recycles the matching
 * layout. getView then fills it through a ViewHolder kept in the view's tag. One AbImageDownloader
 * is shared by all rows, so getView resizes it before each row's images load.
 */
package com.misaren.hnpd.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.misaren.hnpd.R;
import com.misaren.hnpd.utils.MyTools;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsListAdapter extends BaseAdapter {

	private static String TAG = "NewsListAdapter";
	private LayoutInflater mInflater;
	/**
	 * Rows in channels "2022" and "9999" never take the large headline layout.
	 */
	private String columnId = "";
	private Context mContext = null;
	private ArrayList<HashMap<String, String>> mData = null;
	private AbImageDownloader mAbImageDownloader = null;

	public NewsListAdapter(Context context, ArrayList<HashMap<String, String>> data, String columnId) {
		mContext = context;
		mData = data;
		this.columnId = columnId;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 获取AbImageDownloader对象
		mAbImageDownloader = new AbImageDownloader(mContext);
		// getView sets the size again for each row's type.
		mAbImageDownloader.setWidth(320);
		mAbImageDownloader.setHeight(200);
		mAbImageDownloader.setType(1);
		mAbImageDownloader.setLoadingImage(R.drawable.image_loading);
		mAbImageDownloader.setErrorImage(R.drawable.image_error);
		mAbImageDownloader.setNoImage(R.drawable.image_no);
	}

	@Override
	public int getViewTypeCount() {
		// Must match the codes 0 to 3 that getItemViewType returns, or recycled views could be
		// handed to the wrong layout.
		return 4;
	}

	/**
	 * 返回列表项的视图类型
	 */
	@Override
	public int getItemViewType(int position) {
		HashMap<String, String> map = mData.get(position);
		// Only the first row can be the empty-data row or the large headline. For example, TYPE
		// "-1" gives 3, and any other TYPE with a non-empty THUMB_URL outside the excluded
		// channels gives 0.
		if (position == 0) //处理第一条新闻（头条新闻）
		{
			if ("-1".equals(map.get("TYPE"))) //空数据
				return 3;
			else if (!"2022".equals(columnId) && !"9999".equals(columnId) //图片新闻列表除外
					&& MyTools.trim(map.get("THUMB_URL")).length() > 0)
				return 0;
		}
		// THUMB_URL holds paths joined by ';'. "a.jpg;b.jpg;c.jpg" splits into 3 and gives type 2,
		// while "a.jpg;b.jpg" falls through to type 1.
		if ("2".equals(map.get("TYPE"))) {
			String[] imageUrlArr = MyTools.trim(map.get("THUMB_URL")).split(";");
			if (imageUrlArr.length >= 3)
				return 2;
		}

		return 1;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The type is worked out first because it decides which layout is inflated and which
		// holder fields exist.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
				case 0:
					convertView = mInflater.inflate(R.layout.news_list_item_big_img, parent, false);
					mAbImageDownloader.setWidth(480);
					mAbImageDownloader.setHeight(300);
					holder = new ViewHolder();
					holder.ivThumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
					holder.tvChannel = (TextView) convertView.findViewById(R.id.tv_channel);
					holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tvAbstract = (TextView) convertView.findViewById(R.id.tv_abstract);
					convertView.setTag(holder);
					break;
				case 1:
					convertView = mInflater.inflate(R.layout.news_list_item, parent, false);
					mAbImageDownloader.setWidth(320);
					mAbImageDownloader.setHeight(200);
					holder = new ViewHolder();
					holder.ivThumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
					holder.tvChannel = (TextView) convertView.findViewById(R.id.tv_channel);
					holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tvAbstract = (TextView) convertView.findViewById(R.id.tv_abstract);
					convertView.setTag(holder);
					break;
				case 2:
					convertView = mInflater.inflate(R.layout.news_list_item_more_img, parent, false);
					mAbImageDownloader.setWidth(320);
					mAbImageDownloader.setHeight(200);
					holder = new ViewHolder();
					holder.ivThumb = (ImageView) convertView.findViewById(R.id.iv_thumb_1);
					holder.ivThumb2 = (ImageView) convertView.findViewById(R.id.iv_thumb_2);
					holder.ivThumb3 = (ImageView) convertView.findViewById(R.id.iv_thumb_3);
					holder.tvChannel = (TextView) convertView.findViewById(R.id.tv_channel);
					holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tvAbstract = (TextView) convertView.findViewById(R.id.tv_abstract);
					convertView.setTag(holder);
					break;
				case 3:
					// The empty-data row gets no holder or tag, because it is never filled below.
					convertView = mInflater.inflate(R.layout.news_list_item_no_data, parent, false);
					break;
			}
		} else {
			switch (type) {
				case 0:
					holder = (ViewHolder) convertView.getTag();
					// The single downloader is shared by all rows, so its size is set for every
					// row, new or recycled.
					mAbImageDownloader.setWidth(480);
					mAbImageDownloader.setHeight(300);
					break;
				case 1:
					holder = (ViewHolder) convertView.getTag();
					mAbImageDownloader.setWidth(320);
					mAbImageDownloader.setHeight(200);
					break;
				case 2:
					holder = (ViewHolder) convertView.getTag();
					mAbImageDownloader.setWidth(320);
					mAbImageDownloader.setHeight(200);
					break;
			}
		}

		// Type 3 rows show only their fixed layout, so holder can stay null on this path.
		if (type != 3) {
			HashMap<String, String> news = mData.get(position);
			String[] imageUrl = MyTools.trim(news.get("THUMB_URL")).split(";");
			String newsType = news.get("TYPE");
			String channelName = news.get("CHANNEL_NAME");
			String newsTitle = news.get("TITLE");
			String newsAbstract = MyTools.trim(news.get("ARTICLE_ABSTRACT"));

			// The three-picture row sets channel and title but leaves the abstract view untouched.
			if (type == 2 && imageUrl.length >= 3) {
				holder.tvChannel.setText("[" + channelName + "]");
				holder.tvTitle.setText(newsTitle);
				// Each stored thumbnail is a path, turned into a full URL by prefixing the server
				// address.
				mAbImageDownloader.display(holder.ivThumb, "http://news-server.example" + imageUrl[0]);
				mAbImageDownloader.display(holder.ivThumb2, "http://news-server.example" + imageUrl[1]);
				mAbImageDownloader.display(holder.ivThumb3, "http://news-server.example" + imageUrl[2]);
			} else {
				// An empty THUMB_URL splits to a single empty string, so imageUrl[0].length() == 0
				// hides the picture.
				if (imageUrl == null || imageUrl.length == 0 || imageUrl[0].length() == 0){
					holder.ivThumb.setVisibility(View.GONE);
				} else {
					// It is made visible again because a recycled row may have been hidden for an
					// earlier item.
					holder.ivThumb.setVisibility(View.VISIBLE);
					mAbImageDownloader.display(holder.ivThumb, "http://news-server.example" + imageUrl[0]);
				}
				// Without a channel name the text is cleared, so a recycled row does not keep an
				// earlier bracketed label.
				if (MyTools.trim(channelName).length() == 0)
					holder.tvChannel.setText("");
				else
					holder.tvChannel.setText("[" + channelName + "]");
				holder.tvTitle.setText(newsTitle);
				// The abstract is parsed as HTML, so markup in it is rendered, not shown as text.
				holder.tvAbstract.setText(Html.fromHtml(newsAbstract));
			}
		}

		return convertView;
	}

	/**
	 * 缓存各个视图，避免重复调用findViewById。
	 */
	private class ViewHolder {
		public ImageView ivThumb;
		/**
		 * ivThumb2 and ivThumb3 are set only for the three-picture layout and stay null for the
		 * others.
		 */
		public ImageView ivThumb2;
		public ImageView ivThumb3;
		public TextView tvChannel;
		public TextView tvTitle;
		public TextView tvAbstract;
	}
}
