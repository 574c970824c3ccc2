package com.dorvonor.easyriding.car.connection;

import com.polidea.rxandroidble2.scan.ScanResult;
import com.dorvonor.easyriding.car.BasePresenter;

/**
 * Presenter side of the connection screen: scanning, connecting, and reacting to adapter state.
 */
public interface ConnectContract$Presenter extends BasePresenter<ConnectContract$View> {

    void startDiscovering();

    void stopDiscovering();

    void tryConnecting(ScanResult result);

    /**
     * Registers for adapter state changes; the READY state starts discovery.
     */
    void setStateListener();
}
