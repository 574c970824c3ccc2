/*
 * Hosts the control screen. It inflates the layout, reuses the DebugFragment already in the
 * container (for example after the activity is recreated) or adds a new one, and hands it a fresh
 * ControlPresenter on every onCreate.
 */
package com.dorvonor.easyriding.car.controller;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvonor.easyriding.utils.ActivityUtils;
import com.dorvonor.reset.R;

public class ControlActivity extends AppCompatActivity {
    private DebugFragment controlFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller);

        controlFragment = (DebugFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_controller);
        if (controlFragment == null) {
            controlFragment = DebugFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), controlFragment, R.id.fragment_controller);
        }

        // The presenter is set here, before the fragment's onResume, which calls it.
        controlFragment.setPresenter(new ControlPresenter());
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; the activity finishes only once the fragment is
        // told the disconnect has completed.
        controlFragment.showDisconnectDialog();
    }
}
