/*
 * Shows one news channel's articles in a pull-to-refresh list backed by a local table. On start,
 * stored rows are read on a background thread into the shared newList, and a header refresh starts
 * if that list is still empty. Header refresh and footer load both post a JSON paging request. A
 * useful response is handed to a background insert, then the table is reloaded into the list,
 * which stops the spinners. Tapping a row opens an image pager or one of two article viewers,
 * chosen by the row's TYPE.
 */
package com.misaren.hnpd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.Gson;
import com.misaren.hnpd.R;
import com.misaren.hnpd.adapter.NewsListAdapter;
import com.misaren.hnpd.global.MyApplication;
import com.misaren.hnpd.global.NewsHelper;
import com.misaren.hnpd.global.base.BaseFragment;
import com.misaren.hnpd.utils.MyTools;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsListFragment extends BaseFragment {
	private String TAG = "NewsListFragment";
	private MyApplication application;
	private Activity mActivity = null;
	
	/**
	 * Filled on the background thread by LoadDataFromTableTask and only copied into newList in
	 * onPostExecute on the UI thread.
	 */
	private ArrayList<HashMap<String, String>> tmplist = null;
	/**
	 * The adapter's backing list. It is cleared and refilled in place and never reassigned, so the
	 * adapter keeps reading the same object.
	 */
	private ArrayList<HashMap<String, String>> newList = new ArrayList<HashMap<String, String>>();
	
	// 下拉刷新视图
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	private ArrayList<String> mPhotoList  = new ArrayList<String>();
	private NewsListAdapter newsListViewAdapter = null;
	
	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Sent as ROW_NUM for both refresh and load-more requests.
	 */
	private int pageSize = 20;
	private String columnId = "";

	/**
	 * Must be called before onCreateView, because the adapter is built with columnId there, and
	 * the tasks and requests read it later.
	 */
	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		application = (MyApplication) mActivity.getApplication();
		
		View view = inflater.inflate(R.layout.news_list_ui, null);
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);

		
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) view.findViewById(R.id.mListView);
        
        //设置刷新和加载更多监听
        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                refreshTask();
            }
        });
        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				loadMoreTask();
			}
		});       

        //设置进度条的样式
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        // The adapter receives newList itself, so refilling that list and calling
        // notifyDataSetChanged is enough to update the view.
        newsListViewAdapter = new NewsListAdapter(mActivity, newList, columnId);
        mListView.setAdapter(newsListViewAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
				try {
					HashMap<String, String> map = newList.get(position);
					// The placeholder row inserted for an empty table starts a header refresh
					// instead of opening an article.
					if ("-1".equals(map.get("TYPE"))) {
						mAbPullToRefreshView.headerRefreshing();
					} else {
						String type = map.get("TYPE");
						if ("2".equals(type)) {
							// THUMB_URL holds ';'-separated paths, and each one gets the host
							// prepended. For example, "/a.jpg;/b.jpg" yields two full URLs. The
							// abstract split on a double backtick supplies the matching captions.
							String [] imageUrl = MyTools.trim(map.get("THUMB_URL")).split(";");
							for (int i=0; i < imageUrl.length; i++) {
								imageUrl[i] = "http://news.example" + imageUrl[i];
							} 
							String [] desc = MyTools.trim(map.get("ARTICLE_ABSTRACT")).split("``");
							Intent intent = new Intent();
							intent.setClass(mContext, ImageViewPagerActivity.class);
							intent.putExtra("IMAGE", imageUrl);
							intent.putExtra("DESC", desc);
							startActivity(intent);
						} else if ("4".equals(type)) {
							HashMap<String, String> param = new HashMap<String, String>();
							param.put("TITLE", map.get("TITLE"));
							param.put("URL", "http://news.example/subject/" + map.get("ID") + ".html");
							Intent intent = new Intent();
							intent.setClass(mContext, NewsInfoNoJsActivity.class);
							intent.putExtra("PARAM", param);
							startActivity(intent);
						} else {
							HashMap<String, String> param = new HashMap<String, String>();
							param.put("TITLE", map.get("TITLE"));
							param.put("URL", "http://news.example/a/" + map.get("ID") + ".html");
							Intent intent = new Intent();
							intent.setClass(mContext, NewsInfoActivity.class);
							intent.putExtra("PARAM", param);
							startActivity(intent);
						}
					}
				} catch (Exception e) {
					
				}

			}
		});
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// The table is reloaded on every start. The size check below runs before that task
		// finishes, so on a first start newList is still empty and a network refresh begins at
		// once.
		new LoadDataFromTableTask().execute("");
		
		if (newList.size() == 0) {
			mAbPullToRefreshView.headerRefreshing();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void refreshTask() {
        getNewsFromUrl("refresh");
	}
    
	public void loadMoreTask() {
        getNewsFromUrl("loadMore");
	}
	
	public void getNewsFromUrl(final String type) {
		// A refresh always asks for rows from 0. The type string travels on to the insert step, so
		// NewsHelper receives it along with the response.
		int beginRow = 0;
		if("loadMore".equals(type)) {
			// Paging continues from the rows already held. With 20 rows shown, BEGIN_ROW is 20 and
			// ROW_NUM is 20. The lone placeholder row of an empty table is no news, so it starts at 0.
			beginRow = newList.size() == 1 && "-1".equals(newList.get(0).get("TYPE")) ? 0 : newList.size();
		} 
		HashMap<String, Integer> dataMap = new HashMap<String, Integer>();
		dataMap.put("CHANNEL_ID", MyTools.getInt(columnId));
		dataMap.put("BEGIN_ROW", beginRow);
		dataMap.put("ROW_NUM", pageSize);
		
		Gson gson = new Gson();
		String dataJson = gson.toJson(dataMap);
		AbRequestParams params = new AbRequestParams();
		params.put("op", "getNewsList");
		params.put("data", dataJson);
		mAbHttpUtil.post("http://news.example/app/client/address/", params, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					// A response of two characters or fewer, such as "[]", counts as no more news.
					// Both spinners are stopped because this callback serves both header and
					// footer requests.
					if (content != null && content.length()>2) {
						new InsertNewsTask().execute(new String[]{type, content});
					} else {
						Toast.makeText(mContext, "没有更多新闻了 @_@!", Toast.LENGTH_SHORT).show();
						mAbPullToRefreshView.onFooterLoadFinish();
						mAbPullToRefreshView.onHeaderRefreshFinish();
					}
				}
			
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					Toast.makeText(mContext, "新闻更新失败：" + error.getMessage(), Toast.LENGTH_SHORT).show();
					mAbPullToRefreshView.onFooterLoadFinish();
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
				
				@Override
				public void onFinish() {}
			});	
	}
	
	class LoadDataFromTableTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {}
		
		@Override
		protected String doInBackground(String... params) {
			tmplist = NewsHelper.getNewsList(mContext, columnId);
			if (tmplist!=null && tmplist.size() > 0) {
				// 将第一条带图片的新闻移到列表首位
				int i = 0;
				for(HashMap<String, String> map : tmplist) {
					if(MyTools.trim(map.get("THUMB_URL")).length()>0) {
						break;
					}
					i++;
				}
				if (i != 0 && i < tmplist.size()) {
					HashMap<String, String> map = tmplist.remove(i);
					tmplist.add(0, map);
				} 
			} else {
				// 无数据时放入一条占位项，点击后触发刷新
				tmplist = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("TYPE", "-1");
				tmplist.add(map);
			}
			return null;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Both spinners are stopped because either a header or a footer action may have led to
			// this task.
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {}
		
		@Override
		protected void onPostExecute(String result) {
			// The list is replaced wholesale from the table, so load-more results show up through
			// the table, not by appending in memory.
			newList.clear();
			newList.addAll(tmplist);
			newsListViewAdapter.notifyDataSetChanged();
			mAbPullToRefreshView.onFooterLoadFinish();
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}
	}
	
	class InsertNewsTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {}
			
		@Override
		protected String doInBackground(String... params) {
			// params[0] is "refresh" or "loadMore" and params[1] is the raw response body.
			NewsHelper.insertNews(mContext, params[0], columnId, params[1]);
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {}

		@Override
		protected void onPostExecute(String result) {
			// Reloading after the insert shows the new rows, and that task's onPostExecute ends
			// the spinners for the request.
			new LoadDataFromTableTask().execute("");
		}
	}
}
