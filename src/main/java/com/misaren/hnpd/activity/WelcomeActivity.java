/*
 * Shows a splash image and moves on to MainActivity 2.5 seconds after each resume. The image path
 * is kept in shared preferences under p_ad_pic. The cached path is displayed at once, then a POST
 * asks for the latest one, and a non-empty photoUrl is stored along with the check time and
 * displayed straight away. onPause removes the pending message, so the timer restarts from zero
 * when the screen returns. The downloader falls back to the bundled welcome_ad drawable when
 * loading fails or no image is set.
 */
package com.misaren.hnpd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.ab.bitmap.AbImageDownloader;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.misaren.hnpd.R;
import com.misaren.hnpd.global.SharedPreferencesHelper;
import com.misaren.hnpd.global.base.BaseActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 启动页面
 */
public class WelcomeActivity extends BaseActivity {

    private ImageView ivAd;
    private SharedPreferencesHelper spHelper;
	/**
	 * Created on the main thread in onCreate, so its delayed message runs on the UI thread.
	 */
	private MyHandler myHandler;

    private AbImageDownloader mAbImageDownloader = null;
    private AbHttpUtil mAbHttpUtil = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        ivAd=(ImageView)this.findViewById(R.id.ad);
        
        spHelper=new SharedPreferencesHelper(this);
        //创建Handler对象
        myHandler=new MyHandler();

        mAbImageDownloader=new AbImageDownloader(this.mContext);
        mAbImageDownloader.setType(2);
        mAbImageDownloader.setErrorImage(R.drawable.welcome_ad);//加载错误的时候显示的图片
        mAbImageDownloader.setNoImage(R.drawable.welcome_ad);//没有图片资源的时候显示的图片
        
        //实例化对象
        mAbHttpUtil = AbHttpUtil.getInstance(this);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the ad lookup repeats each time the screen comes back.
		loadAdPic();
		
    	// Message 0 is the only one sent, and handleMessage navigates on any message.
    	myHandler.sendEmptyMessageDelayed(0,2500);//自动跳转出窗口
	}

    @Override
	protected void onPause() {
		super.onPause();
		myHandler.removeMessages(0);//离开时取消自动跳转，onResume重新计时
	}
    
    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            //关闭窗口
        	Intent intent = new Intent();
            intent.setClass(WelcomeActivity.this, MainActivity.class);
            // 添加标志
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // 启动一个新的活动
            startActivity(intent);
            finish();
        }
    }
    
    /**
     * 启动页面广告版
     */
    private void loadAdPic() {
    	// 先显示广告图
    	showAdPic();
    	
    	// 获取最新广告图
    	getMobileInitAdvFromUrl();
    }

    private void getMobileInitAdvFromUrl() {
		String urlPath="http://app.example/app/client/address/";

		AbRequestParams params = new AbRequestParams();
		params.put("op","getMobileInitAdv");
		Log.i("WelcomeActivity",urlPath);

		mAbHttpUtil.post(urlPath, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i("WelcomeActivity",content);
				// 判断内容是否正确
				if (content == null || content.length() <= 2) {
					// Short or empty replies keep the cached image shown.
					return;
				}
				try {
					Type listType = new TypeToken<HashMap<String, String>>(){}.getType();  
					Gson gson = new Gson();  
					HashMap<String, String> adInfoMap = gson.fromJson(content, listType);
					String photoUrl=adInfoMap.get("photoUrl");
				
					if(photoUrl!=null && photoUrl.length()>0){
						// Records when a valid address was last received; nothing here reads it
						// back.
						spHelper.putLong("p_check_ad_date", 
								System.currentTimeMillis());
						spHelper.putString("p_ad_pic", photoUrl);
						// 显示图片
						showAdPic();
					}
				} catch (Exception ex) {
					Log.e("WelcomeActivity", "广告图获取失败", ex);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				Log.i("WelcomeActivity",content,error);
			}

			@Override
			public void onFinish() {
				Log.d("WelcomeActivity","onFinish");
			}

		});
    }
    
    private void showAdPic() {
    	String picAdUrl=spHelper.getString("p_ad_pic", "");
    	if(picAdUrl!=""){
    		// The stored value is a path that is appended to the server host.
    		mAbImageDownloader.display(ivAd, ("http://app.example"
    				+picAdUrl));
    	}
    }
}
