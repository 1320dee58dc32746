/*
 * Page change listener whose three callbacks all do nothing. The activity passed to the
 * constructor is neither stored nor used.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import com.qualazo.keyboard.activity.RamdonFirstSubscribeActivity;

public class EmptyPageListener implements ViewPager.OnPageChangeListener {
    public EmptyPageListener(RamdonFirstSubscribeActivity activity) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
