/*
 * Shows a screen that switches between two stacked panels, a modes panel and a details panel, with
 * an animated cross-fade started by a toggle button. It also lets one of three Lottie mode
 * animations play at a time. onCreate builds two AnimatorSets once, one for each direction. Their
 * listeners keep isAnimating and isModeShown in step, and onClick reads those flags to pick which
 * set to start and to ignore taps while one runs. Each of the three mode buttons plays its own
 * animation and resets the other two to their first frame.
 */
package com.dorvonor.easyriding.car.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ConvertUtils;
import com.dorvonor.reset.R;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Lottie views for the three modes; after any mode tap only the chosen one is playing and the
     * other two rest at progress 0.
     */
    LottieAnimationView mode_easy,mode_normal,mode_pro;
    ImageView buttonChange;

    AnimatorSet showDetails;
    AnimatorSet showModes;

    /**
     * True from the start to the end of either set; onClick ignores toggle taps while it holds, so
     * the two sets never run at once.
     */
    boolean isAnimating=false;
    /**
     * True when the modes panel is the target on screen; it is set when a set starts, not when it
     * ends, so during a transition it already names the panel being shown.
     */
    boolean isModeShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_controller);

        mode_easy = findViewById(R.id.lottie_mode_easy);
        mode_normal = findViewById(R.id.lottie_mode_normal);
        mode_pro = findViewById(R.id.lottie_mode_pro);
        buttonChange = findViewById(R.id.button_change);

        ConstraintLayout button_easy = findViewById(R.id.button_mode_easy);
        ConstraintLayout button_normal = findViewById(R.id.button_mode_normal);
        ConstraintLayout button_pro = findViewById(R.id.button_mode_pro);

        ConstraintLayout details = findViewById(R.id.details);
        ConstraintLayout modes = findViewById(R.id.modes);

        // The screen starts on the modes panel; details is INVISIBLE rather than GONE, so it keeps
        // its place in the layout for the slide-in.
        details.setVisibility(View.INVISIBLE);
        modes.setVisibility(View.VISIBLE);

        isModeShown = true;

        buttonChange.setOnClickListener(this);
        button_normal.setOnClickListener(this);
        button_easy.setOnClickListener(this);
        button_pro.setOnClickListener(this);

        showDetails = new AnimatorSet();
        ObjectAnimator disappear = ObjectAnimator.ofFloat(modes,"alpha",1f,0f);
        // The modes panel sinks from its current offset to 50dp below while it fades; dp2px turns
        // dp into pixels for the screen density.
        ObjectAnimator disappearTranslation = ObjectAnimator.ofFloat(modes,"translationY",modes.getTranslationY(),ConvertUtils.dp2px(50));
        ObjectAnimator appear = ObjectAnimator.ofFloat(details,"alpha",0f,1f);
        // Details starts 100dp below its current offset and rises to 0, so it comes up into place
        // as modes goes down.
        ObjectAnimator appearTranslation = ObjectAnimator.ofFloat(details,"translationY",details.getTranslationY()+ConvertUtils.dp2px(100),0f);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(buttonChange,"rotation",0f,180f);

        // First group: modes fades and sinks while the toggle turns half a turn, from 0 to 180
        // degrees.
        showDetails.play(disappear).with(disappearTranslation).with(rotate);
        // Second group: details fades in and rises, starting after the delay given to after()
        // rather than together with the first group.
        showDetails.play(appear).with(appearTranslation).after(200);
        showDetails.setDuration(400);
        // Details stays INVISIBLE until its own fade-in starts, so it does not show at its old
        // alpha during the delay.
        appear.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                details.setVisibility(View.VISIBLE);
            }
        });
        // The flags are set at once on start; on end modes is hidden, so only details remains
        // visible, and isAnimating clears to allow the next toggle.
        showDetails.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                modes.setVisibility(View.INVISIBLE);
                isAnimating=false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimating=true;
                isModeShown = false;
            }
        });

        // Reverse of showDetails: details fades and sinks, the toggle turns back from 180 to 0
        // degrees, then modes fades in from below.
        showModes = new AnimatorSet();
        ObjectAnimator disappear_1 = ObjectAnimator.ofFloat(details,"alpha",1f,0f);
        ObjectAnimator disappearTranslation_1 = ObjectAnimator.ofFloat(details,"translationY",modes.getTranslationY(),ConvertUtils.dp2px(50));
        ObjectAnimator appear_1 = ObjectAnimator.ofFloat(modes,"alpha",0f,1f);
        ObjectAnimator appearTranslation_1 = ObjectAnimator.ofFloat(modes,"translationY",details.getTranslationY()+ConvertUtils.dp2px(100),0f);
        ObjectAnimator rotate_1 = ObjectAnimator.ofFloat(buttonChange,"rotation",180f,0f);

        showModes.play(disappear_1).with(disappearTranslation_1).with(rotate_1);
        showModes.play(appear_1).with(appearTranslation_1).after(200);
        showModes.setDuration(400);
        appear_1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                modes.setVisibility(View.VISIBLE);
            }
        });
        // On end details is hidden and isAnimating clears; on start isModeShown flips back to true
        // so the next toggle runs showDetails.
        showModes.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                details.setVisibility(View.INVISIBLE);
                isAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimating = true;
                isModeShown = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the toggle and the three mode containers are the only views given
        // this listener in onCreate.
        switch (v.getId()){
            case R.id.button_change:
            {
                // A tap during a transition is dropped, not queued, and does not reverse the
                // running set.
                if (!isAnimating) {
                    if (isModeShown) showDetails.start();
                    else showModes.start();
                }
                break;
            }
            case R.id.button_mode_easy:
            {
                // All three are cancelled first, so a tap on any mode, including the one already
                // playing, starts from a settled state before the chosen one plays.
                mode_easy.cancelAnimation();
                mode_normal.cancelAnimation();
                mode_pro.cancelAnimation();
                mode_easy.playAnimation();
                // Progress 0 shows the first frame, so the modes not chosen look unselected.
                mode_normal.setProgress(0f);
                mode_pro.setProgress(0f);
                break;
            }
            case R.id.button_mode_normal:
            {
                mode_easy.cancelAnimation();
                mode_normal.cancelAnimation();
                mode_pro.cancelAnimation();
                mode_easy.setProgress(0f);
                mode_normal.playAnimation();
                mode_pro.setProgress(0f);
                break;
            }
            case R.id.button_mode_pro:
            {
                mode_easy.cancelAnimation();
                mode_normal.cancelAnimation();
                mode_pro.cancelAnimation();
                mode_easy.setProgress(0f);
                mode_normal.setProgress(0f);
                mode_pro.playAnimation();
                break;
            }
        }
    }
}
