/*
 * The phone's side of Bluetooth under Robolectric: turns the adapter and location services on or
 * off and grants or revokes the scan permissions through the shadows, sending the broadcasts the
 * system sends when they change, as RxAndroidBle listens for them (the location shadow sends its
 * own).
 */
package com.dorvonor.easyriding.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

public final class HostRadio {

    private static final String[] PERMISSIONS = {
            "android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT",
            "android.permission.ACCESS_FINE_LOCATION",
    };

    private HostRadio() {
    }

    /** Bluetooth and location on, permissions granted: what RxAndroidBle calls READY. */
    public static void ready() {
        permissions(true);
        locationServices(true);
        bluetooth(true);
    }

    public static void bluetooth(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(on);
        // This goes straight to STATE_ON or STATE_OFF, whereas a real adapter first broadcasts
        // STATE_TURNING_ON or STATE_TURNING_OFF.
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    public static void locationServices(boolean on) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(on);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    public static void permissions(boolean granted) {
        if (granted) {
            shadowOf(app()).grantPermissions(PERMISSIONS);
        } else {
            shadowOf(app()).denyPermissions(PERMISSIONS);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
