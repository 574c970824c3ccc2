/*
 * Stand-in for one of the company's BLE scooters, a device that is not rebuilt here. Through
 * Robolectric's Bluetooth shadows it advertises the scan record it is given, accepts the app's
 * connection with the FFF1 write and FFF2 notify characteristics and the OTA characteristics of
 * one kind (8258 or 3432), acknowledges and keeps every write per characteristic (or, when told,
 * refuses writes), sends the notifications it is given, and can drop the link. The app's real
 * BleManager and RxAndroidBle run against it.
 */
package com.dorvonor.easyriding.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInScooter {

    public enum OtaKind { OTA_8258, OTA_3432 }

    private static final UUID SERVICE = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
    public static final UUID FFF1 = UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB");
    private static final UUID FFF2 = UUID.fromString("0000FFF2-0000-1000-8000-00805F9B34FB");
    public static final UUID OTA_8258 = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b12");
    public static final UUID OTA_3432_FFC1 = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    public static final UUID OTA_3432_FFC2 = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
    private static final UUID OTA_SERVICE_8258 = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1912");
    private static final UUID OTA_SERVICE_3432 = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String mac;
    private final int rssi;
    private final byte[] scanRecord;
    private final Map<UUID, List<byte[]>> writes = new ConcurrentHashMap<>();
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private boolean answering = true;

    public StandInScooter(String mac, int rssi, byte[] scanRecord, OtaKind otaKind) {
        this.mac = mac;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setGattConnectionInterceptor(newGatt -> accept(newGatt, otaKind));
    }

    /** A scan record whose complete local name is the given name, after the usual flags. */
    public static byte[] namedRecord(String name) {
        byte[] record = new byte[5 + name.length()];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (name.length() + 1);
        record[4] = 0x09;
        for (int i = 0; i < name.length(); i++) {
            record[5 + i] = (byte) name.charAt(i);
        }
        return record;
    }

    /** Sends one advertisement to every scan that runs now. */
    public void advertise() {
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(scanRecord), rssi,
                SystemClock.elapsedRealtimeNanos());
        // Every registered callback gets the result whatever its filters, while a real scanner
        // reports only results that match a scan's filters.
        for (ScanCallback callback : new ArrayList<>(
                shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private void accept(BluetoothGatt newGatt, OtaKind otaKind) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(writable(FFF1));
        notify = new BluetoothGattCharacteristic(FFF2, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        BluetoothGattService ota;
        if (otaKind == OtaKind.OTA_8258) {
            ota = new BluetoothGattService(OTA_SERVICE_8258, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            ota.addCharacteristic(writable(OTA_8258));
        } else {
            ota = new BluetoothGattService(OTA_SERVICE_3432, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            ota.addCharacteristic(writable(OTA_3432_FFC1));
            ota.addCharacteristic(writable(OTA_3432_FFC2));
        }
        shadow.addDiscoverableService(ota);
        shadow.allowCharacteristicNotification(notify);
        shadow.setGattCallback(new Recorder(shadow.getGattCallback()));
        if (answering) {
            shadow.notifyConnection(mac);
        }
    }

    /** While false, a connection attempt waits until answer() is called. */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** Accepts the connection attempt that is waiting. */
    public void answer() {
        answering = true;
        shadowOf(gatt).notifyConnection(mac);
    }

    private static BluetoothGattCharacteristic writable(UUID uuid) {
        return new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    /** Every value written to the characteristic, oldest first. */
    public List<byte[]> writes(UUID characteristic) {
        List<byte[]> list = writes.get(characteristic);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    /** Sends one notification on FFF2. */
    public void notify(byte[] value) {
        // The notification is sent whether or not the app enabled notifications, while a real
        // device notifies only after its client configuration descriptor is written.
        notify.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, value);
    }

    /** From now on the scooter refuses every write. */
    public void refuseWrites() {
        shadowOf(gatt).setWriteCharacteristicResult(1);
    }

    /** The scooter drops the link from its side. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(mac);
    }

    public boolean isConnecting() {
        return gatt != null && !shadowOf(gatt).isConnected();
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** Passes every GATT event on to the app's callback, keeping each acknowledged write. */
    private final class Recorder extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Recorder(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writes.computeIfAbsent(c.getUuid(), k -> Collections.synchronizedList(new ArrayList<>()))
                        .add(c.getValue().clone());
            }
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            app.onCharacteristicChanged(g, c, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }
    }
}
