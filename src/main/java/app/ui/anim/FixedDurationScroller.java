/*
 * Scroller that makes every scroll run for its duration field, 1500 ms by default, whatever
 * duration the caller passes.
 */
package app.ui.anim;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {
	/**
	 * The field is public and read on each startScroll, so changing it affects only later scrolls.
	 */
	public int duration;

	public FixedDurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);

		duration=1500;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy,
							int newDuration) {
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, duration);
	}
}
