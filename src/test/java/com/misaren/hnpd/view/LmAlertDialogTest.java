/*
 * Shows an LmAlertDialog from a Robolectric activity and checks that the builder's title and
 * message reach tv_title and tv_message. It also checks that btn_negative stays GONE when no
 * negative button is set, and that clicking btn_positive runs the listener and closes the dialog.
 */
package com.misaren.hnpd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.misaren.hnpd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LmAlertDialogTest {

    @Test
    public void showsItsTextsAndAPositiveTapRunsTheListenerThenCloses() {
        // The dialog needs a live activity; setup() takes the activity through create, start and
        // resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array is used because the lambda can only capture effectively final
        // locals, while the element itself can still change.
        boolean[] tapped = {false};
        LmAlertDialog.Builder(activity).setTitle("标题").setMessage("内容")
                .setPositiveButton("好", v -> tapped[0] = true).show();
        // Gives the dialog most recently shown, which is the one show() just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("标题", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("内容", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_negative).getVisibility());

        dialog.findViewById(R.id.btn_positive).performClick();
        assertTrue(tapped[0]);
        assertFalse(dialog.isShowing());
    }
}
