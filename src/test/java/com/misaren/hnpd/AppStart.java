/*
 * A Robolectric run that starts the app as the launcher would and prints what the main screen
 * shows instead of asserting. It launches the package's launch activity and advances the main
 * looper 2.5 seconds so the splash starts the next activity. It then launches that activity, waits
 * for the first page's list to fill, and prints the tab labels followed by every row title.
 */
package com.misaren.hnpd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The start: the Android host's part under Robolectric, not a test of the default run. It starts
 * the server stand-in, launches the app as the launcher would, lets the splash run out and prints
 * what MainActivity shows. Run: mvn -B test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

    /**
     * Builds and sets up whichever activity class the intent's component names, loaded through
     * Class.forName.
     */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    @Test
    public void start() throws Exception {
        Activity splash = launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // Advances simulated time by 2.5 seconds, enough for the splash's delayed start. The
        // started intent is then taken from the splash's queue.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Activity main = launch(shadowOf(splash).getNextStartedActivity());

        LinearLayout tabs = main.findViewById(R.id.ll_tabs);
        StringBuilder shown = new StringBuilder(main.getClass().getSimpleName() + " tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            shown.append(' ').append(((TextView) tabs.getChildAt(i)).getText());
        }
        // Searching from the pager finds the first mListView in its tree, which is the list of the
        // page created first.
        ListView list = main.findViewById(R.id.vp_news).findViewById(R.id.mListView);
        // More than one row means the server's rows have replaced the single placeholder row.
        waitFor(() -> list.getCount() > 1);
        for (int i = 0; i < list.getCount(); i++) {
            shown.append("\n  ").append(((HashMap<?, ?>) list.getItemAtPosition(i)).get("TITLE"));
        }
        System.out.println(shown);
    }
}
