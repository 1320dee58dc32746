/*
 * Settings screen that sets its title, layout and navigation icon and puts a fixed version string
 * into the version text view.
 */
package com.qualazo.keyboard.activity;

import android.os.Bundle;
import android.widget.TextView;

import app.activity.BaseActivity;

import com.qualazo.keyboard.R;

public class SettingsActivity extends BaseActivity {

    public TextView versionText;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.settings);
        setContentView(R.layout.activity_settings);
        setNavigationIconRes(getNavigationIconRes());

        versionText = findViewById(R.id.tv_app_version);

        versionText.setText("v1.8.1");
    }
}
