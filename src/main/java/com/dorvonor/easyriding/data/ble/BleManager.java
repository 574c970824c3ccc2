/*
 * Wraps one RxAndroidBle client as a process-wide singleton that scans for BLE peripherals,
 * connects to one selected device, enables notifications on UUID_NOTIFY, forwards the bytes
 * received, and writes commands. The usual order is setStateListener, discoverDevices, setCurrent
 * with a scan result, connect, then sendCmd. sendCmd and checkIs8258UUIDor3432UUID use the
 * connection stored once the link is up: sendCmd does nothing while none is stored, and the other
 * needs one. Each running subscription is held in a Disposable field, and disposing it is how a
 * scan stops and the link closes. Results reach callers on the Android main thread through
 * BleListener callbacks.
 */
package com.dorvonor.easyriding.data.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.util.Log;

import com.polidea.rxandroidble2.LogConstants;
import com.polidea.rxandroidble2.LogOptions;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleDeviceServices;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.dorvonor.easyriding.RNDApplication;
import com.dorvonor.easyriding.utils.ExCountDownTimer;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.UUID;

public class BleManager {
    public final static UUID UUID_SET = UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB");
    /**
     * connect enables notifications on this characteristic, and each value it sends goes to
     * onReceivedDat.
     */
    public final static UUID UUID_NOTIFY = UUID.fromString("0000FFF2-0000-1000-8000-00805F9B34FB");
    public final static UUID UUID_OTA_8258 = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b12");
    public final static UUID UUID_OTA_3432_FFC1 = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    public final static UUID UUID_OTA_3432_FFC2 = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
    private final String TAG = "BleManager";

    /**
     * Each Disposable is null until its first subscription, and a non-null, not yet disposed value
     * means that operation is live; isDiscovering, connect and disconnect test them this way.
     */
    private Disposable scanController = null;
    private Disposable bluetoothStateController = null;
    private Disposable connectController = null;
    private Disposable connectionStateController = null;


    private RxBleDevice current = null;
    /**
     * Set inside connect when establishConnection emits; sendCmd and checkIs8258UUIDor3432UUID
     * write or discover through it.
     */
    private RxBleConnection connection = null;

    /**
     * Set on a CONNECTED state; cleared on DISCONNECTED, on a connect error, and when the link is
     * disposed.
     */
    private boolean isConnected = false;
    /**
     * Last adapter state seen by the observer in setStateListener.
     */
    private RxBleClient.State state = null;
    private RxBleDeviceServices deviceServices = null;

    private final RxBleClient rxBleClient;

    public RxBleDevice getCurrent() {
        return current;
    }

    /**
     * The log options turn on full MAC address, UUID, scanned-peripheral and attribute-value
     * logging at DEBUG level for RxBleClient as a whole.
     */
    private BleManager(Context context) {
        rxBleClient = RxBleClient.create(context);
        Log.d(TAG, "BleClient created!");
        RxBleClient.updateLogOptions(new LogOptions.Builder()
                .setMacAddressLogSetting(LogConstants.MAC_ADDRESS_FULL)
                .setLogLevel(LogConstants.DEBUG)
                .setUuidsLogSetting(LogConstants.UUIDS_FULL)
                .setShouldLogScannedPeripherals(true)
                .setShouldLogAttributeValues(true)
                .build());
    }

    /**
     * The holder class is loaded on the first getInstance call, so JVM class initialisation builds
     * the instance lazily and once, without locking; RNDApplication.getInstance() must return a
     * usable context by then.
     */
    private static class SingletonHolder {
        private static final BleManager INSTANCE = new BleManager(RNDApplication.getInstance());
    }


    public static BleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // sets the blue tooth listener
    public void setStateListener(BleListener.OnBlueToothStateChangedListener callback) {
        // Only the first listener is ever subscribed; later calls return here and their callback
        // gets no states.
        if (bluetoothStateController != null) {
            return;
        }
        Log.d(TAG, "btState:observeStateChanges");
        bluetoothStateController = rxBleClient.observeStateChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bleState -> {
                    Log.d(TAG, "btState:" + bleState.name());
                    this.state = bleState;
                    callback.onStateChanged(bleState);
                }, throwable -> {
                });
        // The current state is pushed at once, so the caller does not have to wait for a change to
        // learn it.
        callback.onStateChanged(rxBleClient.getState());
    }

    public void setCurrent(ScanResult data) {
        // Selecting a device does not close a connection already made to the previous one; the
        // next connect does.
        this.current = data.getBleDevice();
    }

    /**
     * Discovers services on the stored connection and looks up the given characteristic:
     * callback.onSuccess when it exists, onError(0, message) when the lookup or the discovery
     * fails. It needs connect to have stored a connection first.
     */
    public void checkIs8258UUIDor3432UUID(UUID uuid, BleListener.OnSendCmdListener callback) {
        connection.discoverServices()
                .doOnSuccess(new Consumer<RxBleDeviceServices>() {
                    @Override
                    public void accept(RxBleDeviceServices rxBleDeviceServices) throws Exception {
                        // The observer alone reports success or error, once.
                        rxBleDeviceServices.getCharacteristic(uuid)
                                .subscribe(new SingleObserver<BluetoothGattCharacteristic>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        Log.d("ota","check ota uuid");
                                    }

                                    @Override
                                    public void onSuccess(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                                        Log.d("ota","ota uuid is "+UUID_OTA_8258.toString());
                                        callback.onSuccess();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.d("ota","ota uuid is "+UUID_OTA_3432_FFC1.toString());
                                        callback.onError(0,e.getLocalizedMessage());
                                    }
                                });
                    }
                }).subscribe(rxBleDeviceServices -> {
                }, throwable -> {
                    // A failed service discovery is reported as an error too.
                    callback.onError(0, throwable.getLocalizedMessage());
                });
    }

    /**
     * Scans with default ScanSettings, subscribed on a new thread; each found device and any error
     * arrive on the main thread. A second call while a scan runs is ignored.
     */
    public void discoverDevices(BleListener.OnBleScanListener callback) {
        if (isDiscovering()) {
            Log.d(TAG, "start scan failed! already scanning.");
            return;
        }
        Log.d(TAG, "start scanning");
        scanController = rxBleClient.scanBleDevices(
                new ScanSettings.Builder()
                        .build()
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .doOnDispose(callback::onScanStopped)
                .subscribe(callback::onDeviceFound, throwable -> {
                    callback.onError(throwable.getLocalizedMessage());
                    Log.e(TAG, "error! msg:" + throwable.getLocalizedMessage());
                });
    }

    public void stopDiscovering() {
        if (isDiscovering()) {
            scanController.dispose();
        }
    }

    /**
     * After a scan error the Disposable counts as disposed, so a new scan can start.
     */
    public boolean isDiscovering() {
        return scanController != null && !scanController.isDisposed();
    }

    /**
     * Sets up two subscriptions on the selected device: one relays connection-state changes, and
     * the other holds the link, enables notifications and relays their bytes. The link stays open
     * only while connectController is not disposed. With no device selected the call does nothing.
     */
    public void connect(BleListener.OnConnectListener callback) {
        if (current == null) {
            return;
        }
        // A connection still held is kept when it is to this device, which would refuse a second
        // one; one to another device is closed first, so that its link can still be closed.
        if (connectController != null && !connectController.isDisposed()) {
            if (current.getConnectionState() != RxBleConnection.RxBleConnectionState.DISCONNECTED) {
                return;
            }
            disconnect();
        }
        // The device of this connection, which later calls of setCurrent do not change.
        RxBleDevice device = current;

        // A previous state observer is dropped so that only one relays states to a callback.
        if (connectionStateController != null && !connectionStateController.isDisposed()) {
            connectionStateController.dispose();
        }

        connectionStateController = device.observeConnectionStateChanges()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxBleConnectionState -> {

                    callback.onConnectStateChanged(rxBleConnectionState.name());
                    Log.d(TAG, device.getMacAddress() + "`s state is " + rxBleConnectionState.name() + " now");
                    switch (rxBleConnectionState) {
                        case CONNECTED: {
                            isConnected = true;
                            break;
                        }
                        case DISCONNECTED: {
                            isConnected = false;
                            // After an explicit disconnect this observer is disposed, so only the
                            // 4.5s timer reports it then.
                            callback.onDisconnected();
                            break;
                        }
                    }
                }, throwable -> {
                    callback.onError(-1, "on observeConnectionStateChanges:" + throwable.getMessage());
                    Log.e(TAG, "error! msg:on observeConnectionStateChanges:" + throwable.getMessage());
                });

        // establishConnection(false) connects directly rather than with auto-connect. The first
        // flatMap stores the connection, then turns on notifications; doOnNext reports onConnected
        // once setup succeeds; the second flatMap flattens the notification stream into byte
        // arrays.
        connectController = device.establishConnection(false)
                .flatMap(rxBleConnection -> {
                    connection = rxBleConnection;
                    return rxBleConnection.setupNotification(UUID_NOTIFY);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(notificationObservable -> {
                    Log.d(TAG, "setupNotification success");
                    callback.onConnected(device.getMacAddress());
                })
                .doOnError(throwable -> {
                    callback.onError(-1, "on connect doOnError:" + throwable.getMessage());
                    Log.e(TAG, "error! msg:on connect doOnError:" + throwable.getMessage());
                    throwable.printStackTrace();
                    isConnected = false;
                })
                .flatMap(notificationObservable -> notificationObservable)
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> {
                    Log.d(TAG, device.getName() + ":" + device.getMacAddress() + " was disconnected!");
                    callback.onDisconnecting(device.getMacAddress());
                    // The state observer would report DISCONNECTED at once; the timer alone does.
                    connectionStateController.dispose();
                    // onDisconnected is reported through this 4500ms timer's onFinish after
                    // onDisconnecting.
                    ExCountDownTimer timer = new ExCountDownTimer(4500, new ExCountDownTimer.OnTimeOutListener() {
                        @Override
                        public void onFinish() {
                            callback.onDisconnected();
                        }
                    });
                    timer.start();
                    isConnected = false;
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    callback.onReceivedDat(value);
                    Log.d(TAG, "receive msg " + Arrays.toString(value));
                }, throwable -> {
                    callback.onError(-1, "on connect subscribe:" + throwable.getMessage());
                    Log.e(TAG, "error! msg:on connect subscribe:" + throwable.getMessage()+throwable.getMessage());
                });
    }

    /**
     * Disposing the link runs connect's doOnDispose; with no live link this does nothing.
     */
    public void disconnect() {
        if (connectController != null && !connectController.isDisposed()) {
            connectController.dispose();
        }
    }

    /**
     * Writes without a callback, so a failure is only logged.
     */
    public void sendCmd(UUID uuid, byte[] cmd) {
        sendCmd(uuid, cmd, null);
    }


    /**
     * Writes cmd to the characteristic uuid through the stored connection. It subscribes on the
     * one-thread single scheduler, and results come on the main thread. With no stored connection
     * nothing is written and no callback runs.
     */
    public void sendCmd(UUID uuid, byte[] cmd, BleListener.OnSendCmdListener callback) {
        if (connection != null)
            connection.writeCharacteristic(uuid, cmd)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(characteristicValue -> {
                        Log.d(TAG, "device send cmd successfully!");
                        if (callback != null)
                            callback.onSuccess();
                    }, throwable -> {
                        if (callback != null)
                            callback.onError(-1, "on sendCmd subscribe:" + throwable.getMessage());
                        Log.e(TAG, "error! msg:on sendCmd subscribe:" + throwable.getMessage());
                    });
    }

    /**
     * Returns the last state recorded by connect's subscriptions, not a fresh query of the device.
     */
    public boolean isConnected() {
        return isConnected;
    }


}
