/*
 * Stand-in, under Robolectric, for the loading of android-gif-drawable's native decoder: that
 * library is an Android build and can't load on the JVM. ShadowGifInfoHandle decodes instead.
 */
package com.dorvonor.easyriding.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pl.droidsonroids.gif.LibraryLoader", isInAndroidSdk = false)
public class ShadowGifLibraryLoader {

    /**
     * This loads nothing, unlike the real loader, which loads the native decoder.
     */
    @Implementation
    protected static void loadLibrary() {
    }
}
