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
public class ControlReadingsTest {

    /**
     * Its bytes 0x68, 0x10 are read low byte first as 4200, which shows as 42.0V.
     */
    private static final byte[] STATUS = FormatUtil.hexStringToByteArray("5501020304050607681000000000000000000000");

    @Test
    public void packetsShowVoltageAndAskForVersionEveryFifthUntilItComes() {
        StandInScooter scooter = new StandInScooter("AA:BB:CC:DD:EE:40", -50, StandInScooter.namedRecord("RND-40"), StandInScooter.OtaKind.OTA_3432);
        ControlActivity activity = Scooters.connected(scooter);
        TextView voltage = activity.findViewById(R.id.v);
        TextView version = activity.findViewById(R.id.ver);

        for (int i = 0; i < 6; i++) {
            scooter.notify(STATUS);
        }
        // Six packets give two requests, which fits one request on the first packet and one on
        // every fifth after it.
        Wait.until(() -> scooter.writes(StandInScooter.FFF1).size() == 2);
        assertEquals("主板读取电压：42.0V", voltage.getText().toString());
        assertEquals("F04D02", FormatUtil.byteArrayToHexString(scooter.writes(StandInScooter.FFF1).get(1)));

        // the short reply carries its version after the header, the long one from byte 5
        scooter.notify(FormatUtil.hexStringToByteArray("554D02A1B2"));
        Wait.until(() -> version.getText().toString().equals("mother board version：A1B2"));
        scooter.notify(FormatUtil.hexStringToByteArray("554D020000A1B2C3D4"));
        Wait.until(() -> version.getText().toString().equals("mother board version：A1B2C3D4"));
        for (int i = 0; i < 10; i++) {
            scooter.notify(STATUS);
        }
        // Lets queued work run before counting, so a request sent late because of the ten packets
        // would still be seen.
        Wait.until(() -> true);
        assertEquals(2, scooter.writes(StandInScooter.FFF1).size());

        // a packet that comes while no view is taken is passed over, and the link stays
        ControlContract.Presenter presenter = Scooters.presenter(activity);
        presenter.dropView();
        scooter.notify(STATUS);
        // Gives the packet that is passed over time to be handled while no view is taken.
        Wait.during(300);
        presenter.takeView((ControlContract.View) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_controller));
        // Here 0xA0, 0x0F read low byte first give 4000, so 40.0V, which sets this reading apart
        // from the earlier 42.0V.
        scooter.notify(FormatUtil.hexStringToByteArray("5501020304050607A00F00000000000000000000"));
        Wait.until(() -> voltage.getText().toString().equals("主板读取电压：40.0V"));
    }
}
