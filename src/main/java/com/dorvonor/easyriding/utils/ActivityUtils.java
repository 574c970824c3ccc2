package com.dorvonor.easyriding.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class ActivityUtils {

    /**
     * Adds the fragment into the container with the given id and commits at once.
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        // commit() only schedules the transaction, so the fragment is not yet attached when this
        // returns.
        fragmentManager.beginTransaction().add(frameId, fragment).commit();
    }
}
