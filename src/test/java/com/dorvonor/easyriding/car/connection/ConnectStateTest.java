/*
 * Walks the connection screen through adapter states. With Bluetooth off it shows the error view,
 * tip and toast, and its settings button opens Bluetooth settings. Turning Bluetooth on restarts
 * the scan and brings back the searching view. Turning location services off brings the location
 * error, whose button opens location settings without finishing the screen.
 */
package com.dorvonor.easyriding.car.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dorvonor.easyriding.Scooters;
import com.dorvonor.easyriding.Wait;
import com.dorvonor.easyriding.stubs.HostRadio;
import com.dorvonor.reset.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConnectStateTest {

    @Test
    public void bluetoothOffShowsErrorUntilTurnedOnThenLocationOffShowsItsError() {
        HostRadio.permissions(true);
        HostRadio.locationServices(true);
        HostRadio.bluetooth(false);
        ConnectActivity activity = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        // Half a second of looper time lets the delayed view swap finish before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View error = activity.findViewById(R.id.view_error);
        TextView tips = activity.findViewById(R.id.error_tips);
        assertEquals(View.VISIBLE, error.getVisibility());
        // While the error shows, the searching view is INVISIBLE and not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.view_searching).getVisibility());
        assertEquals(activity.getString(R.string.tips_turn_on_bluetooth), tips.getText().toString());
        assertEquals(activity.getString(R.string.toast_turn_on_bluetooth), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.button_to_setting).performClick();
        // The button's target depends on which error is shown; here it is Bluetooth settings.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        HostRadio.bluetooth(true);
        // The screen reacts to the state change alone, without a tap, and a registered scan
        // callback shows that the scan has restarted.
        Wait.until(() -> !Scooters.scanner().getScanCallbacks().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_searching).getVisibility());
        assertEquals(View.INVISIBLE, error.getVisibility());

        HostRadio.locationServices(false);
        // Waits on the tip text because the location change reaches the view only after some
        // looper passes.
        Wait.until(() -> tips.getText().toString().equals(activity.getString(R.string.tips_turn_on_location_service)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.toast_turn_on_location_service), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.button_to_setting).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Opening settings does not finish the screen.
        assertFalse(activity.isFinishing());
    }
}
