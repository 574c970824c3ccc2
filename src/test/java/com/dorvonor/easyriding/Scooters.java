package com.dorvonor.easyriding;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.dorvonor.easyriding.car.connection.ConnectActivity;
import com.dorvonor.easyriding.car.controller.ControlActivity;
import com.dorvonor.easyriding.car.controller.ControlContract;
import com.dorvonor.easyriding.stubs.HostRadio;
import com.dorvonor.easyriding.stubs.StandInScooter;
import com.dorvonor.reset.R;
import com.jaychang.srv.SimpleRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

/** Picks a stand-in scooter on the connection screen as a user does, then opens the control screen. */
public final class Scooters {
    private Scooters() {
    }

    public static ActivityController<ControlActivity> pickAndControl(StandInScooter scooter) {
        HostRadio.ready();
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        Wait.until(() -> !scanner.getScanCallbacks().isEmpty());
        scooter.advertise();
        SimpleRecyclerView list = connect.findViewById(R.id.scan_list);
        Wait.until(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        return Robolectric.buildActivity(ControlActivity.class, shadowOf(connect).getNextStartedActivity()).setup();
    }

    /** The presenter that ControlActivity made and handed to its fragment. */
    public static ControlContract.Presenter presenter(ControlActivity activity) {
        return ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_controller), "mPresenter");
    }
}
