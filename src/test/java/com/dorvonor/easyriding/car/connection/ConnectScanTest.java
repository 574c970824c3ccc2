/*
 * Drives one scan from its start to a retry. It checks the scanning tip, and that repeated and
 * unmarked advertisements still give a single cell showing MAC and RSSI. It also checks that a
 * stop followed by retry clears the list before new results fill it again. HostRadio.ready
 * prepares the radio before the activity is built.
 */
package com.dorvonor.easyriding.car.connection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dorvonor.easyriding.Scooters;
import com.dorvonor.easyriding.Wait;
import com.dorvonor.easyriding.stubs.HostRadio;
import com.dorvonor.easyriding.stubs.StandInScooter;
import com.dorvonor.reset.R;
import com.jaychang.srv.SimpleRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConnectScanTest {

    @Test
    public void scanListsEachMarkedScooterOnceAndRetryStartsAnEmptyList() {
        HostRadio.ready();
        StandInScooter scooter = new StandInScooter("AA:BB:CC:DD:EE:01", -60, StandInScooter.namedRecord("RND-1"), StandInScooter.OtaKind.OTA_3432);
        // Its name lacks the RND mark that the first scooter has, so the list must not show it.
        StandInScooter other = new StandInScooter("AA:BB:CC:DD:EE:02", -70, StandInScooter.namedRecord("XYZ"), StandInScooter.OtaKind.OTA_3432);
        ConnectActivity activity = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        ShadowBluetoothLeScanner scanner = Scooters.scanner();
        Wait.until(() -> !scanner.getScanCallbacks().isEmpty());
        assertEquals(activity.getString(R.string.scanning), ((TextView) activity.findViewById(R.id.view_searching_tips)).getText().toString());
        scooter.advertise();
        other.advertise();
        // A second advertisement from the same device must not add a second cell.
        scooter.advertise();
        SimpleRecyclerView list = activity.findViewById(R.id.scan_list);
        Wait.until(() -> list.getChildCount() > 0);
        // The count is read from the adapter rather than from the child views, so it counts items
        // and not the cells laid out on screen.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.item_cell), ((TextView) list.getChildAt(0).findViewById(R.id.cell_name)).getText().toString());
        // The cell text joins the MAC and the RSSI given to the StandInScooter, here -60.
        assertEquals("MAC:AA:BB:CC:DD:EE:01 RSSI:-60", ((TextView) list.getChildAt(0).findViewById(R.id.mac_rssi)).getText().toString());

        activity.findViewById(R.id.gif).performClick();
        Wait.until(() -> scanner.getScanCallbacks().isEmpty());
        // Advances the main looper clock by 1.3 s so that delayed work from the stop has run
        // before retry is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        activity.findViewById(R.id.button_retry).performClick();
        // Retry empties the list at once, before the new scan reports anything.
        assertEquals(0, list.getAdapter().getItemCount());
        Wait.until(() -> !scanner.getScanCallbacks().isEmpty());
        scooter.advertise();
        // The same scooter is listed again after retry, so the duplicate check does not outlive
        // the cleared list.
        Wait.until(() -> list.getAdapter().getItemCount() == 1);
    }
}
