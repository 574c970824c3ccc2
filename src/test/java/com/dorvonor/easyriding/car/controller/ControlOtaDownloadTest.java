package com.dorvonor.easyriding.car.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvonor.easyriding.Scooters;
import com.dorvonor.easyriding.Wait;
import com.dorvonor.easyriding.stubs.StandInScooter;
import com.dorvonor.easyriding.utils.OtaHelper;
import com.dorvonor.reset.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlOtaDownloadTest {

    @Test
    public void failedDownloadEndsOtaThenFinishedDownloadIsFlashedWith8258Flow() throws IOException {
        StandInScooter scooter = new StandInScooter("AA:BB:CC:DD:EE:30", -50, StandInScooter.namedRecord("RND-30"), StandInScooter.OtaKind.OTA_8258);
        ControlActivity activity = Scooters.connected(scooter);
        // Aria hands a download's end to the presenter through its generated proxy
        ControlPresenter$$DownloadListenerProxy proxy = new ControlPresenter$$DownloadListenerProxy();
        proxy.setListener(Scooters.presenter(activity));

        // A null task with a network error stands for a failed download; after it, the OTA button
        // must be usable again.
        proxy.onTaskFail(null, new IOException("offline"));
        assertEquals("download failed, please check the status of your network", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.ota).isEnabled());
        assertTrue(scooter.writes(StandInScooter.OTA_8258).isEmpty());

        // Forty bytes, 0xA0 to 0xC7, each different, so a block sent in the wrong place shows up;
        // (40 + 15) / 16 gives 3 blocks of 16.
        byte[] firmware = new byte[40];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) (0xA0 + i);
        }
        // The file has to be in place before onTaskComplete, as the completion path reads the
        // firmware from there.
        Files.write(new File(activity.getFilesDir(), "ota.bin").toPath(), firmware);
        proxy.onTaskComplete(null);
        Wait.until(() -> "Update successfully!".equals(ShadowToast.getTextOfLatestToast()));

        OtaHelper helper = new OtaHelper(firmware);
        List<byte[]> writes = scooter.writes(StandInScooter.OTA_8258);
        // The count is two start commands, the three blocks, then the end command for a block
        // count of 3.
        assertEquals(3 + 3, writes.size());
        assertArrayEquals(new byte[]{0x00, (byte) 0xff}, writes.get(0));
        assertArrayEquals(new byte[]{0x01, (byte) 0xff}, writes.get(1));
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(helper.getPackage(i), writes.get(2 + i));
        }
        assertArrayEquals(helper.getLastPackageCmd(3), writes.get(5));
        assertEquals("OTA", ((android.widget.Button) activity.findViewById(R.id.ota)).getText().toString());
    }
}
