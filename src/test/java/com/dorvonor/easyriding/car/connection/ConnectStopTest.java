/*
 * Checks how the connection screen stops. A tap on the gif stops the scan and shows the scanned
 * tip. Back then has three cases: during the start transition it waits, while the scan runs it
 * stops the scan and keeps the screen, and otherwise it toasts first and finishes on a second
 * press.
 */
package com.dorvonor.easyriding.car.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dorvonor.easyriding.Scooters;
import com.dorvonor.easyriding.Wait;
import com.dorvonor.easyriding.stubs.HostRadio;
import com.dorvonor.reset.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConnectStopTest {

    @Test
    public void gifTapStopsScanThenBackStopsRunningScanOrToastsThenFinishes() {
        HostRadio.ready();
        ConnectActivity activity = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        ShadowBluetoothLeScanner scanner = Scooters.scanner();
        Wait.until(() -> !scanner.getScanCallbacks().isEmpty());
        // Advances the looper by 1.3 s so that the start transition is over before the gif is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));

        activity.findViewById(R.id.gif).performClick();
        Wait.until(() -> scanner.getScanCallbacks().isEmpty());
        // The tip changes from scanning to scanned once the scan stops.
        assertEquals(activity.getString(R.string.scanned), ((TextView) activity.findViewById(R.id.view_searching_tips)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));

        // back during the start transition waits for it; then, while the scan runs, back stops it and stays
        ConnectFragment fragment = (ConnectFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_connection);
        activity.findViewById(R.id.button_retry).performClick();
        assertEquals(activity.getString(R.string.scanning), ((TextView) activity.findViewById(R.id.view_searching_tips)).getText().toString());
        // Right after retry the fragment is still animating, which is the case that the first back
        // press must wait through.
        assertTrue(fragment.isAnimating());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        // After 1.3 s the transition is over and the scan still runs, so that back press did not
        // stop it.
        assertFalse(fragment.isAnimating());
        assertEquals(activity.getString(R.string.scanning), ((TextView) activity.findViewById(R.id.view_searching_tips)).getText().toString());
        assertFalse(scanner.getScanCallbacks().isEmpty());
        // Now the scan runs with no transition active, so this back press stops the scan.
        activity.onBackPressed();
        Wait.until(() -> ((TextView) activity.findViewById(R.id.view_searching_tips)).getText().toString().equals(activity.getString(R.string.scanned)));
        Wait.until(() -> scanner.getScanCallbacks().isEmpty());
        // Stopping the scan uses up the back press and the screen stays open.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));

        // otherwise the first back toasts, the second within 2 s finishes
        activity.onBackPressed();
        // The toast is compared with a literal rather than with a string resource.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // No looper time passes between the two presses, so the second one finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
