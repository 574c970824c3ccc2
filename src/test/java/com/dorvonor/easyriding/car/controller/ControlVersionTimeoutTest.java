/*
 * Checks that the controller screen gives up on the mother board version when many packets arrive
 * with no version reply. It then shows the unknown text, and the count of requests on FFF1 stops
 * at 21.
 */
package com.dorvonor.easyriding.car.controller;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dorvonor.easyriding.Scooters;
import com.dorvonor.easyriding.Wait;
import com.dorvonor.easyriding.stubs.StandInScooter;
import com.dorvonor.easyriding.utils.FormatUtil;
import com.dorvonor.reset.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlVersionTimeoutTest {

    @Test
    public void hundredPacketsWithoutVersionGiveUpAfterTwentyOneRequests() {
        StandInScooter scooter = new StandInScooter("AA:BB:CC:DD:EE:41", -50, StandInScooter.namedRecord("RND-41"), StandInScooter.OtaKind.OTA_8258);
        ControlActivity activity = Scooters.connected(scooter);
        TextView version = activity.findViewById(R.id.ver);
        byte[] other = FormatUtil.hexStringToByteArray("55010203");
        // With a request on the first packet and on every fifth after it, 101 packets give
        // requests at 1, 6, … 101, which is the 21 asserted below.
        for (int i = 0; i < 101; i++) {
            scooter.notify(other);
        }
        Wait.until(() -> version.getText().length() > 0);
        assertEquals("unknown mother board version", version.getText().toString());
        Wait.until(() -> scooter.writes(StandInScooter.FFF1).size() == 21);
    }
}
