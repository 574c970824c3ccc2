package com.dorvonor.easyriding.data.ble;

import com.polidea.rxandroidble2.scan.ScanResult;

/**
 * Callbacks for a BLE scan started by BleManager.discoverDevices.
 */
public interface BleListener$OnBleScanListener {
    void onScanStopped();
    void onError(String msg);
    /**
     * Called once per scan result, so the same device can arrive more than once.
     */
    void onDeviceFound(ScanResult bleDevice);
}
