/*
 * Checks the splash screen. It must fetch the ad from the server, show the picture, store its path
 * and the check time in preferences, and open MainActivity 2.5 seconds after start. Pausing
 * cancels the pending jump, resuming schedules it once more, and a reply that is not an ad is
 * passed over.
 */
package com.misaren.hnpd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.misaren.hnpd.AppTestBase;
import com.misaren.hnpd.R;
import com.misaren.hnpd.global.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void storesAndShowsTheServersAdThenOpensMainAfterTwoAndAHalfSeconds() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        SharedPreferencesHelper prefs = new SharedPreferencesHelper(welcome);
        ImageView ad = welcome.findViewById(R.id.ad);
        // the server's picture, at its own size, in place of the splash's own
        waitFor(() -> ad.getDrawable().getIntrinsicWidth() == 40);
        assertEquals("/upload/ad/welcome.png", prefs.getString("p_ad_pic", ""));
        assertTrue(prefs.getLong("p_check_ad_date", 0) > 0);

        // 2400 ms is just short of the delay, so nothing has started yet. The next 100 ms reaches
        // 2500 ms, MainActivity is started and the splash finishes.
        ShadowLooper.idleMainLooper(2400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void leavingTheSplashCancelsItsJumpAndComingBackJumpsOnce() {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // While paused, the delay passes without a jump. After resume, a full 2.5 seconds brings
        // exactly one start, and the second poll finds none.
        splash.pause();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.resume();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void anAnswerThatIsNoAdIsPassedOver() throws Exception {
        server.reply = "<html><body>Bad Gateway</body></html>";
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The "onFinish" log marks the end of the request. Waiting for it ensures the reply was
        // handled before checking that no ad path was stored.
        waitFor(() -> ShadowLog.getLogsForTag("WelcomeActivity").stream().anyMatch(log -> "onFinish".equals(log.msg)));
        assertEquals("", new SharedPreferencesHelper(welcome).getString("p_ad_pic", ""));
    }
}
