/*
 * Checks ExCountDownTimer against the main looper's clock. It calls its callback once when the
 * delay has passed, counts from the latest start, and calls back at once for a delay of zero.
 */
package com.dorvonor.easyriding.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ExCountDownTimerTest {

    @Test
    public void finishesOnceWhenTheDelayHasPassed() {
        AtomicInteger finished = new AtomicInteger();
        new ExCountDownTimer(4500, finished::incrementAndGet).start();
        // At 4499 of 4500 ms nothing has run; the final millisecond triggers the callback, and ten
        // more seconds bring no second call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4499));
        assertEquals(0, finished.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, finished.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, finished.get());
    }

    @Test
    public void startAgainWhilePendingFinishesOnceFromTheLastStart() {
        AtomicInteger finished = new AtomicInteger();
        ExCountDownTimer timer = new ExCountDownTimer(4500, finished::incrementAndGet);
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        timer.start();
        // The restart at 2000 ms moves the end to 6500 ms. By 6499 ms the first start's 4500 ms
        // point has passed without a call, so that earlier schedule was dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4499));
        assertEquals(0, finished.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, finished.get());
    }

    @Test
    public void noDelayFinishesAtOnce() {
        AtomicInteger finished = new AtomicInteger();
        // Zero delay calls back inside start(), with no looper time at all.
        new ExCountDownTimer(0, finished::incrementAndGet).start();
        assertEquals(1, finished.get());
    }
}
