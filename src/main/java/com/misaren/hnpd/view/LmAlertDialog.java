/*
 * Builds and shows a custom alert dialog from the lm_alert_dialog_ui layout. The setters only
 * store the title, message, button texts and listeners, and return this so calls can be chained.
 * Nothing is drawn until show(), which creates a fresh AlertDialog, fills its views and makes each
 * button visible only when its text is non-empty. Every visible button runs its listener, if one
 * is set, and then dismisses the dialog.
 */
package com.misaren.hnpd.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.misaren.hnpd.R;

public class LmAlertDialog {
	private Activity mActivity;
	private Dialog dialog;
	private TextView tvTitle,tvMessage;
	private Button btnPositive,btnNegative,btnNeutral;
	
	/**
	 * With these defaults, the title 提示 and the positive text 确定 give a one-button dialog, and the
	 * empty negative and neutral texts keep those buttons hidden.
	 */
	private CharSequence title = "提示";
	private CharSequence message = "";
	private CharSequence btnPositiveText = "确定";
	private CharSequence btnNegativeText = "";
	private CharSequence btnNeutralText = "";
	private View.OnClickListener OnPositiveClickListener = null;
	private View.OnClickListener OnNegativeClickListener = null;
	private View.OnClickListener OnNeutralClickListener = null;
	
	public LmAlertDialog(Activity activity){
		this.mActivity = activity;
	}
	
	/**
	 * Static factory that does the same as the constructor, meant for chaining, e.g.
	 * Builder(a).setMessage(m).show().
	 */
	public static LmAlertDialog Builder(Activity activity){
		return new LmAlertDialog(activity);
	}
	
	public LmAlertDialog setTitle(String title){
		this.title = title;
		return this;
	}
	
	public LmAlertDialog setMessage(String message){
		this.message = message;
		return this;
	}
	
	/**
	 * Null or empty text hides this button in show(), while a null listener still leaves a button
	 * that only dismisses.
	 */
	public LmAlertDialog setPositiveButton(CharSequence text,View.OnClickListener listener){
		this.btnPositiveText = text;
		this.OnPositiveClickListener = listener;
		return this;
	}
	public LmAlertDialog setNegativeButton(CharSequence text,View.OnClickListener listener){
		this.btnNegativeText = text;
		this.OnNegativeClickListener = listener;
		return this;
	}
	
	/**
	 * Requires an earlier show(), since dialog is only assigned there; after several show() calls
	 * it dismisses only the latest dialog.
	 */
	public void dismiss(){
		dialog.dismiss();
	}
	
	public void show(){
		View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.lm_alert_dialog_ui, null);
    	// Each show() builds a new AlertDialog and view tree, so settings changed after one show()
    	// take effect from the next one.
    	dialog = new android.app.AlertDialog.Builder(mActivity).create();
    	// The dialog is shown before its window content is replaced, because AlertDialog installs
    	// its own layout when first shown and would otherwise overwrite dialogView.
    	dialog.show();
    	dialog.getWindow().setContentView(dialogView);
    	
    	tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
    	tvMessage = (TextView) dialogView.findViewById(R.id.tv_message);
    	
    	tvTitle.setText(title);
    	tvMessage.setText(message);
    	
    	btnPositive = (Button) dialogView.findViewById(R.id.btn_positive);
    	btnNegative = (Button) dialogView.findViewById(R.id.btn_negative);
    	btnNeutral = (Button) dialogView.findViewById(R.id.btn_neutral);
    	
    	// Both null and zero-length text hide the button with GONE, so it takes no space in the
    	// layout.
    	if(btnPositiveText != null && btnPositiveText.length() > 0){
    		btnPositive.setText(btnPositiveText);
    		btnPositive.setVisibility(View.VISIBLE);
    		btnPositive.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// The caller's listener runs first and the dialog then closes on every click,
    				// so the listener cannot keep it open.
    				if(OnPositiveClickListener!=null){
    					OnPositiveClickListener.onClick(v);
    				}
    				LmAlertDialog.this.dismiss();
    			}
    		});
    	}else{
    		btnPositive.setVisibility(View.GONE);
    	}
    	
    	if(btnNegativeText != null && btnNegativeText.length() > 0){
    		btnNegative.setText(btnNegativeText);
    		btnNegative.setVisibility(View.VISIBLE);
    		btnNegative.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if(OnNegativeClickListener!=null){
    					OnNegativeClickListener.onClick(v);
    				}
    				LmAlertDialog.this.dismiss();
    			}
    		});
    	}else{
    		btnNegative.setVisibility(View.GONE);
    	}
    	
    	if(btnNeutralText != null && btnNeutralText.length() > 0){
    		btnNeutral.setText(btnNeutralText);
    		btnNeutral.setVisibility(View.VISIBLE);
    		btnNeutral.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if(OnNeutralClickListener!=null){
    					OnNeutralClickListener.onClick(v);
    				}
    				LmAlertDialog.this.dismiss();
    			}
    		});
    	}else{
    		btnNeutral.setVisibility(View.GONE);
    	}
	}
}
