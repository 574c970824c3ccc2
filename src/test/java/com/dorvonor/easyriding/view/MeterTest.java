/*
 * Draws a Meter at 540 by 600 with a maximum speed of 25 through DrawLog. It checks the texts
 * drawn, the font of the speed digits and the colour of the battery arc for several battery levels
 * and both unit settings.
 */
package com.dorvonor.easyriding.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeterTest {

    private static DrawLog draw(float speed, float battery, boolean imperial) {
        Meter meter = new Meter(RuntimeEnvironment.getApplication(), null);
        meter.setMaxSpeed(25);
        meter.setSpeed(speed);
        meter.setBattery(battery);
        meter.setImperialUnits(imperial);
        return DrawLog.drawn(meter, 540, 600);
    }

    /** The colour of the battery arc: the last path drawn with a plain colour. */
    private static int batteryColor(DrawLog log) {
        // size - 2 is right only while exactly one path is drawn after the battery arc; another
        // path drawn later in Meter would move the index.
        return log.pathPaints.get(log.pathPaints.size() - 2).getColor();
    }

    @Test
    public void drawsSpeedInNumbersFontWithKmhAndBatteryArc() {
        DrawLog log = draw(7.25f, 80, false);
        assertTrue(log.texts.contains("km/h"));
        // 7.25 is drawn as two texts in a row, "07" then ".2", so the tenths follow the
        // zero-padded whole part.
        int big = log.texts.indexOf("07");
        assertEquals(".2", log.texts.get(big + 1));
        Typeface face = log.textPaints.get(big).getTypeface();
        // The big digits use a typeface of their own, not the default.
        assertNotEquals(Typeface.DEFAULT, face);
        assertEquals(Color.parseColor("#105acb"), batteryColor(log));
    }

    @Test
    public void unitAndBatteryColourFollowSettings() {
        DrawLog low = draw(0, 20, true);
        assertTrue(low.texts.contains("mi/h"));
        assertTrue(!low.texts.contains("km/h"));
        // 20 and 33 both give #c01804 while 50 gives #5dffd7, so the low colour reaches 33 but not
        // 50.
        assertEquals(Color.parseColor("#c01804"), batteryColor(low));
        assertEquals(Color.parseColor("#5dffd7"), batteryColor(draw(0, 50, true)));
        assertEquals(Color.parseColor("#c01804"), batteryColor(draw(0, 33, true)));
    }
}
