package com.dorvonor.easyriding;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.dorvonor.easyriding.car.connection.ConnectActivity;
import com.dorvonor.easyriding.car.controller.ControlActivity;
import com.dorvonor.easyriding.car.controller.ControlContract;
import com.dorvonor.easyriding.data.ble.BleManager;
import com.dorvonor.easyriding.stubs.HostRadio;
import com.dorvonor.easyriding.stubs.StandInScooter;
import com.dorvonor.reset.R;
import com.jaychang.srv.SimpleRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

/** Finds and picks stand-in scooters on the connection screen as a user does. */
public final class Scooters {
    private Scooters() {
    }

    public static ShadowBluetoothLeScanner scanner() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
    }

    /** Starts the connection screen with Bluetooth ready, lets the devices advertise, waits for a cell. */
    public static ConnectActivity listed(StandInScooter... nearby) {
        HostRadio.ready();
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        // Wait until the screen's scan has registered a callback, so the advertisements have a
        // receiver.
        Wait.until(() -> !scanner().getScanCallbacks().isEmpty());
        for (StandInScooter device : nearby) {
            device.advertise();
        }
        SimpleRecyclerView list = connect.findViewById(R.id.scan_list);
        // This returns once one cell shows, not once every device is listed. It fails after 10 s.
        Wait.until(() -> list.getChildCount() > 0);
        return connect;
    }

    /** Taps the scooter's cell, then opens the control screen that the tap started. */
    public static ActivityController<ControlActivity> pickAndControl(StandInScooter scooter) {
        // Only this scooter advertises, so the first cell is its own.
        ConnectActivity connect = listed(scooter);
        ((SimpleRecyclerView) connect.findViewById(R.id.scan_list)).getChildAt(0).performClick();
        // Robolectric only records the intent that the tap started. This builds ControlActivity
        // from it by hand.
        return Robolectric.buildActivity(ControlActivity.class, shadowOf(connect).getNextStartedActivity()).setup();
    }

    /** Picks the scooter and waits until the control screen has connected to it. */
    public static ControlActivity connected(StandInScooter scooter) {
        ControlActivity activity = pickAndControl(scooter).get();
        // Connecting runs on RxJava threads, so the looper is pumped until BleManager reports the
        // link.
        Wait.until(() -> BleManager.getInstance().isConnected());
        return activity;
    }

    /** The presenter that ControlActivity made and handed to its fragment. */
    public static ControlContract.Presenter presenter(ControlActivity activity) {
        // This reads the fragment's private field by name, so renaming mPresenter breaks it only
        // at run time.
        return ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_controller), "mPresenter");
    }
}
