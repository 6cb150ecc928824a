/*
 * Checks NewsListAdapter's row kinds from hand-built rows, with no server. For channel "2001" the
 * first row is the lead (type 0), and a TYPE "2" row with three thumbnails uses type 2. Other rows
 * use type 1, and a TYPE "-1" row is the placeholder (type 3). Channels such as "2022" and "9999"
 * get no lead row.
 */
package com.misaren.hnpd.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.misaren.hnpd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsListAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds one row map. TITLE comes from the type, CHANNEL_NAME is fixed, and THUMB_URL is a
     * semicolon-separated list or null.
     */
    private static HashMap<String, String> news(String type, String thumbs) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("TYPE", type);
        map.put("TITLE", "t" + type);
        map.put("CHANNEL_NAME", "要闻");
        map.put("THUMB_URL", thumbs);
        return map;
    }

    private static ArrayList<HashMap<String, String>> rows() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        rows.add(news("1", "/a.png"));
        // Has TYPE "2" with three thumbnails, while the last row has TYPE "2" with only two.
        rows.add(news("2", "/1.png;/2.png;/3.png"));
        rows.add(news("1", ""));
        rows.add(news("2", "/1.png;/2.png"));
        return rows;
    }

    private static List<Integer> types(NewsListAdapter adapter) {
        List<Integer> types = new ArrayList<Integer>();
        for (int i = 0; i < adapter.getCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    @Test
    public void rowKindsAndTheirLayouts() {
        NewsListAdapter adapter = new NewsListAdapter(activity, rows(), "2001");
        // Row by row: the lead gives 0, three thumbnails give 2, the row with no thumbnail gives
        // 1, and the two-thumbnail picture row falls back to 1.
        assertEquals(List.of(0, 2, 1, 1), types(adapter));

        FrameLayout parent = new FrameLayout(activity);
        View lead = adapter.getView(0, null, parent);
        // The lead row shows the channel name in square brackets.
        assertEquals("[要闻]", ((TextView) lead.findViewById(R.id.tv_channel)).getText().toString());
        assertNotNull(adapter.getView(1, null, parent).findViewById(R.id.iv_thumb_3));
        // A plain row without a thumbnail hides its image view.
        assertEquals(View.GONE, adapter.getView(2, null, parent).findViewById(R.id.iv_thumb).getVisibility());

        ArrayList<HashMap<String, String>> empty = new ArrayList<HashMap<String, String>>();
        empty.add(news("-1", null));
        NewsListAdapter placeholder = new NewsListAdapter(activity, empty, "2001");
        assertEquals(List.of(3), types(placeholder));
        assertNull(placeholder.getView(0, null, parent).getTag());
    }

    @Test
    public void pictureChannelsHaveNoLead() {
        // Without a lead, the first row drops from 0 to 1, and the other rows keep their types.
        assertEquals(List.of(1, 2, 1, 1), types(new NewsListAdapter(activity, rows(), "2022")));
        assertEquals(List.of(1, 2, 1, 1), types(new NewsListAdapter(activity, rows(), "9999")));
    }
}
