/*
 * Implements the View side of the control screen: every button and the odometer field forward to a
 * presenter command, and presenter callbacks update dialogs, text and the OTA controls. onResume
 * attaches to the presenter and starts connecting if needed, and onDestroy disconnects and
 * detaches, so setPresenter must run first. While connecting, a non-cancelable progress dialog
 * blocks the screen until onConnected or onDisconnected dismisses it. Incoming packets drive the
 * voltage display and a polling loop that requests the mother board version until it is known or
 * polling gives up.
 */
package com.dorvonor.easyriding.car.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvonor.easyriding.utils.FormatUtil;
import com.dorvonor.reset.R;

import java.util.Arrays;

public class DebugFragment extends Fragment implements ControlContract.View {

    /**
     * Dereferenced from onResume on, so it must be set before the fragment resumes.
     */
    private ControlContract.Presenter mPresenter;

    private ProgressBar otaProgressBar;
    private Button otaButton;
    private Button reset;
    private TextView voltageText;
    private TextView versionText;
    /**
     * Created on the first onProgress and then reused; afterProgress and showDisconnectDialog
     * depend on that.
     */
    private MaterialDialog progressDialog;
    /**
     * 0 means unknown and still polling; -1 means polling is over, whether a reply arrived or it
     * gave up.
     */
    private int version = 0;
    /**
     * Kept so repeated back presses do not stack several exit dialogs.
     */
    private MaterialDialog disconnectDialog;
    /**
     * Counts packets while the version is unknown; once it reaches 101 it stays there for this
     * screen.
     */
    private int versionDelay = 0;

    public void setPresenter(ControlContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public DebugFragment() {
    }

    public static DebugFragment newInstance() {
        return new DebugFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attach before connecting so connection callbacks have a view; a resume while still
        // connected does not reconnect.
        mPresenter.takeView(this);
        if (!mPresenter.isConnected()) {
            startConnecting();
        }
    }

    void startConnecting() {
        mPresenter.connect();
        // The dialog cannot be cancelled, so the screen stays blocked until a connection callback
        // calls afterProgress.
        onProgress(getString(R.string.connecting));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnect is requested while the view is still attached, and the view is dropped after
        // it.
        mPresenter.disconnect();
        mPresenter.dropView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_debug, container, false);

        // Every button shares one listener that dispatches on the view id.
        rootView.findViewById(R.id.releaseSpd).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.resetSpd).setOnClickListener(onClickListener);

        reset = rootView.findViewById(R.id.reset);
        reset.setOnClickListener(onClickListener);

        otaButton = rootView.findViewById(R.id.ota);
        otaButton.setOnClickListener(onClickListener);

        voltageText = rootView.findViewById(R.id.v);

        versionText = rootView.findViewById(R.id.ver);

        otaProgressBar = rootView.findViewById(R.id.otaProgressBar);

        rootView.findViewById(R.id.releaseSpeed).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.resetOdm).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.b2sOn).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.b2sOff).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.cruiseOn).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.cruiseOff).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.powerUp).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.km20Mode).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.km25Mode).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.childrenMode).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.init).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.km2mile).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.mile2km).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.unlock).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.test_mode_off).setOnClickListener(onClickListener);

        rootView.findViewById(R.id.test_mode_on).setOnClickListener(onClickListener);

        EditText editText = rootView.findViewById(R.id.setOdm);
        // Only the Send action submits; an empty field is sent as 0, and returning false leaves
        // the event unconsumed.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) { // 按下确认键
                mPresenter.setOdm(Integer.parseInt(editText.getText().toString().isEmpty() ? "0" : editText.getText().toString()));
            }
            return false;
        });

        return rootView;
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.releaseSpd:
                    mPresenter.releaseSpd();
                    break;
                case R.id.resetOdm:
                    // For a car whose type is -1, the odometer is zeroed through setOdm(0) instead
                    // of resetOdm.
                    if (mPresenter.getCar().getType() == -1) {
                        mPresenter.setOdm(0);
                        break;
                    }
                    mPresenter.resetOdm();
                    break;
                case R.id.resetSpd:
                    mPresenter.resetSpd();
                    break;
                case R.id.reset:
                    mPresenter.reset();
                    break;
                case R.id.b2sOn:
                    mPresenter.zeroStart(false);
                    break;
                case R.id.b2sOff:
                    mPresenter.zeroStart(true);
                    break;
                case R.id.cruiseOn:
                    mPresenter.cruise(true);
                    break;
                case R.id.cruiseOff:
                    mPresenter.cruise(false);
                    break;
                // The mode buttons each pass a fixed int, 1 to 7, to setUp4NeoLine; the presenter
                // decides what each one means.
                case R.id.powerUp:
                    mPresenter.setUp4NeoLine(4);
                    break;
                case R.id.km20Mode:
                    mPresenter.setUp4NeoLine(2);
                    break;
                case R.id.km25Mode:
                    mPresenter.setUp4NeoLine(3);
                    break;
                case R.id.childrenMode:
                    mPresenter.setUp4NeoLine(1);
                    break;
                case R.id.init:
                    mPresenter.setUp4NeoLine(5);
                    break;
                case R.id.km2mile:
                    mPresenter.setUp4NeoLine(6);
                    break;
                case R.id.mile2km:
                    mPresenter.setUp4NeoLine(7);
                    break;
                // Unlike releaseSpd, this button turns children mode off.
                case R.id.releaseSpeed:
                    mPresenter.childrenMode(false);
                    break;
                case R.id.ota:
                    mPresenter.otaLocal(getContext());
                    break;
                case R.id.unlock:
                    mPresenter.lock(false);
                    break;
                case R.id.test_mode_off:
                    mPresenter.testModeOff();
                    break;
                case R.id.test_mode_on:
                    mPresenter.testModeOn();
                    break;
            }
        }
    };

    /**
     * Shows a spinner without a percentage that the user cannot dismiss; later calls just replace
     * the text and show the same dialog again.
     */
    public void onProgress(final String content) {
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(requireActivity())
                    .content(content)
                    .progress(true, 0).progressIndeterminateStyle(true)
                    .cancelable(false)
                    .show();
        } else {
            progressDialog.setContent(content);
            progressDialog.show();
        }
    }

    @Override
    public void onConnected() {
        afterProgress();
        Toast.makeText(getActivity(), getString(R.string.connected), Toast.LENGTH_LONG).show();
    }


    public void afterProgress() {
        // Assumes onProgress has already created the dialog.
        progressDialog.dismiss();
    }

    @Override
    public void onDisconnecting() {

    }

    @Override
    public void onDisconnected() {
        // Closing the activity here completes the exit that was confirmed in showDisconnectDialog.
        afterProgress();
        if (!requireActivity().isDestroyed()) {
            requireActivity().finish();
        }
    }

    @Override
    public void onStartModeChanged(boolean b) {

    }

    @Override
    public void onCruiseChanged(boolean b) {

    }

    @Override
    public void onLockStateChanged(boolean b) {
    }

    @Override
    public void onReceivedDataBytes(byte[] dataBytes) {
        // Only 20-byte packets whose last byte is 0 carry the voltage; the int from bytes 8 and 9
        // is in hundredths, so 1234 is shown as 12.34V.
        if (dataBytes.length == 20 && dataBytes[19] == 0x00) {
            float v = FormatUtil.bytesToInt(new byte[]{dataBytes[8], dataBytes[9]}) / 100.0F;
            voltageText.setText("主板读取电压：" + v + "V");
        }

        //主板
        if ((dataBytes.length == 5 || dataBytes.length == 9) && dataBytes[1] == 0x4D && dataBytes[2] == 0x02) {
            // Setting version to -1 stops the version polling below. A 9-byte reply carries the
            // version in bytes 5 to 8, a 5-byte one in the two bytes after the header.
            version = -1;
            // A 9-byte reply shows bytes 5 to 8 as hex; a 5-byte reply shows bytes 3 and 4.
            versionText.setText("mother board version：" + FormatUtil.byteArrayToHexString(Arrays.copyOfRange(dataBytes, dataBytes.length == 5 ? 3 : 5, dataBytes.length)));
        }

        // Request the version every 5th packet until it is known; give up after 100 packets
        if (version == 0) {
            // The request goes out at counts 0, 5, …, 100, which is 21 requests in all.
            if (versionDelay % 5 == 0) {
                mPresenter.checkVersion();
            }
            // Stops at 101, which is the value the give-up check below waits for.
            if (versionDelay <= 100) {
                versionDelay++;
            }
        }
        // Only while no version is known, so a version that arrives later is not overwritten.
        if (version == 0 && versionDelay == 101) {
            // Setting -1 ends polling, so later packets neither request again nor rewrite this
            // text.
            version = -1;
            versionText.setText("unknown mother board version");
        }
    }

    @Override
    public void onOtaProgressUpdate(int i) {
        // The percentage from the presenter drives both the bar and the button label.
        otaProgressBar.setProgress(i);
        otaButton.setText(i + "%");
    }

    @Override
    public void onOtaStart() {
        // OTA and reset stay disabled until onOtaComplete, so neither can be started during an
        // update.
        otaButton.setEnabled(false);
        reset.setEnabled(false);
        otaButton.setText("0%");
    }

    @Override
    public void onOtaComplete() {
        // Restores the buttons and label, then vibrates for 300 ms to signal completion.
        otaButton.setEnabled(true);
        reset.setEnabled(true);
        otaButton.setText("OTA");
        ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300); //提醒手机震动
    }

    @Override
    public void onToasted(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Does nothing if the exit dialog is already open or while the progress dialog is showing, so
     * back is ignored during connecting. Confirming only asks the presenter to disconnect; the
     * screen closes later in onDisconnected.
     */
    public void showDisconnectDialog() {
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        disconnectDialog = new MaterialDialog.Builder(requireActivity())
                .title(getString(R.string.exit_dialog_title))
                .content(getString(R.string.exit_dialog_content))
                .positiveText(getString(R.string.exit_dialog_positive))
                .onPositive((dialog, which) -> mPresenter.disconnect())
                .negativeText(getString(R.string.exit_dialog_negative))
                .show();
    }
}
