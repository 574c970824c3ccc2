/*
 * Shows the BLE search screen and carries out the view side of the connection contract. Presenter
 * callbacks drive it: onDiscoverStarted clears the list and plays an animator that slides the
 * result and action panels down and then grows the searching GIF, onDiscoverStopped plays the
 * reverse, each found device becomes a tappable BleCell, and state changes swap the search and
 * error panels. The isAnimating flag, set by both animators' listeners, gates taps here and the
 * back button in the hosting activity. The presenter must be set before onResume, which attaches
 * this view and starts listening for adapter state.
 */
package com.dorvonor.easyriding.car.connection;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ConvertUtils;
import com.jaychang.srv.SimpleRecyclerView;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.dorvonor.easyriding.bean.BleCell;
import com.dorvonor.easyriding.car.controller.ControlActivity;
import com.dorvonor.reset.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ConnectFragment extends Fragment implements ConnectContract.View {
    /**
     * True from the start to the end of either search animator; while it is true, GIF and retry
     * taps are ignored and back does not stop a scan.
     */
    private boolean isAnimating = false;
    private ConstraintLayout search;
    private ConstraintLayout error;
    private TextView searchTips;
    private TextView errorTips;
    private Button toSetting;
    private AnimatorSet startSearchingAnimator;
    private AnimatorSet stopSearchingAnimator;
    private SimpleRecyclerView scanList;
    private GifDrawable gifDrawable;
    private ConnectContract.Presenter mPresenter;
    /**
     * Shared by the GIF and the retry button: tapping the GIF stops discovery, tapping retry
     * starts it.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isAnimating) {
                switch (v.getId()) {
                    case R.id.gif:
                        mPresenter.stopDiscovering();
                        break;
                    case R.id.button_retry:
                        mPresenter.startDiscovering();
                        break;
                }
            }
        }
    };
    /**
     * Makes onResume attach to the presenter only once; later resumes, such as returning from the
     * control screen, keep the existing list and state listener.
     */
    private boolean first = true;

    public static ConnectFragment newInstance() {
        return new ConnectFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (first) {
            scanList.removeAllCells();
            // takeView comes before setStateListener so that a state callback, which for READY
            // starts discovery, finds a view to report to.
            mPresenter.takeView(this);
            mPresenter.setStateListener();
            first = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching lets the presenter's null checks skip view callbacks that arrive after
        // destruction.
        mPresenter.dropView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_connect, container, false);
        search = root.findViewById(R.id.view_searching);
        error = root.findViewById(R.id.view_error);
        searchTips = root.findViewById(R.id.view_searching_tips);
        errorTips = root.findViewById(R.id.error_tips);
        toSetting = root.findViewById(R.id.button_to_setting);
        ConstraintLayout searchingResult = root.findViewById(R.id.view_searching_result);
        ConstraintLayout actions = root.findViewById(R.id.view_searching_actions);
        scanList = root.findViewById(R.id.scan_list);
        GifImageView gif = root.findViewById(R.id.gif);
        gif.setOnClickListener(onClickListener);
        // The GIF is held as a GifDrawable so the animators can restart and stop it; it stays
        // stopped until a search begins.
        gifDrawable = (GifDrawable) gif.getDrawable();
        gifDrawable.stop();
        Button retry = root.findViewById(R.id.button_retry);
        retry.setOnClickListener(onClickListener);

        startSearchingAnimator = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(gif, "scaleX", 0, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(gif, "scaleY", 0, 1);
        // The results panel moves from its current offset down by 250 dp and the action panel by
        // 100 dp; dp2px converts these to pixels for the screen density.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(searchingResult, "translationY", searchingResult.getTranslationY(), ConvertUtils.dp2px(250));
        ObjectAnimator translationY2 = ObjectAnimator.ofFloat(actions, "translationY", actions.getTranslationY(), ConvertUtils.dp2px(100));
        // The GIF is made visible and restarted from its first frame only when its scale-up
        // begins, which is after the panels have moved.
        scaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                gif.setVisibility(View.VISIBLE);
                gifDrawable.reset();
                gifDrawable.start();
            }
        });

        startSearchingAnimator.setDuration(600);
        // Both panels slide together first, then the GIF scales from 0 to 1 on both axes;
        // setDuration(600) applies to each child, so the whole transition takes about 1200 ms.
        startSearchingAnimator.play(translationY).with(translationY2).before(scaleX);
        startSearchingAnimator.play(scaleX).with(scaleY);
        // The flag follows the whole set, so it stays true across both phases rather than a single
        // child animation.
        startSearchingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimating = true;
            }
        });

        stopSearchingAnimator = new AnimatorSet();
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(gif, "scaleX", 1, 0);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(gif, "scaleY", 1, 0);
        // The start values add the same 250 dp and 100 dp offsets to the initial positions, so the
        // panels slide back to 0 from where the start animator left them.
        ObjectAnimator translationY3 = ObjectAnimator.ofFloat(searchingResult, "translationY", searchingResult.getTranslationY() + ConvertUtils.dp2px(250), 0);
        ObjectAnimator translationY4 = ObjectAnimator.ofFloat(actions, "translationY", actions.getTranslationY() + ConvertUtils.dp2px(100), 0);
        // Reverse order: the GIF shrinks to 0 first, then both panels slide back, again about 1200
        // ms in total.
        stopSearchingAnimator.play(scaleX2).with(scaleY2).before(translationY3);
        stopSearchingAnimator.play(translationY3).with(translationY4);
        stopSearchingAnimator.setDuration(600);
        stopSearchingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                actions.setVisibility(View.VISIBLE);
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The GIF is stopped only after it has shrunk away, so it keeps playing during the
                // scale-down.
                gifDrawable.stop();
                isAnimating = false;
            }
        });
        return root;
    }

    /**
     * Read by ConnectActivity so that back does not stop a scan in the middle of a transition.
     */
    public boolean isAnimating() {
        return isAnimating;
    }

    /**
     * Clearing the cells matches the presenter, which empties its own result list when a new scan
     * starts.
     */
    @Override
    public void onDiscoverStarted() {
        searchTips.setText(R.string.scanning);
        scanList.removeAllCells();
        startSearchingAnimator.start();
    }

    @Override
    public void onDiscoverStopped() {
        searchTips.setText(R.string.scanned);
        stopSearchingAnimator.start();
    }

    @Override
    public void onCarFound(ScanResult scanResult) {
        BleCell bleCell = new BleCell(scanResult);
        // A tap hands the cell's ScanResult to the presenter, which stops scanning, stores it as
        // the current device and then calls onTryConnecting to open the control screen.
        bleCell.setOnCellClickListener(result -> mPresenter.tryConnecting(result));
        scanList.addCell(bleCell);
    }

    @Override
    public void onTryConnecting() {
        startActivity(new Intent(getActivity(), ControlActivity.class));
    }

    /**
     * READY fades the error panel out over 200 ms and then shows and fades in the search panel;
     * the two not-enabled states do the reverse and also set the error text, bind the settings
     * button to the given listener and show a toast. Other states change nothing.
     */
    @Override
    public void onStateChanged(RxBleClient.State state, View.OnClickListener clickListener) {
        switch (state) {
            case READY:
                error.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        error.setVisibility(View.INVISIBLE);
                        search.setVisibility(View.VISIBLE);
                        search.animate().alpha(1f).setDuration(200);
                        // The listener is removed once it has run, so a later animation on the
                        // same view animator does not repeat this panel swap.
                        error.animate().setListener(null);
                    }
                });
                break;
            case BLUETOOTH_NOT_ENABLED:
                search.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        search.setVisibility(View.INVISIBLE);
                        error.setVisibility(View.VISIBLE);
                        error.animate().alpha(1f).setDuration(200);
                        search.animate().setListener(null);
                    }
                });
                errorTips.setText(R.string.tips_turn_on_bluetooth);
                toSetting.setOnClickListener(clickListener);
                Toast.makeText(getActivity(), getString(R.string.toast_turn_on_bluetooth), Toast.LENGTH_SHORT).show();
                break;
            // A missing permission only updates the error text and shows a toast; the panels stay
            // as they are and the settings button keeps whatever listener it had.
            case LOCATION_PERMISSION_NOT_GRANTED:
                errorTips.setText(R.string.tips_access_location_service_permission);
                Toast.makeText(getActivity(), getString(R.string.toast_access_location_service_permission), Toast.LENGTH_SHORT).show();
                break;
            case LOCATION_SERVICES_NOT_ENABLED:
                search.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        search.setVisibility(View.INVISIBLE);
                        error.setVisibility(View.VISIBLE);
                        error.animate().alpha(1f).setDuration(200);
                        search.animate().setListener(null);
                    }
                });
                errorTips.setText(R.string.tips_turn_on_location_service);
                toSetting.setOnClickListener(clickListener);
                Toast.makeText(getActivity(), getString(R.string.toast_turn_on_location_service), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Must be called before the fragment resumes, since the callbacks and click listeners here use
     * the presenter without a null check.
     */
    public void setPresenter(ConnectContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
