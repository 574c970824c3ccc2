/*
 * Declares the two sides of the connection screen's presenter–view pair: the presenter starts and
 * stops discovery, tries to connect to a picked scan result and listens for Bluetooth state, and
 * the view is told of each of these steps.
 */
package com.dorvonor.easyriding.car.connection;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.dorvonor.easyriding.car.BasePresenter;

/**
 * Pairs the presenter and view interfaces of the connection screen.
 */
public class ConnectContract {

    public interface Presenter extends BasePresenter<View> {

        void startDiscovering();

        void stopDiscovering();

        void tryConnecting(ScanResult result);

        void setStateListener();
    }

    public interface View {

        void onDiscoverStarted();

        void onDiscoverStopped();

        void onCarFound(ScanResult scanResult);

        void onTryConnecting();

        /**
         * The state arrives together with a click listener for the view to attach.
         */
        void onStateChanged(RxBleClient.State state, android.view.View.OnClickListener clickListener);
    }
}
