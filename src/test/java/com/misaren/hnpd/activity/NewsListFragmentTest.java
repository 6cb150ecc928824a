/*
 * Checks the first channel's news list against the server and against the store NewsHelper keeps.
 * It covers the placeholder row, cached rows, pull-down refresh replacing the channel's rows,
 * pull-up paging, and the failure messages. open finds the first page by the pager's fragment tag,
 * rows reads one field from every row, spinning reports whether the header or footer is visible,
 * and drag feeds a down, move and up gesture to the pull view.
 */
package com.misaren.hnpd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.misaren.hnpd.AppTestBase;
import com.misaren.hnpd.R;
import com.misaren.hnpd.global.NewsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsListFragmentTest extends AppTestBase {
    private ListView list;
    private AbPullToRefreshView pull;

    /** Starts MainActivity; its first page is channel 2001. */
    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_news + ":0").getView();
        list = page.findViewById(R.id.mListView);
        pull = page.findViewById(R.id.mPullRefreshView);
    }

    private List<String> rows(String field) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Appending "" turns each value into text, so a missing field becomes "null".
            values.add(((HashMap<?, ?>) list.getItemAtPosition(i)).get(field) + "");
        }
        return values;
    }

    private boolean spinning() {
        // The pull view shows its header during a refresh and its footer while loading more.
        // Either one being visible means work is still in flight.
        return pull.getHeaderView().getVisibility() == View.VISIBLE || pull.getFooterView().getVisibility() == View.VISIBLE;
    }

    private void drag(float fromY, float toY) {
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            // Down at fromY, then move and up at toY, all at x 50. Dragging down at the top pulls
            // to refresh, and dragging up at the list end loads more.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 50, step[1] == 0 ? fromY : toY, 0));
        }
    }

    private void waitForFirstPage() throws InterruptedException {
        // Twenty rows is one full server page. The spinners must also have stopped, so the next
        // step starts from rest.
        waitFor(() -> list.getCount() == 20 && !spinning());
    }

    @Test
    public void firstOpenShowsThePlaceholderThenSavesAndShowsTheServerRows() throws Exception {
        open();
        // A single row of TYPE -1 is the placeholder shown while nothing is stored yet.
        waitFor(() -> list.getCount() == 1);
        assertEquals(List.of("-1"), rows("TYPE"));
        waitForFirstPage();
        // newest first, the first row with a thumbnail (1004) moved to the top
        assertEquals(List.of("1004", "1002", "1001", "1003"), rows("ID").subList(0, 4));
        // The server's rows are also saved, so the store holds the same 20.
        assertEquals(20, NewsHelper.getNewsList(RuntimeEnvironment.getApplication(), "2001").size());
    }

    @Test
    public void pullDownReplacesTheChannelRows() throws Exception {
        open();
        waitForFirstPage();
        // A stray row stored under "loadMore" must be gone after the refresh. This proves refresh
        // replaces the channel's rows rather than adding to them.
        NewsHelper.insertNews(list.getContext(), "loadMore", "2001",
                "[{\"ID\":\"9\",\"TITLE\":\"旧闻\",\"FINAL_CHECK_TIME\":\"2026-12-31 00:00\"}]");
        drag(10, 300);
        assertTrue(spinning());
        waitForFirstPage();
        assertEquals(20, NewsHelper.getNewsList(list.getContext(), "2001").size());
        assertTrue(!rows("TITLE").contains("旧闻"));
    }

    @Test
    public void pullUpAtTheEndLoadsTheNextPageThenSaysThereIsNoMore() throws Exception {
        open();
        waitForFirstPage();
        // Loading more needs the last row visible, so the list is first scrolled to row 19.
        list.setSelection(19);
        waitFor(() -> list.getLastVisiblePosition() == 19);
        drag(300, 10);
        // The next page adds 4 rows, so 20 + 4 = 24, and the last row has ID 1023.
        waitFor(() -> list.getCount() == 24 && !spinning());
        assertEquals("1023", rows("ID").get(23));

        list.setSelection(23);
        waitFor(() -> list.getLastVisiblePosition() == 23);
        drag(300, 10);
        // A second pull at the end finds nothing new: a toast says so, the spinner stops and the
        // count stays 24.
        waitFor(() -> "没有更多新闻了 @_@!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!spinning());
        assertEquals(24, list.getCount());
    }

    @Test
    public void aFailingServerSaysSoAndStopsTheSpinnersThePlaceholderRetries() throws Exception {
        server.failing = true;
        open();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("新闻更新失败：HTTP 500", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !spinning());
        assertEquals(List.of("-1"), rows("TYPE"));
        // Tapping the placeholder starts a refresh, shown by the spinner coming back.
        list.performItemClick(null, 0, 0); // the placeholder refreshes
        assertTrue(spinning());
    }

    @Test
    public void aSecondStartShowsTheCacheWithTheFirstThumbnailRowOnTop() throws Exception {
        // With the server failing, only these cached rows can be shown. Newest first gives 1, 2,
        // 3, and then row 3, the first with a thumbnail, moves to the top, giving 3, 1, 2.
        NewsHelper.insertNews(RuntimeEnvironment.getApplication(), "refresh", "2001", "["
                + "{\"ID\":\"1\",\"FINAL_CHECK_TIME\":\"2026-12-03\"},"
                + "{\"ID\":\"2\",\"FINAL_CHECK_TIME\":\"2026-12-02\"},"
                + "{\"ID\":\"3\",\"FINAL_CHECK_TIME\":\"2026-12-01\",\"THUMB_URL\":\"/3.png\"}]");
        server.failing = true;
        open();
        waitFor(() -> list.getCount() == 3);
        assertEquals(List.of("3", "1", "2"), rows("ID"));
    }
}
