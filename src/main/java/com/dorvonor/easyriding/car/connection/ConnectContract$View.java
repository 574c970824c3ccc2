package com.dorvonor.easyriding.car.connection;

import android.view.View;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.scan.ScanResult;

/**
 * View side of the connection screen, driven by the presenter's scan and state callbacks.
 */
public interface ConnectContract$View {

    void onDiscoverStarted();

    void onDiscoverStopped();

    void onCarFound(ScanResult scanResult);

    void onTryConnecting();

    /**
     * The click listener may be null for states that have no settings screen to open.
     */
    void onStateChanged(RxBleClient.State state, View.OnClickListener clickListener);
}
