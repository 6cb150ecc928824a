/*
 * Stand-in for andbase's AbActivity (no registry serves andbase): a FragmentActivity whose
 * setAbContentView puts an AbTitleBar above the given layout.
 */
package com.ab.activity;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ab.view.titlebar.AbTitleBar;

public class AbActivity extends FragmentActivity {
    private AbTitleBar mAbTitleBar;

    public void setAbContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(getTitleBar(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(getLayoutInflater().inflate(layoutResID, root, false),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    public AbTitleBar getTitleBar() {
        if (mAbTitleBar == null) {
            mAbTitleBar = new AbTitleBar(this);
        }
        return mAbTitleBar;
    }
}
