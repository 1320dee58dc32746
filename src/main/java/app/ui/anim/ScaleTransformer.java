package app.ui.anim;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 处理页面涌来涌出的缩放
 */
public class ScaleTransformer implements ViewPager.PageTransformer {

	/**
	 * Scales a page by its distance from the centre. Position 0 gives 1.2, ±1 and beyond give 0.6,
	 * and ±0.5 gives 0.9.
	 */
	public void transformPage(View page, float position) {
		if (position < -1) { // [-Infinity,-1)
			position = -1; // This page is way off-screen to the left.
		} else if (position > 1) { // (1,+Infinity]
			position = 1; // This page is way off-screen to the right.
		}

		float scaleSize = 0;

		if (position < 0) {
			scaleSize = 1 + position;
		} else {
			scaleSize = 1 - position;
		}
		scaleSize = 0.6f + scaleSize * 0.6f;

		page.setScaleX(scaleSize);
		page.setScaleY(scaleSize);
	}

}
