/*
 * Lists one scooter, taps its cell and checks the three effects of a pick: the scan stops,
 * BleManager's current device is that scooter, and the next started activity is the control
 * screen.
 */
package com.dorvonor.easyriding.car.connection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dorvonor.easyriding.Scooters;
import com.dorvonor.easyriding.Wait;
import com.dorvonor.easyriding.car.controller.ControlActivity;
import com.dorvonor.easyriding.data.ble.BleManager;
import com.dorvonor.easyriding.stubs.StandInScooter;
import com.dorvonor.reset.R;
import com.jaychang.srv.SimpleRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectPickTest {

    @Test
    public void tappingACellStopsScanMakesScooterCurrentAndOpensControlScreen() {
        StandInScooter scooter = new StandInScooter("AA:BB:CC:DD:EE:07", -55, StandInScooter.namedRecord("RND-7"), StandInScooter.OtaKind.OTA_8258);
        ConnectActivity activity = Scooters.listed(scooter);
        ((SimpleRecyclerView) activity.findViewById(R.id.scan_list)).getChildAt(0).performClick();
        // The scan may stop only after the click has returned, so this waits for the callback to
        // be removed rather than asserting at once.
        Wait.until(() -> Scooters.scanner().getScanCallbacks().isEmpty());
        assertEquals("AA:BB:CC:DD:EE:07", BleManager.getInstance().getCurrent().getMacAddress());
        // getNextStartedActivity returns the intent that the tap started.
        assertEquals(ControlActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
