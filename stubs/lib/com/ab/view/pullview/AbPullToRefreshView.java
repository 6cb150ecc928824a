/*
 * Stand-in for andbase's AbPullToRefreshView (no registry serves andbase): a vertical layout
 * around one AdapterView, with a header spinner above and a footer spinner below it. Pulling down
 * while the list is at its top refreshes; pulling up while its last row shows loads more.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class AbPullToRefreshView extends LinearLayout {
    private final AbListViewHeader mHeaderView;
    private final AbListViewFooter mFooterView;
    private final int mTouchSlop;
    private AdapterView<?> mAdapterView;
    private float mDownY;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterLoadListener mOnFooterLoadListener;

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderView = new AbListViewHeader(context);
        mFooterView = new AbListViewFooter(context);
        mHeaderView.setVisibility(GONE);
        mFooterView.setVisibility(GONE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAdapterView = (AdapterView<?>) getChildAt(0);
        addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
        }
        return e.getAction() == MotionEvent.ACTION_MOVE && (isPullDown(e) || isPullUp(e));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            if (isPullDown(e)) {
                headerRefreshing();
            } else if (isPullUp(e)) {
                footerLoading();
            }
        }
        return true;
    }

    private boolean isPullDown(MotionEvent e) {
        return e.getY() - mDownY > mTouchSlop && mAdapterView.getFirstVisiblePosition() == 0
                && (mAdapterView.getChildCount() == 0 || mAdapterView.getChildAt(0).getTop() >= 0);
    }

    private boolean isPullUp(MotionEvent e) {
        int last = mAdapterView.getChildCount() - 1;
        return mDownY - e.getY() > mTouchSlop && mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
                && (last < 0 || mAdapterView.getChildAt(last).getBottom() <= mAdapterView.getHeight());
    }

    public void headerRefreshing() {
        mHeaderView.setVisibility(VISIBLE);
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerLoading() {
        mFooterView.setVisibility(VISIBLE);
        if (mOnFooterLoadListener != null) {
            mOnFooterLoadListener.onFooterLoad(this);
        }
    }

    public void onHeaderRefreshFinish() {
        mHeaderView.setVisibility(GONE);
    }

    public void onFooterLoadFinish() {
        mFooterView.setVisibility(GONE);
    }

    public AbListViewHeader getHeaderView() {
        return mHeaderView;
    }

    public AbListViewFooter getFooterView() {
        return mFooterView;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        mOnFooterLoadListener = listener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    /**
     * The header here is a bare spinner, shown only after the finger lifts; in andbase it is a
     * LinearLayout holding an arrow, a spinner and tip text.
     */
    public static class AbListViewHeader extends ProgressBar {
        AbListViewHeader(Context context) {
            super(context);
        }

        public void setHeaderProgressBarDrawable(Drawable drawable) {
            setIndeterminateDrawable(drawable);
        }
    }

    /**
     * This footer is likewise a bare spinner, whereas andbase's footer is a LinearLayout with a
     * spinner and a line of text.
     */
    public static class AbListViewFooter extends ProgressBar {
        AbListViewFooter(Context context) {
            super(context);
        }

        public void setFooterProgressBarDrawable(Drawable drawable) {
            setIndeterminateDrawable(drawable);
        }
    }
}
