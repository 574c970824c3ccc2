/*
 * Application subclass that stores itself in a static field when created, so getInstance can
 * supply a Context anywhere, and initializes the Aria and Utils libraries.
 */
package com.dorvonor.easyriding;

import android.app.Application;
import android.content.Context;

import com.arialyy.aria.core.Aria;
import com.blankj.utilcode.util.Utils;

public class RNDApplication extends Application {

    private static RNDApplication rndApplication;

    private String type;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getInstance() {
        return rndApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        rndApplication = this;
        type = "00";
        Aria.init(this);
        Utils.init(this);
    }
}
