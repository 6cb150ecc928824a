/*
 * Drives the first channel's list to check which screen a row opens, keyed by the row's TYPE. "1"
 * opens NewsInfoActivity with JavaScript on, "4" opens NewsInfoNoJsActivity with it off, and "2"
 * opens ImageViewPagerActivity with one page per image. tapFirst returns the intent the tap
 * started, start launches it after checking its target class, and shows searches a view tree for a
 * given text.
 */
package com.misaren.hnpd.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.misaren.hnpd.AppTestBase;
import com.misaren.hnpd.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

/** Taps on the first channel's list open the article and picture screens. */
public class NewsInfoActivityTest extends AppTestBase {

    /** Taps the first row of the given TYPE in channel 2001's list and returns the intent started. */
    private Intent tapFirst(String type) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.vp_news).findViewById(R.id.mListView);
        // The channel's first page holds 20 rows. Waiting for the full count ensures the server
        // answer has replaced the placeholder before searching by TYPE.
        waitFor(() -> list.getCount() == 20);
        for (int i = 0; i < list.getCount(); i++) {
            if (type.equals(((HashMap<?, ?>) list.getItemAtPosition(i)).get("TYPE"))) {
                // A real row view is passed so the click reaches the list's item listener as a
                // user tap would. If no row matches, nothing is clicked and the returned intent is
                // null.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                break;
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails early if the tap targeted a different activity, before trying to launch it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth-first search. A TextView matches only on exactly equal text, a ViewGroup matches if
     * any descendant does, and other views never match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPlainRowOpensItsArticleWithJavaScript() throws Exception {
        NewsInfoActivity info = start(NewsInfoActivity.class, tapFirst("1"));
        WebView web = info.findViewById(R.id.wv_news);
        assertEquals("http://news.example/a/1004.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The title is searched for across the whole window, since the title bar shows the row's
        // title.
        assertTrue(shows(info.getWindow().getDecorView(), "高校毕业生就业服务周启动"));
    }

    @Test
    public void aSubjectRowOpensItsPageWithoutJavaScript() throws Exception {
        NewsInfoNoJsActivity info = start(NewsInfoNoJsActivity.class, tapFirst("4"));
        WebView web = info.findViewById(R.id.wv_news);
        assertEquals("http://news.example/subject/1010.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getJavaScriptEnabled());
        assertTrue(shows(info.getWindow().getDecorView(), "专题：全民健身在行动"));
    }

    @Test
    public void aPictureRowOpensOnePagePerImageWithItsText() throws Exception {
        Intent intent = tapFirst("2");
        // The IMAGE extra must list the three pictures in order. Their count then becomes the
        // pager's page count.
        assertArrayEquals(new String[] {"http://news.example/upload/2001/009-1.png",
                "http://news.example/upload/2001/009-2.png", "http://news.example/upload/2001/009-3.png"},
                intent.getStringArrayExtra("IMAGE"));
        ImageViewPagerActivity pictures = start(ImageViewPagerActivity.class, intent);
        ViewPager pager = pictures.findViewById(R.id.vp_images);
        assertEquals(3, pager.getAdapter().getCount());
        // Selecting page 1 makes the pager create it, and the downloader loads its picture.
        // Waiting for a BitmapDrawable shows the downloaded picture is in place.
        pager.setCurrentItem(1);
        waitFor(() -> ((ImageView) pager.getChildAt(1).findViewById(R.id.iv_image)).getDrawable() instanceof BitmapDrawable);
        // The caption is DESC entry 1, matched to the image by position.
        assertEquals("灯火通明的街区", ((TextView) pager.getChildAt(1).findViewById(R.id.tv_desc)).getText().toString());
    }
}
