/*
 * Connects an 8258-kind scooter and checks the connecting dialog and the connected toast. It then
 * checks that this type sends its own cruise and odometer frames, and that
 * checkIs8258UUIDor3432UUID calls its listener exactly once.
 */
package com.dorvonor.easyriding.car.controller;

import static org.junit.Assert.assertEquals;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvonor.easyriding.Scooters;
import com.dorvonor.easyriding.Wait;
import com.dorvonor.easyriding.data.ble.BleListener;
import com.dorvonor.easyriding.data.ble.BleManager;
import com.dorvonor.easyriding.stubs.StandInScooter;
import com.dorvonor.easyriding.utils.FormatUtil;
import com.dorvonor.reset.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ControlConnectTest {

    @Test
    public void connectShowsProgressThenConnectedAnd8258ScooterIsTypeMinusOne() {
        StandInScooter scooter = new StandInScooter("AA:BB:CC:DD:EE:10", -50, StandInScooter.namedRecord("RND-10"), StandInScooter.OtaKind.OTA_8258);
        ControlActivity activity = Scooters.pickAndControl(scooter).get();
        // Right after the control screen starts, the latest dialog is the connecting progress.
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.connecting), progress.getContentView().getText().toString());
        // Waits for both the link and the dialog closing before the connected toast is checked.
        Wait.until(() -> BleManager.getInstance().isConnected() && !progress.isShowing());
        assertEquals(activity.getString(R.string.connected), ShadowToast.getTextOfLatestToast());

        // type -1: its own cruise command, and the odometer is reset by setting it to 0
        Wait.until(() -> ((ControlPresenter) Scooters.presenter(activity)).getCar() != null);
        activity.findViewById(R.id.cruiseOn).performClick();
        activity.findViewById(R.id.resetOdm).performClick();
        // Both taps are made before waiting, and their frames must arrive in tap order.
        Wait.until(() -> scooter.writes(StandInScooter.FFF1).size() == 2);
        assertEquals("F04C1301", FormatUtil.byteArrayToHexString(scooter.writes(StandInScooter.FFF1).get(0)));
        assertEquals("F05C000000", FormatUtil.byteArrayToHexString(scooter.writes(StandInScooter.FFF1).get(1)));

        // a check of the OTA service answers once
        AtomicInteger answers = new AtomicInteger();
        // The listener counts success and error together, so either one counts as the single
        // answer.
        BleManager.getInstance().checkIs8258UUIDor3432UUID(BleManager.UUID_OTA_8258, new BleListener.OnSendCmdListener() {
            @Override
            public void onError(int error, String msg) {
                answers.incrementAndGet();
            }

            @Override
            public void onSuccess() {
                answers.incrementAndGet();
            }
        });
        // Waits 300 ms so that a late second callback would be counted.
        Wait.during(300);
        assertEquals(1, answers.get());
    }
}
