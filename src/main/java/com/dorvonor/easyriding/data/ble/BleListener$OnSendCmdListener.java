package com.dorvonor.easyriding.data.ble;

/**
 * Result of a single characteristic write or check.
 */
public interface BleListener$OnSendCmdListener {
    void onError(int error,String msg);

    void onSuccess();
}
