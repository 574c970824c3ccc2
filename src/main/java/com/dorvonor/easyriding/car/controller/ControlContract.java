/*
 * Defines the two halves of the control screen's presenter–view pair. The Presenter takes commands
 * from the screen and manages the car connection. The View gets connection state, raw incoming
 * packets, toast messages and OTA progress back.
 */
package com.dorvonor.easyriding.car.controller;

import android.content.Context;

import com.dorvonor.easyriding.car.BasePresenter;
import com.dorvonor.easyriding.data.model.RndCar;

public class ControlContract {

    public interface  Presenter extends BasePresenter<View> {
        void connect();

        void disconnect();

        boolean isConnected();

        RndCar getCar();

        void reset();

        void lock(boolean b);

        void zeroStart(boolean b);

        void cruise(boolean b);

        void childrenMode(boolean b);

        void setUp4NeoLine(int mode);

        void resetOdm();

        void setOdm(int mile);

        void releaseSpd();

        void resetSpd();

        void testModeOff();

        void testModeOn();

        void checkVersion();

        /**
         * DebugFragment passes its own getContext() here.
         */
        void otaLocal(Context context);
    }

    public interface View {
        void onDisconnecting();

        void onDisconnected();

        void onConnected();

        /**
         * DebugFragment reads voltage and mother board version replies out of these raw packets.
         */
        void onReceivedDataBytes(byte[] dataBytes);

        void onStartModeChanged(boolean b);

        void onCruiseChanged(boolean b);

        void onLockStateChanged(boolean b);

        void onToasted(String msg);

        void onOtaProgressUpdate(int i);

        void onOtaComplete();

        void onOtaStart();
    }
}
