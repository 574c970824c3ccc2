/*
 * Presenter for the connection screen that turns BleManager scan and adapter-state events into
 * view calls. setStateListener drives the flow: a READY state starts discovery, while the other
 * handled states build a click listener that opens a settings page (and, for a missing permission,
 * request permissions) before the state is forwarded to the view. Found devices are de-duplicated
 * by MAC address in mDataList and shown only when their scan record holds the marker. View
 * callbacks are guarded by null checks, so events arriving after dropView are skipped.
 */
package com.dorvonor.easyriding.car.connection;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.dorvonor.easyriding.data.ble.BleListener;
import com.dorvonor.easyriding.data.ble.BleManager;
import com.dorvonor.easyriding.utils.FormatUtil;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class ConnectPresenter implements ConnectContract.Presenter {
    private ConnectContract.View mView;
    /**
     * Results of the current scan, one per MAC address; emptied at each start so devices can
     * appear again in a new scan.
     */
    private final List<ScanResult> mDataList = new ArrayList<>();
    private final BleManager bleManager = BleManager.getInstance();

    ConnectPresenter() {

    }

    @Override
    public void takeView(ConnectContract.View connectContractView) {
        mView = connectContractView;
    }

    @Override
    public void dropView() {
        mView = null;
    }

    /**
     * Linear search comparing MAC addresses; for example a second advertisement from an already
     * seen MAC returns true and is ignored.
     */
    private boolean isDeviceAdded(List<ScanResult> lists, ScanResult result) {
        for (ScanResult scanResult : lists) {
            if (scanResult.getBleDevice().getMacAddress().equals(result.getBleDevice().getMacAddress())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void startDiscovering() {
        // The view is told before the scan is requested, so its list is already cleared when
        // results start to arrive.
        mDataList.clear();
        if (mView != null) {
            mView.onDiscoverStarted();
        }
        bleManager.discoverDevices(new BleListener.OnBleScanListener() {
            @Override
            public void onDeviceFound(ScanResult result) {
                // Results are recorded before the marker check, so a device without the marker is
                // also skipped on its later advertisements within this scan.
                if (mView != null && !isDeviceAdded(mDataList, result)) {
                    mDataList.add(result);
                    // The raw scan record is turned into a string and searched for the marker; a
                    // null string counts as no match.
                    String res = FormatUtil.byteArrayToHexString(result.getScanRecord().getBytes());
                    // only devices whose scan record carries the expected marker are shown
                    if (res != null && res.contains("524E44")) {
                        mView.onCarFound(result);
                    }
                }
            }

            @Override
            public void onError(String errMsg) {

            }

            // Lets the view play its stop transition when BleManager reports that the scan has
            // ended.
            @Override
            public void onScanStopped() {
                if (mView != null) {
                    mView.onDiscoverStopped();
                }
            }
        });
    }

    @Override
    public void stopDiscovering() {
        bleManager.stopDiscovering();
    }

    /**
     * Package-private; ConnectActivity uses it to decide what the back button does.
     */
    boolean isDiscovering() {
        return bleManager.isDiscovering();
    }

    @Override
    public void tryConnecting(ScanResult result) {
        // Discovery is stopped before the device is stored and the control screen is opened.
        stopDiscovering();
        bleManager.setCurrent(result);
        if (mView != null) {
            mView.onTryConnecting();
        }
    }

    @Override
    public void setStateListener() {
        bleManager.setStateListener(new BleListener.OnBlueToothStateChangedListener() {
            @Override
            public void onStateChanged(RxBleClient.State bluetoothState) {
                // Stays null for READY and unhandled states; whatever it holds is passed to the
                // view together with the state.
                View.OnClickListener clickListener = null;
                switch (bluetoothState) {
                    case READY:
                        startDiscovering();
                        break;
                    case BLUETOOTH_NOT_ENABLED:
                    case LOCATION_SERVICES_NOT_ENABLED:
                        // The lambda captures the state, so one listener serves both cases:
                        // Bluetooth settings for a disabled adapter, location settings otherwise.
                        clickListener = v -> {
                            Intent intent = new Intent();
                            if (bluetoothState == RxBleClient.State.BLUETOOTH_NOT_ENABLED) {
                                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                            } else {
                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            }
                            ((Fragment) mView).startActivity(intent);
                        };
                        break;
                    case LOCATION_PERMISSION_NOT_GRANTED:
                        if (mView != null) {
                            // From Android 12 (API level 31) the Bluetooth scan and connect
                            // permissions are requested; earlier versions request fine location
                            // instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                AndPermission.with((Fragment) mView)
                                        .runtime()
                                        .permission(
                                                Manifest.permission.BLUETOOTH_SCAN,
                                                Manifest.permission.BLUETOOTH_CONNECT
                                        )
                                        .start();
                            } else {
                                AndPermission.with((Fragment) mView)
                                        .runtime()
                                        .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                                        .start();
                            }
                        }
                        // The app's own settings page is where its permissions can be granted.
                        clickListener = v -> {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", v.getContext().getPackageName(), null));
                            ((Fragment) mView).startActivity(intent);
                        };
                        break;
                    default:
                        break;
                }
                // The view is notified after the switch, so for READY it first receives
                // onDiscoverStarted and then the state change.
                if (mView != null) {
                    mView.onStateChanged(bluetoothState, clickListener);
                }
            }
        });
    }
}
