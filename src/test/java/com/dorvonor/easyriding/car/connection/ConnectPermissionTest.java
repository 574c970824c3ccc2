/*
 * With permissions denied but location services and Bluetooth on, opens the connection screen and
 * checks that it shows the permission tip and toast. It then checks that the screen launches the
 * permission library's bridge activity, asking for the Bluetooth scan and connect permissions.
 */
package com.dorvonor.easyriding.car.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dorvonor.easyriding.stubs.HostRadio;
import com.dorvonor.reset.R;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConnectPermissionTest {

    @Test
    public void missingPermissionsAreAskedForWithTipAndToast() throws Exception {
        // Only permissions are missing here, so the tip must be the permission one rather than a
        // Bluetooth or location error.
        HostRadio.permissions(false);
        HostRadio.locationServices(true);
        HostRadio.bluetooth(true);
        ConnectActivity activity = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        assertEquals(activity.getString(R.string.tips_access_location_service_permission),
                ((TextView) activity.findViewById(R.id.error_tips)).getText().toString());
        assertEquals(activity.getString(R.string.toast_access_location_service_permission), ShadowToast.getTextOfLatestToast());
        Intent asked = null;
        // The request may start only after setup returns, so this polls up to 500 times at 10 ms
        // each, about 5 s, for the started intent.
        for (int i = 0; i < 500 && asked == null; i++) {
            asked = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(asked);
        assertEquals(BridgeActivity.class.getName(), asked.getComponent().getClassName());
        // The bridge receives the permission names in a string-array extra; the comparison is
        // order-sensitive.
        assertEquals(Arrays.asList("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"),
                Arrays.asList(asked.getStringArrayExtra("KEY_PERMISSIONS")));
    }
}
