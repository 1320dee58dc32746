/*
 * Shows a titled text page whose title resource id and text file path arrive as the TITLE and
 * CONTENT intent extras. onCreate styles a transparent toolbar laid out under the status bar and
 * applies the launching intent, and onNewIntent reapplies any later one.
 */
package com.qualazo.keyboard.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import app.activity.BaseActivity;

import app.util.device.DeviceUtils;

import com.qualazo.keyboard.R;

public class AgreementActivity extends BaseActivity {
    public final void applyIntent(final Intent intent) {
        // Each extra is applied only when present, so a reused activity keeps its previous title
        // or text for whichever extra a new intent omits.
        if (intent.hasExtra("TITLE")) {
            setTitle(intent.getIntExtra("TITLE", 0));
        }

        if (intent.hasExtra("CONTENT")) {
            final String encoding = "UTF-8";
            final String contentFilePath = intent.getStringExtra("CONTENT");
            // The CONTENT value is a path handed to DeviceUtils.readText and decoded as UTF-8;
            // RamdonFirstSubscribe passes up.txt here.
            final String contents = DeviceUtils.readText(contentFilePath, encoding);

            final TextView mainWords = findViewById(R.id.mainWords);
            mainWords.setText(contents);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayoutToStatusBar(true);
        applyToolbarMode(1);
        setNavigationBarColor(Color.WHITE);
        setToolbarShown(true);
        setDividerColor(0x5FFFFFFF);
        setContentView(R.layout.activity_agreement);
        // the real title is applied from the intent below
        setTitle("");
        getToolbar().setBackgroundColor(Color.TRANSPARENT);

        applyIntent(getIntent());
    }

    @Override
    public void onNewIntent(final Intent intent) {
        applyIntent(intent);

        super.onNewIntent(intent);
    }
}
