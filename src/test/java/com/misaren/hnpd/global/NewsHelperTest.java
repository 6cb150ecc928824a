/*
 * Checks NewsHelper's news cache through its two public calls: insertNews stores a JSON array
 * answer for a channel, and getNewsList reads that channel's rows back. The tests expect a
 * "refresh" to replace only its own channel's rows, and the list to come back with the latest
 * FINAL_CHECK_TIME first. An empty array or a body that is not JSON must leave the cache as it
 * was. A "loadMore" row whose ID is already stored must overwrite that row.
 */
package com.misaren.hnpd.global;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsHelperTest {
    /**
     * Every NewsHelper call in a test gets this same application context, so the calls within one
     * test work on the same cache.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds one JSON object with TYPE fixed to "1". Title and time go in without escaping, so
     * they must hold no quotes or backslashes; row(3, "old", t) gives
     * {"ID":"3","TITLE":"old","TYPE":"1","FINAL_CHECK_TIME":"t"}.
     */
    private static String row(int id, String title, String time) {
        return "{\"ID\":\"" + id + "\",\"TITLE\":\"" + title + "\",\"TYPE\":\"1\",\"FINAL_CHECK_TIME\":\"" + time + "\"}";
    }

    /**
     * Keeps only the TITLE of each row, in the order getNewsList returns them, so the assertions
     * check both content and order.
     */
    private List<String> titles(String channelId) {
        List<String> titles = new ArrayList<String>();
        for (HashMap<String, String> map : NewsHelper.getNewsList(context, channelId)) {
            titles.add(map.get("TITLE"));
        }
        return titles;
    }

    @Test
    public void refreshReplacesOnlyItsChannelAndListsNewestFirst() {
        NewsHelper.insertNews(context, "refresh", "1", "[" + row(1, "a", "2026-12-01 08:00") + "]");
        NewsHelper.insertNews(context, "refresh", "2", "[" + row(2, "b", "2026-12-01 08:00") + "]");
        // The second refresh of channel 1 no longer contains row 1. Row 1 must therefore
        // disappear, and row 4 must come before row 3 because its time is later.
        NewsHelper.insertNews(context, "refresh", "1",
                "[" + row(3, "old", "2026-12-02 09:00") + "," + row(4, "new", "2026-12-10 07:00") + "]");

        assertEquals(List.of("new", "old"), titles("1"));
        // Channel 2's row survives the refresh of channel 1.
        assertEquals(List.of("b"), titles("2"));
    }

    @Test
    public void emptyOrBrokenAnswerKeepsTheCache() {
        NewsHelper.insertNews(context, "refresh", "1", "[" + row(1, "a", "2026-12-01 08:00") + "]");
        NewsHelper.insertNews(context, "refresh", "1", "[]");
        NewsHelper.insertNews(context, "refresh", "1", "<html>error</html>");

        // Neither "[]" nor the HTML body may clear channel 1, so the first refresh's row is all
        // that remains.
        assertEquals(List.of("a"), titles("1"));
    }

    @Test
    public void loadMoreWithAStoredIdOverwritesIt() {
        NewsHelper.insertNews(context, "refresh", "1", "[" + row(1, "a", "2026-12-01 08:00") + "]");
        // ID 1 comes again with the new title "a2", and ID 2 is added with an earlier time. The
        // expected list holds one row per ID, with "a2" replacing "a" and listed first.
        NewsHelper.insertNews(context, "loadMore", "1",
                "[" + row(1, "a2", "2026-12-01 08:00") + "," + row(2, "b", "2026-11-30 08:00") + "]");

        assertEquals(List.of("a2", "b"), titles("1"));
    }
}
