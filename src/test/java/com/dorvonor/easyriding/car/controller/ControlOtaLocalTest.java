package com.dorvonor.easyriding.car.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.widget.Button;
import android.widget.ProgressBar;

import com.dorvonor.easyriding.Scooters;
import com.dorvonor.easyriding.Wait;
import com.dorvonor.easyriding.stubs.StandInScooter;
import com.dorvonor.reset.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlOtaLocalTest {

    @Test
    public void otaButtonFlashesBundledFirmwareWith3432Flow() throws Exception {
        StandInScooter scooter = new StandInScooter("AA:BB:CC:DD:EE:20", -50, StandInScooter.namedRecord("RND-20"), StandInScooter.OtaKind.OTA_3432);
        ControlActivity activity = Scooters.connected(scooter);
        Button ota = activity.findViewById(R.id.ota);
        ota.performClick();
        assertEquals(false, ota.isEnabled());
        assertEquals(false, activity.findViewById(R.id.reset).isEnabled());
        Wait.until(() -> "Update successfully!".equals(ShadowToast.getTextOfLatestToast()));

        byte[] firmware = Files.readAllBytes(new File(activity.getFilesDir(), "ota.bin").toPath());
        byte[] bundled = activity.getAssets().open("bk3432_g100_1793_2209_20240222_ota.bin").readAllBytes();
        assertArrayEquals(bundled, firmware);
        assertEquals(1, scooter.writes(StandInScooter.OTA_3432_FFC1).size());
        // The prepare write is exactly the firmware's first 16 bytes.
        assertArrayEquals(Arrays.copyOf(firmware, 16), scooter.writes(StandInScooter.OTA_3432_FFC1).get(0));
        List<byte[]> packets = scooter.writes(StandInScooter.OTA_3432_FFC2);
        // Rounds up, so a firmware of 33 bytes would need 3 packets.
        assertEquals((firmware.length + 15) / 16, packets.size());
        for (int i = 0; i < packets.size(); i++) {
            // Each 18-byte packet holds its index in byte 0 and 16 data bytes from byte 2; byte 1
            // is not checked here.
            assertEquals(18, packets.get(i).length);
            assertEquals(i, packets.get(i)[0]);
            for (int j = 0; j < 16; j++) {
                // A short last block is padded with 0xFF up to 16 bytes.
                byte expected = i * 16 + j < firmware.length ? firmware[i * 16 + j] : (byte) 0xff;
                assertEquals(expected, packets.get(i)[2 + j]);
            }
        }
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.otaProgressBar)).getProgress());
        assertEquals("OTA", ota.getText().toString());
        assertTrue(ota.isEnabled());
        assertTrue(activity.findViewById(R.id.reset).isEnabled());
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // a write that fails ends the update with an error
        scooter.refuseWrites();
        // The OTA button is enabled again after the first run, so this click starts a second
        // update that meets the refused writes.
        ota.performClick();
        Wait.until(() -> "Update error!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
