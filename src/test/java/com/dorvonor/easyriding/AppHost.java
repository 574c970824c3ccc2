/*
 * Builds screens under Robolectric and prints their visible view tree to standard output as
 * indented text, so a layout can be read without a device. Each test creates an activity and hands
 * it to show, which prints the class name and title and then walks the decor view through print.
 */
package com.dorvonor.easyriding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorvonor.easyriding.car.splash.SplashActivity;
import com.dorvonor.easyriding.stubs.StandInScooter;
import com.jaychang.srv.SimpleRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, as the README says: Robolectric creates RNDApplication, then the
 * launcher's ConnectActivity with two stand-in scooters nearby (one "RND" scooter, one other
 * device), and prints what the screen shows. Not part of the test run; started by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void connectionScreen() {
        // Both devices use the same OTA kind and differ in MAC, RSSI and advertised name, so the
        // printed list shows which of them the scan keeps.
        StandInScooter scooter = new StandInScooter("C4:7F:51:00:00:01", -58, StandInScooter.namedRecord("RND-S1"), StandInScooter.OtaKind.OTA_3432);
        StandInScooter other = new StandInScooter("C4:7F:51:00:00:02", -71, StandInScooter.namedRecord("Headset"), StandInScooter.OtaKind.OTA_3432);
        show(Scooters.listed(scooter, other));
    }

    @Test
    public void modeScreen() {
        // setup() runs the activity through create, start and resume, so its views are laid out
        // before printing.
        show(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped with its whole subtree, because isShown is false when the view
        // or any ancestor is not visible.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Non-empty text is printed as is and button text is printed in brackets, e.g. a
            // button reading Retry prints as [Retry].
            System.out.println(indent + (view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        } else if (view.getId() != View.NO_ID && !(view instanceof ViewGroup) || view instanceof SimpleRecyclerView) {
            System.out.println(indent + "<" + view.getResources().getResourceEntryName(view.getId()) + ">");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Indentation grows only under a SimpleRecyclerView, so list cells stand out while
                // other nesting stays flat.
                print(((ViewGroup) view).getChildAt(i), indent + (view instanceof SimpleRecyclerView ? "  " : ""));
            }
        }
    }
}
