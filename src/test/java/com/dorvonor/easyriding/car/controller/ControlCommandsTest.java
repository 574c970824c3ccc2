/*
 * Connects a 3432-kind scooter and presses each command button in turn, checking the exact frames
 * written to FFF1, in order, and the toast that follows some of them. The tap helper counts writes
 * before the click and waits for the expected number of new ones, so each check sees only its own
 * frames. The odometer field comes last and is driven through its IME send action, including empty
 * input.
 */
package com.dorvonor.easyriding.car.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dorvonor.easyriding.Scooters;
import com.dorvonor.easyriding.Wait;
import com.dorvonor.easyriding.data.ble.BleManager;
import com.dorvonor.easyriding.stubs.StandInScooter;
import com.dorvonor.easyriding.utils.FormatUtil;
import com.dorvonor.reset.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlCommandsTest {

    /**
     * Kept in fields so tap can read the scooter's write log and find the screen's buttons.
     */
    private StandInScooter scooter;
    private ControlActivity activity;

    /** Taps the button and returns what reached FFF1 for it, in order. */
    private List<String> tap(int button, int expected) {
        // Frames from earlier taps stay in the log, so counting before the click isolates the
        // frames of this tap.
        int before = scooter.writes(StandInScooter.FFF1).size();
        activity.findViewById(button).performClick();
        // Waits until the log has grown by exactly expected frames; if they never arrive, Wait
        // fails after 10 s.
        Wait.until(() -> scooter.writes(StandInScooter.FFF1).size() == before + expected);
        List<String> sent = new ArrayList<>();
        for (byte[] value : scooter.writes(StandInScooter.FFF1).subList(before, before + expected)) {
            // Frames are compared as upper-case hex, the form byteArrayToHexString returns.
            sent.add(FormatUtil.byteArrayToHexString(value));
        }
        return sent;
    }

    @Test
    public void eachButtonWritesItsCommandsInOrderFor3432Scooter() {
        scooter = new StandInScooter("AA:BB:CC:DD:EE:50", -50, StandInScooter.namedRecord("RND-50"), StandInScooter.OtaKind.OTA_3432);
        activity = Scooters.pickAndControl(scooter).get();
        // Commands need the presenter's car as well as the link, so both are awaited before the
        // first tap.
        Wait.until(() -> BleManager.getInstance().isConnected() && Scooters.presenter(activity).getCar() != null);

        // One button can send two frames; several multi-frame commands here end with the same
        // F04C0303 frame.
        assertEquals(List.of("F0520232196A02", "F04C0303"), tap(R.id.releaseSpd, 2));
        assertEquals("release Spd success", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("F0520232199C01", "F04C0303"), tap(R.id.resetSpd, 2));
        assertEquals("reset Spd success", ShadowToast.getTextOfLatestToast());
        // For this kind, reset and odometer reset write the same single frame but show different
        // toasts.
        assertEquals(List.of("F066FF"), tap(R.id.reset, 1));
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("F052033216F50032199801321CA602", "F04C0303"), tap(R.id.releaseSpeed, 2));
        assertEquals("children mode off!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("F066FF"), tap(R.id.resetOdm, 1));
        assertEquals("Pls restart device to active.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("F04C0201"), tap(R.id.b2sOn, 1));
        assertEquals(List.of("F04C0200"), tap(R.id.b2sOff, 1));
        assertEquals(List.of("F04C1701"), tap(R.id.cruiseOn, 1));
        assertEquals(List.of("F04C1700"), tap(R.id.cruiseOff, 1));
        assertEquals(List.of("F04C143C08"), tap(R.id.powerUp, 1));
        // Each mode button sends one settings frame followed by the same two follow-up frames.
        assertEquals(List.of("F0520332157A003217CC0032189C01", "F04C0301", "F04C0303"), tap(R.id.km20Mode, 3));
        assertEquals(List.of("F052033215CC00321798013218FE01", "F04C0301", "F04C0303"), tap(R.id.km25Mode, 3));
        assertEquals(List.of("F0520332157A003217CC0032183201", "F04C0301", "F04C0303"), tap(R.id.childrenMode, 3));
        // The time is taken around init to check how its frames are paced.
        long start = System.nanoTime();
        assertEquals(List.of("F052033214F500321698013219A102", "F04C0604", "F04C1701", "F04C0201", "F04C0301", "F04C0303"), tap(R.id.init, 6));
        // Six frames at one per tick need at least 6 × 150 ms = 0.9 s.
        assertTrue("one command per 150 ms tick", System.nanoTime() - start >= 6 * 150_000_000L);
        assertEquals(List.of("F04C153E"), tap(R.id.km2mile, 1));
        assertEquals(List.of("F04C1564"), tap(R.id.mile2km, 1));
        assertEquals(List.of("F042"), tap(R.id.unlock, 1));
        assertEquals(List.of("F04C0600"), tap(R.id.test_mode_off, 1));
        assertEquals("test Mode Off", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("F04C0601"), tap(R.id.test_mode_on, 1));
        assertEquals("test Mode On", ShadowToast.getTextOfLatestToast());

        // the odometer field sends on the IME action; 12 km is 14691 = 0x003963 wheel units
        EditText odometer = activity.findViewById(R.id.setOdm);
        int before = scooter.writes(StandInScooter.FFF1).size();
        // The value 12 gives the frame ending 63 39 00, which is 0x003963 written low byte first.
        odometer.setText("12");
        odometer.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Wait.until(() -> scooter.writes(StandInScooter.FFF1).size() == before + 1);
        // Empty input still sends a frame, with a value of zero.
        odometer.setText("");
        odometer.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Wait.until(() -> scooter.writes(StandInScooter.FFF1).size() == before + 2);
        assertEquals("F0664004633900", FormatUtil.byteArrayToHexString(scooter.writes(StandInScooter.FFF1).get(before)));
        assertEquals("F0664004000000", FormatUtil.byteArrayToHexString(scooter.writes(StandInScooter.FFF1).get(before + 1)));
    }
}
