/*
 * Drives a car over BLE from a control screen. Each user action becomes one or more hex command
 * strings, which are decoded to bytes and written to BleManager.UUID_SET, and the attached view is
 * then told the result. connect registers a listener that forwards connection events and received
 * bytes to the view, and it picks the car type (-1 or 3) from an OTA-service check; cruise and
 * setOdm choose their commands by that type. A firmware update starts either from otaLocal, which
 * copies a bundled image, or from an Aria download whose completion reaches downLoadComplete
 * through the generated listener proxy. Both paths end in readBin, which writes packets one
 * acknowledged write at a time on an io thread and reports progress on the main thread.
 */
package com.dorvonor.easyriding.car.controller;

import android.content.Context;
import android.util.Log;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.dorvonor.easyriding.RNDApplication;
import com.dorvonor.easyriding.data.ble.BleListener;
import com.dorvonor.easyriding.data.ble.BleListener.OnSendCmdListener;
import com.dorvonor.easyriding.data.ble.BleManager;
import com.dorvonor.easyriding.data.model.RndCar;
import com.dorvonor.easyriding.utils.FormatUtil;
import com.dorvonor.easyriding.utils.OtaHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ControlPresenter implements ControlContract.Presenter {
    private final String TAG = ControlPresenter.class.getSimpleName();
    /**
     * Set by takeView and cleared by dropView; the connect listener's callbacks and the type-0 OTA
     * observer test it for null before use.
     */
    private ControlContract.View mView;
    /**
     * Shared singleton through which every command, connection query and OTA packet write in this
     * class passes.
     */
    private final BleManager bleManager = BleManager.getInstance();
    /**
     * Null until the OTA-service check in onConnected reports back; it then holds type -1 or 3,
     * and cruise and setOdm call getType on it.
     */
    private RndCar car = null;

    //>>>>>>>>>>>>>>>>>>>>>>>>>>>-OTA相关->>>>>>>>>>>>>>>>>>>>>
    private boolean initialization = false;
    String downloadUrl = "";
    /**
     * Chooses the packet sequence in readBin: 1 runs the FFC1/FFC2 path, and 0 runs the
     * UUID_OTA_8258 path. otaLocal sets it to 1 and nothing resets it.
     */
    int otaType = 0;
    /**
     * Step counter shared between the OTA emitter loop on an io thread and the BLE write
     * callbacks, hence volatile; -1 tells the loop to stop.
     */
    volatile int packageIndex = 0;
    /**
     * True when the previous OTA write has been acknowledged and the loop may issue the next one;
     * it is volatile for the same cross-thread reason as packageIndex.
     */
    volatile boolean written = true;

    /**
     * Registers this presenter with Aria so that the generated proxy can deliver download
     * callbacks, then removes any download tasks Aria already holds.
     */
    ControlPresenter() {
        Aria.download(this).register();
        Aria.download(this).removeAllTask(true);
    }

    @Override
    public RndCar getCar() {
        return car;
    }

    @Override
    public void childrenMode(final boolean on) {
        List<String> cmdArr = new ArrayList<>();
        if (on) {
            cmdArr.add("F052033216CC003219F500321CF500");
            cmdArr.add("F04C0301");
        } else {
            cmdArr.add("F052033216F50032199801321CA602");
            cmdArr.add("F04C0303");
        }
        // No scheduler is set, so the chain runs on the caller's thread: each hex string is
        // decoded and sent in list order, then onComplete notifies the view. A decoding error goes
        // to the empty onError, which skips the rest of the commands and the view update. The
        // other command methods without timing follow the same pattern.
        Observable.fromIterable(cmdArr)
                .map(FormatUtil::hexStringToByteArray)
                .subscribe(new Observer<byte[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        // The two-argument sendCmd takes no listener, so nothing waits for the
                        // device to acknowledge before the next command or the view update.
                        bleManager.sendCmd(BleManager.UUID_SET, bytes);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs once, after both commands have been handed to sendCmd.
                        mView.onToasted("children mode " + (on ? "on!" : "off!"));
                    }
                });
    }

    @Override
    public void takeView(ControlContract.View view) {
        this.mView = view;
    }

    @Override
    public void dropView() {
        this.mView = null;
    }

    // BLE操作
    @Override
    public void connect() {
        // A second call while connected only logs the device address and registers no new
        // listener.
        if (bleManager.isConnected()) {
            Log.d(TAG, bleManager.getCurrent().getMacAddress() + " is already connected!");
        } else {
            bleManager.connect(new BleListener.OnConnectListener() {
                @Override
                public void onConnectStateChanged(String name) {

                }

                @Override
                public void onConnected(String name) {
                    // The view is notified before the OTA-service check below assigns car.
                    if (mView != null) mView.onConnected();
                    // the car type depends on which OTA service the device exposes
                    bleManager.checkIs8258UUIDor3432UUID(BleManager.UUID_OTA_8258, new OnSendCmdListener() {
                        @Override
                        public void onSuccess() {
                            // Success yields type -1 and onError yields type 3; these are the only
                            // two values cruise's first two branches and setOdm's type-3 branch
                            // test for.
                            car = new RndCar(-1);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            car = new RndCar(3);
                        }
                    });
                }

                @Override
                public void onDisconnecting(String name) {
                    if (mView != null)
                        mView.onDisconnecting();
                }

                @Override
                public void onDisconnected() {
                    if (car != null) {
                        // Only the timer is stopped; car keeps its object and type until the next
                        // connection replaces it.
                        car.StopTimer();
                    }
                    if (mView != null)
                        mView.onDisconnected();
                }

                @Override
                public void onError(int errorCode, String msg) {

                }

                @Override
                public void onReceivedDat(byte[] data) {
                    // The bytes reach the view exactly as received, with no parsing in this class.
                    if (mView != null)
                        mView.onReceivedDataBytes(data);
                }
            });
        }
    }

    @Override
    public void disconnect() {
        bleManager.disconnect();
    }

    @Override
    public boolean isConnected() {
        return bleManager.isConnected();
    }

    @Override
    public void lock(final boolean on) {
        List<String> cmdArr = new ArrayList<>();
        // One command for each state; onLockStateChanged reports the requested state, not a state
        // read back from the device.
        if (on) {
            cmdArr.add("F041");
        } else {
            cmdArr.add("F042");
        }
        Observable.fromIterable(cmdArr)
                .map(FormatUtil::hexStringToByteArray)
                .subscribe(new Observer<byte[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        bleManager.sendCmd(BleManager.UUID_SET, bytes);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        mView.onLockStateChanged(on);
                    }
                });
    }

    @Override
    public void zeroStart(final boolean on) {
        List<String> cmdArr = new ArrayList<>();
        // on sends the command ending in 00 and off the one ending in 01; the view receives the
        // requested on value.
        if (on) {
            cmdArr.add("F04C0200");
        } else {
            cmdArr.add("F04C0201");
        }
        Observable.fromIterable(cmdArr)
                .map(FormatUtil::hexStringToByteArray)
                .subscribe(new Observer<byte[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        bleManager.sendCmd(BleManager.UUID_SET, bytes);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        mView.onStartModeChanged(on);
                    }
                });
    }

    @Override
    public void cruise(final boolean on) {
        List<String> cmdArr = new ArrayList<>();
        // the cruise command differs by car type
        if (on) {
            // Three variants by car type: -1, 3, and any other value. For example, type 3 with on
            // = true sends F04C1701. getType is called directly, so connect must already have set
            // car.
            if (car.getType() == -1)
                cmdArr.add("F04C1301");
            else if (car.getType() == 3)
                cmdArr.add("F04C1701");
            else
                cmdArr.add("F04C2101");
        } else {
            if (car.getType() == -1)
                cmdArr.add("F04C1300");
            else if (car.getType() == 3)
                cmdArr.add("F04C1700");
            else
                cmdArr.add("F04C2100");
        }

        Observable.fromIterable(cmdArr)
                .map(FormatUtil::hexStringToByteArray)
                .subscribe(new Observer<byte[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        bleManager.sendCmd(BleManager.UUID_SET, bytes);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        mView.onCruiseChanged(on);
                    }
                });
    }

    @Override
    public void resetOdm() {
        List<String> cmdArr = new ArrayList<>();
        // This is the same single command that reset() sends; only the toast text differs.
        cmdArr.add("F066FF");

        Observable.fromIterable(cmdArr)
                .map(FormatUtil::hexStringToByteArray)
                .subscribe(new Observer<byte[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        bleManager.sendCmd(BleManager.UUID_SET, bytes);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        mView.onToasted("Pls restart device to active.");
                    }
                });
    }

    @Override
    public void releaseSpd() {
        List<String> cmdArr = new ArrayList<>();
        cmdArr.add("F0520232196A02");  //release spd
        // This second command also closes childrenMode's off branch, resetSpd and gears 1 to 3 and
        // 5 of setUp4NeoLine; here it is sent after the first, in list order.
        cmdArr.add("F04C0303");

        Observable.fromIterable(cmdArr)
                .map(FormatUtil::hexStringToByteArray)
                .subscribe(new Observer<byte[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        bleManager.sendCmd(BleManager.UUID_SET, bytes);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        mView.onToasted("release Spd success");
                    }
                });
    }

    @Override
    public void resetSpd() {
        List<String> cmdArr = new ArrayList<>();
        cmdArr.add("F0520232199C01");//reset spd
        // Follows the same two-step pattern as releaseSpd, differing only in the first command and
        // the toast.
        cmdArr.add("F04C0303");

        Observable.fromIterable(cmdArr)
                .map(FormatUtil::hexStringToByteArray)
                .subscribe(new Observer<byte[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        bleManager.sendCmd(BleManager.UUID_SET, bytes);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        mView.onToasted("reset Spd success");
                    }
                });
    }

    @Override
    public void testModeOn() {
        List<String> cmdArr = new ArrayList<>();
        cmdArr.add("F04C0601"); // test mode open
        // Sends its single command synchronously, then toasts.
        Observable.fromIterable(cmdArr)
                .map(FormatUtil::hexStringToByteArray)
                .subscribe(new Observer<byte[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        bleManager.sendCmd(BleManager.UUID_SET, bytes);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        mView.onToasted("test Mode On");
                    }
                });
    }

    @Override
    public void testModeOff() {
        List<String> cmdArr = new ArrayList<>();
        cmdArr.add("F04C0600"); // test mode close

        Observable.fromIterable(cmdArr)
                .map(FormatUtil::hexStringToByteArray)
                .subscribe(new Observer<byte[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        bleManager.sendCmd(BleManager.UUID_SET, bytes);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        mView.onToasted("test Mode Off");
                    }
                });
    }

    @Override
    public void reset() {
        List<String> cmdArr = new ArrayList<>();
        cmdArr.add("F066FF");  // reset odm

        // Same pattern as resetOdm, with its own toast text.
        Observable.fromIterable(cmdArr)
            .map(FormatUtil::hexStringToByteArray)
            .subscribe(new Observer<byte[]>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(byte[] bytes) {
                    bleManager.sendCmd(BleManager.UUID_SET, bytes);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                    mView.onToasted("重置成功");
                }
            });
    }

    @Override
    public void checkVersion() {
        List<String> cmdArr = new ArrayList<>();
        cmdArr.add("F04D02");  // read version

        Observable.fromIterable(cmdArr)
                .map(FormatUtil::hexStringToByteArray)
                .subscribe(new Observer<byte[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        bleManager.sendCmd(BleManager.UUID_SET, bytes);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Nothing here waits for or reads a reply, and the view is not notified.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void setOdm(int odm) {
        List<String> cmdArr = new ArrayList<>();
        // The 1000L operand makes the whole expression long, so odm * 10,000,000 does not overflow
        // int; the division then truncates. Example: odm = 1 gives 10,000,000 / 8168 = 1224.
        long newVal = odm * 1000L * 10000L / 8168L;
        String cmd ;
        // value is appended as three little-endian hex bytes
        if(car.getType()==3){
             cmd = "F0664004";
        // Each byte below 16 gets a leading 0 so that it fills two hex digits. For 1224: 1224 %
        // 256 = 200 → c8, 1224 / 256 % 256 = 4 → 04, 1224 / 65536 = 0 → 00, giving F0664004c80400.
        if (newVal % 256 <= 15) cmd += "0";
        cmd += Long.toHexString(newVal % 256);
        if(newVal / 256 % 256 <= 15) cmd += "0";
        cmd += Long.toHexString(newVal / 256 % 256);
        if (newVal / 256 / 256 <= 15) cmd += "0";
        cmd += Long.toHexString(newVal / 256 / 256);}
        else {
            // Other car types use a shorter prefix with the same three-byte order, e.g. F05cc80400
            // for odm = 1; Long.toHexString emits lowercase digits.
            cmd = "F05c";
            if (newVal % 256 <= 15) cmd += "0";
            cmd += Long.toHexString(newVal % 256);
            if (newVal / 256 % 256 <= 15) cmd += "0";
            cmd += Long.toHexString(newVal / 256 % 256);
            if (newVal / 256 / 256 <= 15) cmd += "0";
            cmd += Long.toHexString(newVal / 256 / 256);
        }
        cmdArr.add(cmd);    //set odm
        Log.d("odm", "cmd is :" + cmd);
        Observable<Long> intervalObb = Observable.interval(100, TimeUnit.MILLISECONDS);  // one command per tick
        Observable<String> cmdStringArr = Observable.fromIterable(cmdArr);
        // zip pairs each command with an interval tick, so even this single command goes out about
        // 100 ms after subscribing, on RxJava's computation scheduler. The stream completes when
        // the list runs out, which also disposes the interval.
        Observable.zip(intervalObb, cmdStringArr, (aLong, cmdString) -> cmdString)
                .map(FormatUtil::hexStringToByteArray)
                .subscribe(new Observer<byte[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        bleManager.sendCmd(BleManager.UUID_SET, bytes);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void setUp4NeoLine(int gear) {
        List<String> cmdArr = new ArrayList<>();
        // Gears 1 to 7 each select a fixed list; any other gear leaves the list empty, and zip
        // then completes without sending anything.
        switch (gear) {
            case 1: {
                cmdArr.add("F0520332157A003217CC0032183201");
                cmdArr.add("F04C0301");
                cmdArr.add("F04C0303");
                break;
            }
            case 2: {
                cmdArr.add("F0520332157A003217CC0032189C01");
                cmdArr.add("F04C0301");
                cmdArr.add("F04C0303");
                break;
            }
            case 3: {
                cmdArr.add("F052033215CC00321798013218FE01");
                cmdArr.add("F04C0301");
                cmdArr.add("F04C0303");
                break;
            }
            case 4: {
                cmdArr.add("F04C143C08");
                break;
            }
            case 5: {
                // Gear 5 queues six commands, the longest list here.
                cmdArr.add("F052033214F500321698013219A102");
                cmdArr.add("F04C0604");
                cmdArr.add("F04C1701"); // cruise on
                cmdArr.add("F04C0201");
                cmdArr.add("F04C0301");
                cmdArr.add("F04C0303");
                break;

            }
            case 6: {
                cmdArr.add("F04C153E");
                break;
            }
            case 7: {
                cmdArr.add("F04C1564");
                break;
            }
            default:
                break;
        }

        // With 150 ms ticks, gear 5's six commands go out at roughly 150, 300, 450, 600, 750 and
        // 900 ms, in list order.
        Observable<Long> intervalObb = Observable.interval(150, TimeUnit.MILLISECONDS);  // one command per tick
        Observable<String> cmdStringArr = Observable.fromIterable(cmdArr);
        Observable.zip(intervalObb, cmdStringArr, (aLong, cmdString) -> cmdString)
                .map(FormatUtil::hexStringToByteArray)
                .subscribe(new Observer<byte[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        bleManager.sendCmd(BleManager.UUID_SET, bytes);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // No gear notifies the view when its commands finish.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void otaLocal(Context context) {
        mView.onOtaStart();
        Log.d("ota", "OTA started!");
        File file = new File(RNDApplication.getInstance().getFilesDir() + "/ota.bin");
        // Any earlier image at the shared ota.bin path, which downLoadComplete also reads, is
        // removed before the asset is copied there.
        if (file.exists()) {
            file.delete();
        }
        try (InputStream inputStream = context.getAssets().open("bk3432_g100_1793_2209_20240222_ota.bin");
             OutputStream outputStream = new FileOutputStream(RNDApplication.getInstance().getFilesDir() + "/ota.bin")) {
            int len;
            byte[] buffer = new byte[1024];

            // read returns -1 at end of stream, which ends the loop; each pass writes only the len
            // bytes actually read into the 1024-byte buffer.
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            mView.onToasted("read data error");
            return;
        }
        // The streams are closed here, so readBin reads the whole copy.
        otaType = 1;
        // otaType was just set to 1 and stays 1, so a later downLoadComplete in this presenter
        // also runs the FFC1/FFC2 path.
        readBin(file);
    }

    /**
     * Reached through the Aria listener proxy. Unregistering stops further download callbacks to
     * this presenter. The image is read from the fixed ota.bin path and sent using whatever
     * otaType currently holds, which is 0 unless otaLocal has run.
     */
    void downLoadComplete(DownloadTask task) {
        Log.d("ota", "download finished!");
        Aria.download(this).unRegister();
        File file = new File(RNDApplication.getInstance().getFilesDir() + "/ota.bin");
        readBin(file);
    }

    /**
     * Also calls onOtaComplete, so the view ends its OTA state even though no packet was written.
     */
    void downLoadFail(DownloadTask task) {
        Log.d("ota", "download fail");
        mView.onToasted("download failed, please check the status of your network");
        mView.onOtaComplete();
    }

    /**
     * Loads the whole image, has OtaHelper split it into packets, then writes them one at a time,
     * advancing packageIndex only from write callbacks.
     */
    private void readBin(File file) {
        int length;
        byte[] firmware = null;
        try (FileInputStream inputStream = new FileInputStream(file)) {
            // The buffer is sized from available(), which reports the bytes remaining in the newly
            // opened file.
            length = inputStream.available();
            firmware = new byte[length];
            inputStream.read(firmware);
        } catch (IOException e) {
            e.printStackTrace();
            mView.onToasted("read data error");
            return;
        }
        OtaHelper otaPacketParser = new OtaHelper(firmware);
        // Reset before every run, because a finished or failed run leaves packageIndex at -1 and
        // written false, which would end or stall the loops at once.
        packageIndex = 0;
        written = true;
        // each packet is sent only after the previous write succeeded
        if (otaType == 1) {
            // Handshake: the inner loop runs only while written is true. Each branch clears
            // written before sendCmd, and the callback sets it back after incrementing
            // packageIndex, so one write is outstanding at a time. While waiting, the outer loop
            // spins, which is why this runs on Schedulers.io().
            Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
                while (packageIndex >= 0) {
                    while (written) {
                        Log.d("otaT", "cP is " + packageIndex);
                        if (packageIndex == 0) {
                            written = false;
                            // Step 0 writes the prepare command to FFC1; on success the step moves
                            // to 1 and progress 0 is emitted.
                            bleManager.sendCmd(BleManager.UUID_OTA_3432_FFC1,
                                    otaPacketParser.getOtaPrepareCmd3432(),
                                    new OnSendCmdListener() {
                                        @Override
                                        public void onSuccess() {
                                            // The increment comes before written = true, so once
                                            // the loop is released it reads the new index rather
                                            // than resending the same step.
                                            packageIndex++;
                                            written = true;
                                            emitter.onNext(0);
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            // A failed write ends the loop and the update.
                                            packageIndex = -1;
                                            emitter.onError(new IOException(msg));
                                        }
                                    });
                            Log.d("ota", "sending PrepareCmd " + FormatUtil.byteArrayToHexString(otaPacketParser.getOtaPrepareCmd3432()));
                        } else if (packageIndex == otaPacketParser.getTotal() + 1) {
                            // -1 ends the outer loop, and the written = false below ends the inner
                            // one.
                            packageIndex = -1;
                            emitter.onComplete();
                            written = false;
                            Log.d("ota", "sending EndCmd");
                        } else {
                            // Packet packageIndex - 1 goes to FFC2, so packet numbers start at 0
                            // while steps start at 1.
                            written = false;
                            bleManager.sendCmd(BleManager.UUID_OTA_3432_FFC2,
                                    otaPacketParser.getPackage3432(packageIndex - 1),
                                    new OnSendCmdListener() {
                                        @Override
                                        public void onSuccess() {
                                            packageIndex++;
                                            written = true;
                                            emitter.onNext(packageIndex);
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            // A failed write ends the loop and the update.
                                            packageIndex = -1;
                                            emitter.onError(new IOException(msg));
                                        }
                                    });
                            Log.d("ota", "ota packet ---> index : " + (packageIndex - 1) + " total : " + (otaPacketParser.getTotal() - 1) + " content : " + FormatUtil.byteArrayToHexString(otaPacketParser.getPackage3432(packageIndex - 1)));
                        }
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mView.onToasted("Start Update!");
                        }

                        @Override
                        public void onNext(Integer index) {
                            // The emitted step is scaled by total using integer division, e.g.
                            // step 20 of total 40 gives 50.
                            mView.onOtaProgressUpdate(index * 100 / otaPacketParser.getTotal());
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mView != null) mView.onToasted("Update error!");
                        }

                        @Override
                        public void onComplete() {
                            mView.onToasted("Update successfully!");
                            mView.onOtaComplete();
                        }
                    });
        } else if (otaType == 0) {
            // Every step of this path writes to UUID_OTA_8258, in order: prepare (step 0), start
            // (step 1), packets (steps 2 to total + 1), end (step total + 2).
            Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
                while (packageIndex >= 0) {
                    while (written) {
                        Log.d("otaT", "cP is " + packageIndex);
                        if (packageIndex == 0) {
                            written = false;
                            bleManager.sendCmd(BleManager.UUID_OTA_8258,
                                    otaPacketParser.getOtaPrepareCmd(),
                                    new OnSendCmdListener() {
                                        @Override
                                        public void onSuccess() {
                                            packageIndex++;
                                            written = true;
                                            emitter.onNext(0);
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            // A failed write ends the loop and the update.
                                            packageIndex = -1;
                                            emitter.onError(new IOException(msg));
                                        }
                                    });
                            Log.d("ota", "sending PrepareCmd");
                        } else if (packageIndex == 1) {
                            written = false;
                            // The start command is written only after the prepare write succeeded,
                            // and its success moves the loop to the first packet at step 2.
                            bleManager.sendCmd(BleManager.UUID_OTA_8258,
                                    otaPacketParser.getOtaStartCmd(),
                                    new OnSendCmdListener() {
                                        @Override
                                        public void onSuccess() {
                                            packageIndex++;
                                            written = true;
                                            emitter.onNext(packageIndex);
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            // A failed write ends the loop and the update.
                                            packageIndex = -1;
                                            emitter.onError(new IOException(msg));
                                        }
                                    });
                            Log.d("ota", "sending StartCmd");
                            Log.d("ota", "total bytes are " + otaPacketParser.getData().length);
                            Log.d("ota", "total packages are " + otaPacketParser.getTotal());
                        } else if (packageIndex == otaPacketParser.getTotal() + 2) {
                            written = false;
                            bleManager.sendCmd(BleManager.UUID_OTA_8258,
                                    otaPacketParser.getLastPackageCmd(otaPacketParser.getTotal()),
                                    new OnSendCmdListener() {
                                        @Override
                                        public void onSuccess() {
                                            // written is not set back here, so the inner loop
                                            // stays closed while -1 stops the outer loop and
                                            // onComplete ends the stream.
                                            packageIndex = -1;
                                            emitter.onComplete();
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            // A failed write ends the loop and the update.
                                            packageIndex = -1;
                                            emitter.onError(new IOException(msg));
                                        }
                                    });

                            Log.d("ota", "sending EndCmd");
                        } else {
                            // The step is offset by 2 because steps 0 and 1 are the prepare and
                            // start commands; e.g. step 2 sends packet 0.
                            Log.d("ota", "sending package " + (packageIndex - 2) + " :" + FormatUtil.byteArrayToHexString(otaPacketParser.getPackage(packageIndex - 2)));
                            written = false;
                            bleManager.sendCmd(BleManager.UUID_OTA_8258,
                                    otaPacketParser.getPackage(packageIndex - 2),
                                    new OnSendCmdListener() {
                                        @Override
                                        public void onSuccess() {
                                            packageIndex++;
                                            written = true;
                                            emitter.onNext(packageIndex);
                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            // A failed write ends the loop and the update.
                                            packageIndex = -1;
                                            emitter.onError(new IOException(msg));
                                        }
                                    });
                            Log.d("ota", "ota packet ---> index : " + (packageIndex - 2) + " total : " + otaPacketParser.getTotal() + " content : " + FormatUtil.byteArrayToHexString(otaPacketParser.getPackage(packageIndex - 2)));
                        }
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (mView != null) mView.onToasted("Start Update!");
                        }

                        @Override
                        public void onNext(Integer index) {
                            if (mView != null)
                                mView.onOtaProgressUpdate(Math.max(index - 2, 0) * 100 / otaPacketParser.getTotal());
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mView != null) mView.onToasted("Update error!");
                        }

                        @Override
                        public void onComplete() {
                            // Reached only after the end command's write succeeded.
                            if (mView != null) {
                                mView.onToasted("Update successfully!");
                                mView.onOtaComplete();
                            }
                        }
                    });
        }
    }
}
