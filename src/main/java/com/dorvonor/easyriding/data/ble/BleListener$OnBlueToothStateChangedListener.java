package com.dorvonor.easyriding.data.ble;

import com.polidea.rxandroidble2.RxBleClient;

public interface BleListener$OnBlueToothStateChangedListener {
    /**
     * Receives the current adapter state once on registration and then every change.
     */
    void onStateChanged(RxBleClient.State state);
}
