package com.qualazo.keyboard.foundation.widget.viewpagerutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import app.ui.anim.FixedDurationScroller;

import java.lang.reflect.Field;

/**
 * Selects a page when a touch is released over one of its child views. The scroll duration can be
 * fixed.
 */
public class ClipViewPager extends ViewPager {
    /** On {@code ACTION_UP}, selects the page of the child currently
     * pointed to by the specified {@code MotionEvent} coordinates. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_UP) {
            // Find the target child.
            int targetViewIndex = -1;
            int childCount = this.getChildCount();
            int[] location = new int[2];
            int[] pagerLocation = new int[2];
            this.getLocationOnScreen(pagerLocation);
            for(int i = 0; i < childCount; i ++) {
                View child = this.getChildAt(i);
                child.getLocationOnScreen(location);
                int x1 = location[0];
                int y1 = pagerLocation[1];

                int x2 = location[0] + child.getWidth();
                int y2 = pagerLocation[1] + this.getHeight();
                // Screen bounds (the child's across, the pager's down), matched against the
                // event's screen (raw) position. Bounds are strict, so a release exactly on a
                // child's edge selects nothing.
                if(ev.getRawX() > x1 && ev.getRawX() < x2 && ev.getRawY() > y1 && ev.getRawY() < y2) {
                    targetViewIndex = i;
                    break;
                }
            }
            // Select its page.
            if(targetViewIndex != -1) {
                View target = this.getChildAt(targetViewIndex);
                int index = this.indexOfChild(target);
                // The child order is not the page order once pages are dropped and added, so the
                // page's position is read from the layout params that ViewPager keeps it in.
                try {
                    Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
                    position.setAccessible(true);
                    index = position.getInt(target.getLayoutParams());
                } catch (ReflectiveOperationException e) {
                }
                if(this.getCurrentItem() != index) {
                    this.setCurrentItem(index);
                }
            }
        }
        // The event is always passed on, so dragging and flinging keep working after a selection.
        return super.dispatchTouchEvent(ev);
    }

    public ClipViewPager(Context context) {
        super(context);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeedScroller(int duration){
        try{
            // Replaces the pager's scroller field by reflection. If the field is absent or cannot
            // be set, the exception is dropped and the default scroller stays.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);

            FixedDurationScroller scroller = new FixedDurationScroller(getContext(),new AccelerateInterpolator());
            scrollerField.set(this,scroller);
            // Set after installation. The pager holds this same object, so the value still
            // applies.
            scroller.duration = duration;
        }catch(NoSuchFieldException e){

        }catch(IllegalArgumentException e){

        }catch(IllegalAccessException e){

        }

    }
}
