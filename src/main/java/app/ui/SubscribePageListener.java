package app.ui;

import android.widget.FrameLayout;

import com.qualazo.keyboard.activity.RamdonFirstSubscribeActivity;

/**
 * Records the index passed to b(int) as the activity's currentPage. It also redraws imageContainer
 * on every a(int, float, int) call; a(int) is ignored.
 */
public class SubscribePageListener implements b.w.a.b_2.j {
    public final RamdonFirstSubscribeActivity activity;

    public SubscribePageListener(RamdonFirstSubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int state) {
    }

    @Override
    public void a(int i, float v, int i1) {
        FrameLayout imageContainer = activity.imageContainer;
        // imageContainer may still be null, in which case the redraw is skipped.
        if (imageContainer != null) {
            imageContainer.invalidate();
        }
    }

    @Override
    public void b(int i) {
        activity.currentPage = i;
    }

}
