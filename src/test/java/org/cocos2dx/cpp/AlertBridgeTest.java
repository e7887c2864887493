/*
 * Checks AlertBridge's dialog: which label lands on which Android button, which buttons are left
 * out, and what alertClosedCPP reports for a click. Native calls are recorded through
 * ShadowAlertBridge.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAlertBridge.class)
public class AlertBridgeTest {

    @Before
    public void setUp() {
        NativeCalls.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    private AlertDialog show(String negative, String positive, String neutral) {
        // The 7 passed first comes back as the first argument of every alertClosedCPP call; the
        // dialog only appears after the main looper is idled.
        AlertBridge.showAlert(7, "Title", "Msg", negative, positive, neutral);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The close report is checked only after idling the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachButtonReportsItsTypeOnTheGlThread() {
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        for (int which : buttons) {
            AlertDialog dialog = show("No", "Maybe", "Yes");
            assertTrue(dialog.isShowing());
            // Labels are passed as negative, positive, neutral, yet they land on the positive,
            // neutral and negative buttons in that order: No on positive, Maybe on neutral, Yes on
            // negative.
            assertEquals("No", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals("Maybe", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
            assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            click(dialog, which);
            assertFalse(dialog.isShowing());
        }
        // Clicks on positive, neutral and negative report 0, 1 and 2.
        assertEquals(Arrays.asList("alertClosedCPP[7, 0]", "alertClosedCPP[7, 1]", "alertClosedCPP[7, 2]"),
                NativeCalls.list());
    }

    @Test
    public void nullLabelsLeaveTheirButtonsOut() {
        AlertDialog dialog = show(null, null, "OK");
        // A null label hides its button as GONE rather than leaving the dialog without that button
        // object.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        Button ok = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("OK", ok.getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("alertClosedCPP[7, 2]"), NativeCalls.list());
    }
}
