/*
 * Checks that the test host creates the app's own Application class and that the launcher
 * ConnectActivity comes up showing the searching view and the scan list.
 */
package com.dorvonor.easyriding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.dorvonor.easyriding.car.connection.ConnectActivity;
import com.dorvonor.easyriding.data.ble.BleManager;
import com.dorvonor.reset.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void hostStartsApplicationThenLauncherShowsConnectionScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RNDApplication);
        ConnectActivity activity = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        // The BLE singleton must already exist once the screen is set up.
        assertNotNull(BleManager.getInstance());
        assertTrue(activity.findViewById(R.id.view_searching).getVisibility() == View.VISIBLE);
        assertNotNull(activity.findViewById(R.id.scan_list));
    }
}
