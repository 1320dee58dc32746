// Stand-in for the Google Mobile Ads banner view: a plain box (a solid background and the
// word "Ad"). A load reports loaded to its listener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads a banner for the request; reports loaded on the main thread. */
    public void loadAd(AdRequest request) {
        mainHandler.post(() -> {
            AdListener l = listener;
            if (l != null) {
                l.onAdLoaded();
            }
        });
    }
}
