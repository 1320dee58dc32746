/*
 * Touch listener that passes every event on its view to the activity's pager. It returns whatever
 * dispatchTouchEvent reports, so the view keeps receiving the gesture only while the pager
 * consumes it.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.qualazo.keyboard.activity.RamdonFirstSubscribeActivity;

public class TouchForwardListener implements View.OnTouchListener {
    public final RamdonFirstSubscribeActivity activity;

    public TouchForwardListener(RamdonFirstSubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.pager.dispatchTouchEvent(event);
    }
}
