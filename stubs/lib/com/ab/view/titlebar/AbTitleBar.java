/*
 * Stand-in for andbase's AbTitleBar (no registry serves andbase): a bar with a logo that finishes
 * its activity, a logo line and a title.
 */
package com.ab.view.titlebar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbTitleBar extends LinearLayout {
    private final Button logoView;
    private final ImageView logoLineView;
    private final TextView titleTextView;

    public AbTitleBar(final Activity activity) {
        super(activity);
        setGravity(Gravity.CENTER_VERTICAL);
        logoView = new Button(activity);
        logoView.setText("返回");
        logoView.setTextColor(Color.WHITE);
        logoView.setVisibility(GONE);
        logoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        logoLineView = new ImageView(activity);
        logoLineView.setVisibility(GONE);
        titleTextView = new TextView(activity);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(20);
        addView(logoView);
        addView(logoLineView);
        addView(titleTextView);
    }

    public void setTitleText(String text) {
        titleTextView.setText(text);
    }

    public void setLogo(int resId) {
        logoView.setBackgroundResource(resId);
        logoView.setVisibility(VISIBLE);
    }

    public void setLogoLine(int resId) {
        logoLineView.setImageResource(resId);
        logoLineView.setVisibility(VISIBLE);
    }

    public void setTitleBarBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setTitleTextMargin(int left, int top, int right, int bottom) {
        ((LayoutParams) titleTextView.getLayoutParams()).setMargins(left, top, right, bottom);
        titleTextView.requestLayout();
    }
}
