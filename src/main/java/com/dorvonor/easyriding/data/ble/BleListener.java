/*
 * Defines the callback interfaces that the BLE layer reports through: scan results and errors,
 * adapter state changes, the connection life-cycle with received data, and the outcome of a sent
 * command.
 */
package com.dorvonor.easyriding.data.ble;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.scan.ScanResult;

/**
 * Groups the callbacks that BleManager reports to.
 */
public class BleListener {

    public interface OnBleScanListener {
        void onScanStopped();
        void onError(String msg);
        void onDeviceFound(ScanResult bleDevice);
    }

    public interface OnBlueToothStateChangedListener {
        void onStateChanged(RxBleClient.State state);
    }

    public interface OnConnectListener {
        /**
         * Connection and command errors carry a numeric code as well as a message, while scan
         * errors carry only text.
         */
        void onError(int error,String msg);

        void onConnected(String macAddress);

        void onConnectStateChanged(String state);

        void onDisconnecting(String macAddress);

        void onDisconnected();

        /**
         * Raw bytes as they arrive; FormatUtil can turn them into hex.
         */
        void onReceivedDat(byte[] bytes);
    }

    public interface OnSendCmdListener {
        void onError(int error,String msg);

        void onSuccess();
    }
}
