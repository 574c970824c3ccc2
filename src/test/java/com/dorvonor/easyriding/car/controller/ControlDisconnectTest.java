/*
 * Checks how the control screen is left. Back does nothing while the connection is still being
 * made. Once connected, back opens one exit dialog at a time, whose cancel keeps the link and
 * whose confirm disconnects and finishes. A new control screen connects again and closes itself
 * when the scooter drops the link.
 */
package com.dorvonor.easyriding.car.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvonor.easyriding.Scooters;
import com.dorvonor.easyriding.Wait;
import com.dorvonor.easyriding.data.ble.BleManager;
import com.dorvonor.easyriding.stubs.StandInScooter;
import com.dorvonor.reset.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ControlDisconnectTest {

    @Test
    public void backAsksBeforeDisconnectingAndADropClosesTheScreen() {
        StandInScooter scooter = new StandInScooter("AA:BB:CC:DD:EE:60", -50, StandInScooter.namedRecord("RND-60"), StandInScooter.OtaKind.OTA_3432);
        // The scooter holds back its answer so the test can act while the connection is still in
        // progress; answer() releases it later.
        scooter.setAnswering(false);
        ActivityController<ControlActivity> control = Scooters.pickAndControl(scooter);
        ControlActivity activity = control.get();
        Wait.until(() -> scooter.isConnecting());
        // leaving and coming back while it connects keeps the one connection, which back can close
        control.pause().resume();
        // Dialog count before back, so the next assertion can show that back added none while
        // connecting.
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.onBackPressed();
        assertEquals("no exit dialog while connecting", dialogs, ShadowDialog.getShownDialogs().size());
        // The latest dialog is the connecting progress, and its closing marks the connection as
        // done.
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        scooter.answer();
        Wait.until(() -> BleManager.getInstance().isConnected() && !progress.isShowing());

        activity.onBackPressed();
        // A second back while the exit dialog is up must not stack another one.
        activity.onBackPressed();
        assertEquals("one exit dialog at a time", dialogs + 1, ShadowDialog.getShownDialogs().size());
        MaterialDialog exit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exit_dialog_title), exit.getTitleView().getText().toString());
        exit.getActionButton(DialogAction.NEGATIVE).performClick();
        // Five seconds of looper time let any delayed disconnect or finish run; none may happen
        // after cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(BleManager.getInstance().isConnected());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Wait.until(() -> !scooter.isConnected());
        // 4.5 s of looper time let the delayed finish that follows the disconnect run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertTrue(activity.isFinishing());

        // the scooter drops the link on a new control screen
        ControlActivity again = Robolectric.buildActivity(ControlActivity.class).setup().get();
        Wait.until(() -> BleManager.getInstance().isConnected());
        scooter.drop();
        // A drop from the scooter's side alone must finish the screen.
        Wait.until(again::isFinishing);
    }
}
