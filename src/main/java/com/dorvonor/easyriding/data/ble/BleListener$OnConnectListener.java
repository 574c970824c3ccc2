package com.dorvonor.easyriding.data.ble;

/**
 * Connection lifecycle callbacks from BleManager.connect, delivered on the main thread.
 */
public interface BleListener$OnConnectListener {
    void onError(int error,String msg);

    void onConnected(String macAddress);

    void onConnectStateChanged(String state);

    void onDisconnecting(String macAddress);

    void onDisconnected();

    /**
     * Raw payload of each notification on the notify characteristic.
     */
    void onReceivedDat(byte[] bytes);
}
