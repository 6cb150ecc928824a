/*
 * Shows the installed version, asks the server whether a newer one exists, and offers two ways to
 * fetch it. onCreate reads the current version, wires the buttons and starts the check. The POST
 * reply fills url, newVerName, newVerDesc and fileSize, which the buttons and DownloadTask read
 * later. The browser button hands url to whatever app views it, while the download button runs
 * DownloadTask, which streams the APK to external storage, advances a KB-based progress bar and
 * opens the package installer on success. Both buttons stay hidden until a reply with a non-empty
 * url arrives.
 */
package com.misaren.hnpd.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.misaren.hnpd.R;
import com.misaren.hnpd.global.AppTools;
import com.misaren.hnpd.global.base.BaseActivity;
import com.misaren.hnpd.utils.MyTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 系统更新页面
 */
public class SysUpdateActivity extends BaseActivity {

	private LinearLayout llUpdateBtn;
	private Button btnBakUpdate;
	private Button btnUpdate;
	private TextView tvcurrVerNo;
	private TextView tvNewVerNo;
	private int currentVerCode; // 当前版本编码
	private String currentVerName;// 当前版本名称
	/**
	 * Expected APK size in bytes, taken from APP_SIZE; it stays 0 when no update is reported, and
	 * DownloadTask divides it by 1024 for the progress bar maximum.
	 */
	private int fileSize = 0;
	/**
	 * Filled only from the version reply and emptied after a parse failure; both buttons and
	 * DownloadTask read it.
	 */
	private String url;// 下载地址
	private String newVerName;
	private String newVerDesc;
	private ProgressDialog pd=null;//进度条
	private ProgressDialog downloadPd=null;//下载进度条
	private String aboutInfo="";
	/**
	 * Makes the first sysUpdateProcess call update the label only; every later call also pops up
	 * an alert with the same text.
	 */
	private boolean isFirst=true;
	// 网络访问
	private AbHttpUtil mAbHttpUtil = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置标题布局
		setAbContentView(R.layout.sys_update_ui);
		AbTitleBar mAbTitleBar=this.getTitleBar();
		mAbTitleBar.setTitleText("关于");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.color.red);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		mAbTitleBar.setLogoLine(R.drawable.line);
		
		llUpdateBtn=(LinearLayout)this.findViewById(R.id.ll_update_btn);
		currentVerName = AppTools.getAppVersionName(this);
		currentVerCode = AppTools.getAppVersionCode(this);
		tvNewVerNo=(TextView)this.findViewById(R.id.tv_new_versionNo);
		tvcurrVerNo=(TextView)this.findViewById(R.id.tv_current_versionNo);
		tvcurrVerNo.setText("当前版本 ："+currentVerName);
		
		// 直接浏览器下载
		btnBakUpdate = (Button) this.findViewById(R.id.btn_bak_update);
		// Reachable only after the check made this button visible, so url is non-empty here; the
		// screen closes once the viewer is launched.
		btnBakUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(url));
				startActivity(intent);
				SysUpdateActivity.this.finish();
			}
		});

		// 点击下载
		btnUpdate = (Button) this.findViewById(R.id.btn_update);
		btnUpdate.setText("下载更新");
		// DownloadTask ignores the empty-string argument and downloads from the url field instead.
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击下载安装
				new DownloadTask().execute("");
			}
		});
		
		pd=new ProgressDialog(this);
		downloadPd=new ProgressDialog(this);
	    downloadPd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    downloadPd.setTitle("正在下载...");
	    // The dialog cannot be dismissed by the user; it closes only through onPostExecute or
	    // onCancelled.
	    downloadPd.setCancelable(false);
	    
	    mAbHttpUtil = AbHttpUtil.getInstance(this);

		// Runs last because the listener's onStart shows pd, which must already exist.
		CheckSysVerFromUrl();
	}
	
	/**
     * 根据URL检查系统最新版本
     */
    private void CheckSysVerFromUrl() {
        // Both buttons stay hidden until a reply confirms a download address.
        btnUpdate.setVisibility(View.GONE);
        btnBakUpdate.setVisibility(View.GONE);
        
        // 参数列表
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        // The installed version code and VER_TYPE "1" are serialised as one JSON object and sent
        // as the data field next to op=getVerInfo.
        dataMap.put("VER_CODE", currentVerCode);
        dataMap.put("VER_TYPE", "1");
        
        // 将参数列表转成JSON串
        Gson gson = new Gson();
        String dataJson = gson.toJson(dataMap);
        
		String urlPath="http://app.example/app/client/address/";

		AbRequestParams params = new AbRequestParams();
		params.put("op","getVerInfo");
		params.put("data",dataJson);
		Log.i("SysUpdateActivity",urlPath);

		mAbHttpUtil.post(urlPath, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i("SysUpdateActivity",content);
				// 判断内容是否正确
				if (content == null || content.length() <= 2) {
					// A null body, or one of two characters or fewer such as "{}", stops here: the
					// label is not updated and the buttons stay hidden.
					return;
				}
				try {
					Type listType = new TypeToken<HashMap<String, String>>(){}.getType();  
					Gson gson = new Gson();  
					// The body must be a flat JSON object of string values; anything else throws
					// into the catch below.
					HashMap<String, String> verInfoMap = gson.fromJson(content, listType);
					url=verInfoMap.get("APP_URL");
					
					// A non-empty APP_URL is the only signal that a newer version exists.
					if (url != null && url.length() > 0) {
						// 存在新版本
						newVerName = verInfoMap.get("VER_NAME");
						newVerDesc = verInfoMap.get("VER_DESC");
						// APP_SIZE arrives as text and becomes the byte count used for the
						// download progress maximum.
						fileSize = MyTools.getInt(verInfoMap.get("APP_SIZE"));
						sysUpdateProcess("最新版本 ："+newVerName);
						btnUpdate.setVisibility(View.VISIBLE);
						btnBakUpdate.setVisibility(View.VISIBLE);
					} else {
						// 不存在新版本
						sysUpdateProcess("当前版本是最新版本");
					}
				} catch (Exception ex) {
					Log.e("SysUpdateActivity", "系统更新失败", ex);
					// Clearing url makes sysUpdateProcess leave the buttons hidden.
					url = "";
					sysUpdateProcess("系统更新失败，请稍候再试。");
				}
			}

			@Override
			public void onStart() {
				pd.setMessage("正在检查最新版本，请稍候...");
				pd.setCancelable(false);
				pd.show();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				sysUpdateProcess("系统更新失败，请稍候再试。");
			}

			@Override
			public void onFinish() {
				// Runs whatever the outcome, so the spinner closes even when onSuccess returns
				// early.
				pd.cancel();
			}

		});
    }
    
    /**
	 * 系统更新提示更新
	 */
	protected void sysUpdateProcess(String result){
		// Any exception while updating the UI is logged and swallowed, so a result message cannot
		// crash the screen.
		try{
			tvNewVerNo.setText(result);
			if(!isFirst){
				new AlertDialog.Builder(this)
				.setTitle("")
				.setMessage(result)
				.setPositiveButton("确定", null).show();
			}else{
				isFirst=false;
			}
			
			// The browser button is shown again here; the download button's visibility is left to
			// the caller.
			if(url!=null && url.length()>0){
				btnUpdate.setText("下载更新");
				btnBakUpdate.setVisibility(View.VISIBLE);
			}
			
			// 关闭圈圈
			pd.cancel();
			
		}catch(Exception ex){
			Log.e("SysUpdateActivity", "CheckSysVerTask", ex);
		}
	}
	
	/**
	 * 下载apk
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {
		/**
		 * downloadSize counts every byte reported so far; lastStepSize counts the bytes already
		 * turned into whole-KB steps on the bar.
		 */
		private int downloadSize=0;
		private int lastStepSize=0;

		@Override
		protected String doInBackground(String... params) {
			// 结果
			String rs = "";

			// An empty result string means success, while any non-empty string is a message that
			// onPostExecute shows in tvNewVerNo.
			if (!AppTools.existSDcard()) {
				rs += "下载失败：SD卡不存在或被写保护！";
				return rs;
			}

			// 没有联网
			if (!AppTools.isConnect(SysUpdateActivity.this)) {
				rs = "无法访问网络，请打开网络连接。";
				return rs;
			}

			InputStream is = null;
			HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            HttpResponse response;
            FileOutputStream fileOutputStream = null;

			try {
				response = client.execute(get);
				// 出错的应答不是安装包
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					rs += "下载失败";
					return rs;
				}
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
				
				// 下载目录
				File dir = new File(Environment
						.getExternalStorageDirectory()
						+ "/lmxx/");
				// If the directory cannot be created, opening the file below throws and the
				// general catch turns that into "下载失败".
				if (!dir.exists()) {
					dir.mkdirs();
				}

				if (is == null) {
					rs += "下载失败";
					return rs;
				}

				// 下载
				File file = new File(Environment
						.getExternalStorageDirectory()
						+ "/lmxx/",
						"hnpd_update.apk");
				// Overwrites any earlier file at the fixed path that onPostExecute later installs
				// from.
				fileOutputStream = new FileOutputStream(file);

				// Reads in 10 KB chunks, and each chunk's byte count is passed on to the progress
				// counter.
				byte[] buf = new byte[1024*10];
				int ch = -1;
                int count=0;
				
				while ((ch = is.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, ch);

                    count+=ch;
                    if(count>0){
                    	// Passes the size of this read, not the running total, because
                    	// onProgressUpdate does its own accumulation.
                    	this.onProgressUpdate(ch);
                    }
				}

				fileOutputStream.flush();
			} catch (ClientProtocolException e) {
				Log.e("SysUpdateActivity", "系统下载异常", e);
				rs += "下载失败";
			} catch (Exception ex) {
				Log.e("SysUpdateActivity", "系统下载异常", ex);
				rs += "下载失败";
			} finally {
				// 关闭流
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				// Runs on every path, including the early returns inside the try.
				client.getConnectionManager().shutdown();
			}

			return rs;
		}
		
		@Override
	    protected void onCancelled() {
	    	// On cancellation, closes the progress dialog and leaves the screen without
	    	// installing.
	    	downloadPd.cancel();
	    	SysUpdateActivity.this.finish();
	    	super.onCancelled();
	    }

		@Override
		protected void onPostExecute(String result) {
			// Success opens the installer on the same file the loop just wrote.
			if(result.length()==0){
				// 跳出安装提示
				Intent intent=new Intent("android.intent.action.VIEW");
				intent.setDataAndType(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory() 
						+ "/lmxx/", 
						"hnpd_update.apk")),
						"application/vnd.android.package-archive");
				startActivity(intent);
			}else{
				// 下载失败
				tvNewVerNo.setText(result);
			}
			
			downloadPd.cancel();
			// 下载失败时留在本页显示原因
			if(result.length()==0){
				SysUpdateActivity.this.finish();
			}
			
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// 进度条以KB为单位
			downloadPd.setMax(fileSize/1024); 
		    // The maximum is in KB; for example, fileSize 1,000,000 gives 976, and fileSize 0
		    // gives 0.
		    downloadPd.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Only whole KB move the bar and the remainder carries over. For example, a 1500-byte
			// read gives downloadSize 1500, step 1500/1024 = 1 and lastStepSize 1024; a following
			// 600-byte read gives 2100 - 1024 = 1076, step 1, and lastStepSize 2048.
			downloadSize+=values[0];
        	int currStepSize=downloadSize-lastStepSize;
        	currStepSize/=1024;
        	lastStepSize+=currStepSize*1024;
        	downloadPd.incrementProgressBy(currStepSize);
		}
	}
}
