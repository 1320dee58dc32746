package app.ui;

import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.qualazo.keyboard.activity.RamdonFirstSubscribeActivity;

/**
 * Records the index passed to onPageSelected as the activity's currentPage. It also redraws
 * imageContainer on every onPageScrolled call; onPageScrollStateChanged is ignored.
 */
public class SubscribePageListener implements ViewPager.OnPageChangeListener {
    public final RamdonFirstSubscribeActivity activity;

    public SubscribePageListener(RamdonFirstSubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        FrameLayout imageContainer = activity.imageContainer;
        // imageContainer may still be null, in which case the redraw is skipped.
        if (imageContainer != null) {
            imageContainer.invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
    }

}
