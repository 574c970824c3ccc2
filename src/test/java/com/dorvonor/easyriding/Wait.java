package com.dorvonor.easyriding;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: RxJava's own threads finish work meanwhile. */
public final class Wait {
    private Wait() {
    }

    /** Runs the main looper, and lets RxJava's threads work, for the given time. */
    public static void during(long millis) {
        long end = System.currentTimeMillis() + millis;
        // This is bound by until's 10-second limit, so millis must stay under 10000 or
        // AssertionError is thrown.
        until(() -> System.currentTimeMillis() > end);
    }

    public static void until(BooleanSupplier condition) {
        // The limit is measured on the wall clock because RxJava threads run in real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle() runs only tasks already queued, and results that background threads post
            // later are caught on the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                // The short sleep gives background threads time without busy spinning.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
