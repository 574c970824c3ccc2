/*
 * Runs the splash activity under Robolectric and checks its two panels and its mode buttons. The
 * toggle swaps the modes and details panels through a timed transition, turning itself to 180
 * degrees and back, and ignores clicks while a transition runs. Each mode button plays its own
 * Lottie animation and stops and rewinds the others.
 */
package com.dorvonor.easyriding.car.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.dorvonor.easyriding.Wait;
import com.dorvonor.reset.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void toggleSwapsPanelsAndModeButtonPlaysItsAnimation() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View modes = activity.findViewById(R.id.modes);
        View details = activity.findViewById(R.id.details);
        View toggle = activity.findViewById(R.id.button_change);
        assertEquals(View.VISIBLE, modes.getVisibility());
        assertEquals(View.INVISIBLE, details.getVisibility());

        toggle.performClick();
        // The flag is set at once on the click, before any main looper time passes.
        assertTrue(activity.isAnimating);
        toggle.performClick(); // dropped: a transition runs
        // 1000 ms of main looper time lets the single transition finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(View.INVISIBLE, modes.getVisibility());
        assertEquals(180f, toggle.getRotation(), 0.01f);

        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, modes.getVisibility());
        assertEquals(View.INVISIBLE, details.getVisibility());
        assertEquals(0f, toggle.getRotation(), 0.01f);

        LottieAnimationView easy = activity.findViewById(R.id.lottie_mode_easy);
        LottieAnimationView normal = activity.findViewById(R.id.lottie_mode_normal);
        LottieAnimationView pro = activity.findViewById(R.id.lottie_mode_pro);
        // The compositions load asynchronously, so no mode button is pressed until all three are
        // set.
        Wait.until(() -> easy.getComposition() != null && normal.getComposition() != null && pro.getComposition() != null);
        activity.findViewById(R.id.button_mode_pro).performClick();
        // Pro plays for 300 ms so that it has moved past its start when normal is pressed; its
        // progress of 0 below shows that it was rewound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.findViewById(R.id.button_mode_normal).performClick();
        assertTrue(normal.isAnimating());
        assertFalse(pro.isAnimating());
        assertEquals(0f, pro.getProgress(), 0f);
        assertEquals(0f, easy.getProgress(), 0f);
    }
}
