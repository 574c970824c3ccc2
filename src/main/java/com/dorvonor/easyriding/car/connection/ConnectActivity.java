/*
 * Hosts the connection screen by reusing or adding the ConnectFragment and then handing it a new
 * ConnectPresenter. The back button first stops a running scan, and otherwise needs two presses
 * within two seconds to finish the activity.
 */
package com.dorvonor.easyriding.car.connection;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvonor.easyriding.utils.ActivityUtils;
import com.dorvonor.reset.R;

public class ConnectActivity extends AppCompatActivity {
    private ConnectFragment connectFragment;
    private ConnectPresenter mConnectPresenter;
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        // After recreation the fragment manager may already hold the fragment, so a new one is
        // created and added only when it is missing.
        connectFragment = (ConnectFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_connection);
        if (connectFragment == null) {
            connectFragment = ConnectFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), connectFragment, R.id.fragment_connection);
        }
        // The presenter has to be set here, before the fragment resumes, because the fragment's
        // onResume calls takeView and setStateListener on it.
        mConnectPresenter = new ConnectPresenter();
        connectFragment.setPresenter(mConnectPresenter);
    }

    @Override
    public void onBackPressed() {
        // While a scan runs, back stops it instead of leaving the screen; during a transition it
        // waits, as taps do, so that start and stop transitions cannot overlap.
        if (mConnectPresenter.isDiscovering()) {
            if (!connectFragment.isAnimating()) {
                mConnectPresenter.stopDiscovering();
            }
        } else if ((System.currentTimeMillis() - exitTime) < 2000) {
            finish();
        } else {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            exitTime = System.currentTimeMillis();
        }
    }
}
