package com.dorvonor.easyriding.car.connection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.dorvonor.easyriding.Wait;
import com.dorvonor.easyriding.car.controller.ControlActivity;
import com.dorvonor.easyriding.data.ble.BleManager;
import com.dorvonor.easyriding.stubs.HostRadio;
import com.dorvonor.easyriding.stubs.StandInScooter;
import com.dorvonor.reset.R;
import com.jaychang.srv.SimpleRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

@RunWith(RobolectricTestRunner.class)
public class ConnectPickTest {

    @Test
    public void tappingACellStopsScanMakesScooterCurrentAndOpensControlScreen() {
        HostRadio.ready();
        StandInScooter scooter = new StandInScooter("AA:BB:CC:DD:EE:07", -55, StandInScooter.namedRecord("RND-7"), StandInScooter.OtaKind.OTA_8258);
        ConnectActivity activity = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        Wait.until(() -> !scanner.getScanCallbacks().isEmpty());
        scooter.advertise();
        SimpleRecyclerView list = activity.findViewById(R.id.scan_list);
        Wait.until(() -> list.getChildCount() > 0);

        list.getChildAt(0).performClick();
        Wait.until(() -> scanner.getScanCallbacks().isEmpty());
        assertEquals("AA:BB:CC:DD:EE:07", BleManager.getInstance().getCurrent().getMacAddress());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ControlActivity.class.getName(), started.getComponent().getClassName());
    }
}
