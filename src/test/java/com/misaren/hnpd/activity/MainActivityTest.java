/*
 * Checks the main screen against the server's channels. There must be three tabs, each page's list
 * must show its own channel, and the tab highlight must follow both tab taps and pager moves. Also
 * checks that the about link starts SysUpdateActivity and that MyApplication.isForeground follows
 * the activity being resumed or paused.
 */
package com.misaren.hnpd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.misaren.hnpd.AppTestBase;
import com.misaren.hnpd.R;
import com.misaren.hnpd.global.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

public class MainActivityTest extends AppTestBase {

    /** The channel name of the first row that the page's list shows, once the server answered. */
    private static String channelOf(MainActivity main, int position) throws InterruptedException {
        // The tag follows the pattern FragmentPagerAdapter gives its fragments (pager id plus
        // position), so the page is found without going through the adapter.
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_news + ":" + position);
        assertTrue(page instanceof NewsListFragment);
        ListView list = page.getView().findViewById(R.id.mListView);
        // More than one row means the server rows have replaced the placeholder. The first row's
        // channel name is then read.
        waitFor(() -> list.getCount() > 1);
        return (String) ((HashMap<?, ?>) list.getItemAtPosition(0)).get("CHANNEL_NAME");
    }

    @Test
    public void aTabPerChannelAndAListPerPageFollowingTapsAndSwipes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout tabs = main.findViewById(R.id.ll_tabs);
        ViewPager pager = main.findViewById(R.id.vp_news);
        assertEquals(3, tabs.getChildCount());
        assertEquals("要闻", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        // Page 1 already exists after setup because the pager keeps the neighbouring page ready.
        // Page 2 appears only after the tap moves there.
        assertEquals("要闻", channelOf(main, 0));
        assertEquals("本地", channelOf(main, 1));

        // The click goes through setCurrentItem, and the highlight change arrives through the
        // page-change listener.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertEquals("图片", channelOf(main, 2));

        // Moving the pager directly must also move the highlight and clear it from tab 2.
        pager.setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
    }

    @Test
    public void aboutOpensSysUpdateActivityAndForegroundFollowsTheVisibleActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // After setup the activity is resumed, so the flag is set. Pausing must clear it.
        assertTrue(MyApplication.isForeground);
        controller.get().findViewById(R.id.tv_about).performClick();
        assertEquals(SysUpdateActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.pause();
        assertFalse(MyApplication.isForeground);
    }
}
