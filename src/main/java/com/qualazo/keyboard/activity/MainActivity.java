/*
 * Main screen that shows whether the keyboard's current input method subtype carries the expected
 * superfont extra value, lets the user open the system keyboard picker, and loads a banner ad on
 * each resume. refreshFontState reschedules itself every 500 ms through AnalyticsHolder until the
 * activity is destroyed.
 */
package com.qualazo.keyboard.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Button;

import app.activity.BaseActivity;
import app.common.task.AnalyticsHolder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.ads.AdView;
import com.qualazo.keyboard.R;

public class MainActivity extends BaseActivity {

    public Button chooseFontButton;
    public AdView adBanner;

    public final void refreshFontState() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        final InputMethodSubtype subtype = imm.getCurrentInputMethodSubtype();
        // The subtype counts as active only when it exists and its superfont extra equals the
        // string "317"; a null subtype counts as inactive.
        final boolean active = subtype != null
            && "317".equals(subtype.getExtraValueOf("superfont"));
        if (active) {
            // Each branch changes the button only when its enabled state disagrees with the
            // subtype. Repeated polls leave an unchanged button alone: disabled with a check mark
            // while active, enabled and plain otherwise.
            if (chooseFontButton.isEnabled()) {
                chooseFontButton.setEnabled(false);
                chooseFontButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_checked, 0);
            }
        } else {
            if (!chooseFontButton.isEnabled()) {
                chooseFontButton.setEnabled(true);
                chooseFontButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
        }

        // check the current subtype again while the activity is alive
        AnalyticsHolder.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                // Each run schedules the next, forming a 500 ms polling loop, and this test is the
                // only thing that ends it.
                if (!isDestroyed()) {
                    refreshFontState();
                }
            }
        }, 500L);
    }

    public void onChooseFont(final View fontEntry) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showInputMethodPicker();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.app_name);
        setContentView(R.layout.activity_main);

        setNavigationEnabled(false);

        setDividerColor(getResources().getColor(R.color.launcherBackgroundColor));

        chooseFontButton = findViewById(R.id.btn_choose_font);
        adBanner = findViewById(R.id.ad_banner);

        refreshFontState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The banner is made visible only from onAdLoaded, and a fresh listener and request are
        // set on every resume.
        adBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adBanner.setVisibility(View.VISIBLE);
            }
        });

        final AdRequest adRequest = new AdRequest.Builder().build();

        adBanner.loadAd(adRequest);
    }
}
