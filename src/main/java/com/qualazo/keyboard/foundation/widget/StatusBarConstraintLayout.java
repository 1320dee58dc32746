/*
 * A ConstraintLayout that paints coloured status bar and navigation bar backgrounds itself, and
 * tracks system insets and an on-screen key bar. init reads colours from the theme and the layout
 * attributes. For an Activity context, it also makes the window lay out edge to edge with
 * transparent system bars. dispatchApplyWindowInsets, or fitSystemWindows on KitKat and earlier,
 * stores the insets this view consumes in systemInsets, which onDraw and updateVirtualKeyInset
 * read. In fullscreen layout, the status bar height is first taken off the top inset. Each layout
 * compares real and usable display size to find the key bar, reports changes to listeners, and
 * turns the remaining bottom inset into a soft-keyboard height. Colour setters also switch the
 * system bar icons between light and dark modes by the colour's luminance.
 */
package com.qualazo.keyboard.foundation.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.device.DeviceUtils;
import app.core.util.RomUtils;

import com.qualazo.keyboard.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarConstraintLayout extends ConstraintLayout {
    /**
     * Called from updateVirtualKeyInset whenever the measured key bar size changes. The inset
     * argument is the bar's thickness in pixels.
     */
    public interface OnVirtualKeyChangedListener {
        void onVirtualKeyChanged(StatusBarConstraintLayout view, int direction, int inset);
    }

    /**
     * Called from onLayout only when the inset from updateVirtualKeyInset differs from the
     * previous layout: once before the children are laid out and once after.
     */
    public interface OnSystemSoftKeyboardStatusListener {
        void onSoftKeyboardBeforeLayout(StatusBarConstraintLayout view, int inset);
        void onSoftKeyboardAfterLayout (StatusBarConstraintLayout view, int inset);
    }

    public Paint navigationBarPaint;
    public Paint statusBarPaint;
    /**
     * Null until insets are first dispatched. getSystemWindowInsets substitutes an empty rect
     * until then, and also whenever the view does not fit system windows.
     */
    public Rect  systemInsets;
    /**
     * Together with SYSTEM_UI_FLAG_FULLSCREEN, this makes isFullscreenLayout true, so the status
     * bar height is removed from the top inset.
     */
    public boolean layoutToStatusBar = false;
    public OnVirtualKeyChangedListener virtualKeyListener;
    public OnSystemSoftKeyboardStatusListener systemKeyboardListener;
    /**
     * Read from the theme in init. A floating window never gets the status bar strip painted.
     */
    public boolean windowFloating = false;
    /**
     * Assigned in init only when attributes are given. A view built in code without attributes
     * keeps 0, so nothing is subtracted from the top inset.
     */
    public int statusBarHeightPx;

    /**
     * getVirtualKeySize never returns a negative value, so the starting (-1, -1) makes the first
     * check always count as a change and notify the listener.
     */
    public Point virtualKeySize = new Point(-1, -1);
    /**
     * Insets are clamped to 0 or more, so the starting value -1 makes the first layout always fire
     * the soft-keyboard callbacks.
     */
    public int lastInset = -1;

    /**
     * When true, each colour change picks the bar icon mode from the colour's luminance.
     */
    public boolean autoNavigationBarLightMode = true;
    public boolean autoStatusBarLightMode = true;

    public StatusBarConstraintLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public StatusBarConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public StatusBarConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Returns the bottom inset not taken by the key bar, that is, the soft keyboard height. For
     * example, a bottom inset of 900 with a 126 px key bar gives 774; with no keyboard the inset
     * is 126 and the result is 0. A right-hand key bar leaves y at 0, so the full bottom inset is
     * returned.
     */
    public final int updateVirtualKeyInset() {
        Point newSize = getVirtualKeySize();

        if (!newSize.equals(virtualKeySize)) {
            virtualKeySize.set(newSize.x, newSize.y);

            // direction: 1 = bottom, 2 = right, 0 = none
            if (virtualKeyListener != null) {
                // A bottom bar is reported in preference to a right-hand one.
                if (virtualKeySize.y > 0)
                    virtualKeyListener.onVirtualKeyChanged(this, 1, virtualKeySize.y);
                else if (virtualKeySize.x > 0)
                    virtualKeyListener.onVirtualKeyChanged(this, 2, virtualKeySize.x);
                else
                    virtualKeyListener.onVirtualKeyChanged(this, 0, 0);
            }

            // Only in fullscreen layout is the bar strip invalidated. setWillNotDraw(false) makes
            // sure onDraw runs to repaint it.
            if (isFullscreenLayout() && getFitsSystemWindows()) {
                if (virtualKeySize.y > 0) {
                    setWillNotDraw(false);
                    invalidate(0, getHeight() - virtualKeySize.y, getWidth(), getHeight());
                } else if (virtualKeySize.x > 0) {
                    setWillNotDraw(false);
                    invalidate(getWidth() - virtualKeySize.x, 0, getWidth(), getHeight());
                }
            }
        }

        int inset = getSystemWindowInsets().bottom - virtualKeySize.y;
        return inset < 0 ? 0 : inset;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect insets = getSystemWindowInsets();
        int height = getHeight();
        int width = getWidth();

        // The status bar strip is painted across the top inset only when the view fits system
        // windows, is not laid out fullscreen, has a top inset and is not in a floating window.
        if (!isFullscreenLayout() && getFitsSystemWindows() &&
            insets.top > 0 && !windowFloating) {
            canvas.drawRect(0, 0, width, insets.top, statusBarPaint);
        }

        // From Lollipop on, the navigation colour goes to the window on every draw. Earlier
        // versions paint the strip over the key bar area instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getContext() instanceof Activity && navigationBarPaint != null)
                ((Activity) getContext()).getWindow().setNavigationBarColor(navigationBarPaint.getColor());
        } else if (insets.bottom > 0 || insets.right > 0) {
            if (virtualKeySize.y > 0) {
                canvas.drawRect(0, height - virtualKeySize.y, width, height, navigationBarPaint);
            } else if (virtualKeySize.x > 0) {
                canvas.drawRect(width - virtualKeySize.x, 0, width, height, navigationBarPaint);
            }
        }
    }

    public void setNavigationBarLightMode(boolean light) {
        if (!(getContext() instanceof Activity))
            return;

        Activity activity = (Activity) getContext();
        // Below Android O this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decorView = activity.getWindow().getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            if (light)
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            else
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;

            decorView.setSystemUiVisibility(systemUiVisibility);
        }
    }

    public void setStatusBarLightMode(boolean light) {
        if (!(getContext() instanceof Activity))
            return;

        Activity activity = (Activity) getContext();
        Window window = activity.getWindow();

        // Below Android M the platform has no light status bar flag, so MIUI and Meizu vendor
        // hooks are tried through reflection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Detect MIUI once by reading its version system property
            if (RomUtils.isMiui == null) {
                String property = null;
                try {
                    String command = "getprop ro.miui.ui.version.name";
                    property = DeviceUtils.readStream(Runtime.getRuntime().exec(command).getInputStream(), "utf-8");
                } catch (IOException e) {
                }
                RomUtils.isMiui = !TextUtils.isEmpty(property) && !"\n".equals(property);
            }

            if (RomUtils.isMiui) {
                if (window != null) {
                    Class clazz = window.getClass();
                    try {
                        int darkModeFlag = 0;
                        // MIUI's setExtraFlags takes a value and a mask. Light mode passes 0 to
                        // clear the dark-mode flag; otherwise the flag is set. Any reflection
                        // failure is ignored and leaves the window unchanged.
                        Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                        Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                        darkModeFlag = field.getInt(layoutParams);

                        Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                        if (light)
                            setExtraFlags.invoke(window, 0, darkModeFlag);
                        else
                            setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
                    } catch (Exception e) {
                    }
                }
            } else {
                if (RomUtils.isMeizu == null)
                    RomUtils.isMeizu = "Meizu".equalsIgnoreCase(Build.MANUFACTURER);

                // On Meizu, setStatusBarDarkIcon is called with the opposite of light. A missing
                // method throws and is ignored.
                if (RomUtils.isMeizu) {
                    Method setStatusBarDarkIcon = null;
                    try {
                        setStatusBarDarkIcon = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
                        if (setStatusBarDarkIcon != null)
                            setStatusBarDarkIcon.invoke(activity, !light);
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            View decorView = activity.getWindow().getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            if (light)
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            else
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            decorView.setSystemUiVisibility(systemUiVisibility);
        }
    }

    /**
     * Returns the stored rect itself, not a copy, so callers must not modify it.
     */
    private Rect getSystemWindowInsets() {
        if (getFitsSystemWindows() && systemInsets != null)
            return systemInsets;

        return new Rect(0, 0, 0,0);
    }

    /**
     * Runs from every constructor. Only the paint setup and the windowFloating read happen when
     * attrs is null. Colours, status bar height, the layout listener and the window flags all need
     * attributes.
     */
    public final void init(Context context, AttributeSet attrs, int defStyle) {
        statusBarPaint = new Paint();
        // Colour 0 is fully transparent, so nothing visible is painted until a colour is set.
        statusBarPaint.setColor(0);

        navigationBarPaint = new Paint();
        navigationBarPaint.setColor(0);

        setWillNotDraw(false);

        TypedArray themeAttrs = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsFloating});
        windowFloating = themeAttrs.getBoolean(0, false);
        themeAttrs.recycle();

        if (attrs == null)
            return;

        // Default colours come from the theme: colorPrimaryDark for the status bar, and
        // colorPrimary for the navigation bar. From Lollipop on, android:navigationBarColor
        // replaces colorPrimary. The layout's sbclStatusBarColor and sbclNavigationBarColor
        // override both.
        themeAttrs = getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimaryDark});
        int statusBarColor = themeAttrs.getColor(0, 0);
        themeAttrs.recycle();

        themeAttrs = getContext().getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimary});
        int navigationBarColor = themeAttrs.getColor(0, 0);
        themeAttrs.recycle();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            themeAttrs = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.navigationBarColor});
            navigationBarColor = themeAttrs.getColor(0, navigationBarColor);
            themeAttrs.recycle();
        }

        // defStyle is passed as both the default style attribute and the default style resource.
        TypedArray appAttrs = context.obtainStyledAttributes(attrs, R.styleable.StatusBarConstraintLayout, defStyle, defStyle);

        setStatusBarColor(appAttrs.getColor(R.styleable.StatusBarConstraintLayout_sbclStatusBarColor, statusBarColor));
        setNavigationBarColor(appAttrs.getColor(R.styleable.StatusBarConstraintLayout_sbclNavigationBarColor, navigationBarColor));

        statusBarHeightPx = getStatusBarHeight();

        appAttrs.recycle();

        // Rechecks the key bar after every layout change, for example on rotation.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateVirtualKeyInset();
            }
        });

        if (!(context instanceof Activity))
            return;

        Window window = ((Activity) context).getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the translucent flags are cleared and edge-to-edge layout
            // flags are set, while any existing light status bar bit is kept. The system bars are
            // made transparent so the colours this view paints show through.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | (((window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0)
                        ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        : 0);
            window.getDecorView().setSystemUiVisibility(flags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            // Before Lollipop, translucent bars are the only way to draw behind them.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Light mode is chosen when DeviceUtils.colorLuminance of the navigation colour exceeds 0.45,
     * and dark mode otherwise.
     */
    public final void updateNavigationBarMode() {
        if (autoNavigationBarLightMode)
            setNavigationBarLightMode(DeviceUtils.colorLuminance(navigationBarPaint.getColor()) > 0.45f);
    }

    public final void updateStatusBarMode() {
        if (autoStatusBarLightMode)
            setStatusBarLightMode(DeviceUtils.colorLuminance(statusBarPaint.getColor()) > 0.45f);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        if (getFitsSystemWindows()) {
            if (isFullscreenLayout() && insets.getSystemWindowInsetTop() > 0)
                insets = insets.replaceSystemWindowInsets(
                        insets.getSystemWindowInsetLeft(),
                        insets.getSystemWindowInsetTop() - statusBarHeightPx,
                        insets.getSystemWindowInsetRight(),
                        insets.getSystemWindowInsetBottom());
            WindowInsets current = super.dispatchApplyWindowInsets(insets);

            systemInsets = new Rect(
                    insets.getSystemWindowInsetLeft() - current.getSystemWindowInsetLeft(),
                    insets.getSystemWindowInsetTop() - current.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight() - current.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom() - current.getSystemWindowInsetBottom()
            );
            return current;
        }

        // A view that does not fit system windows records no insets, so onDraw paints no bars.
        systemInsets = new Rect(0, 0, 0, 0);
        return  super.dispatchApplyWindowInsets(insets);
    }

    /**
     * Casts the context to Activity, so this requires an Activity context.
     */
    public boolean isFullScreen() {
        int flags = ((Activity) getContext()).getWindow().getAttributes().flags;

        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * True when either this view's own flag or the window's SYSTEM_UI_FLAG_FULLSCREEN is set.
     */
    public boolean isFullscreenLayout() {
        boolean toFullscreen = (getWindowSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
        return layoutToStatusBar || toFullscreen;
    }

    @Override
    public boolean fitSystemWindows(Rect insets) {
        // KitKat and earlier apply the same top-inset adjustment as dispatchApplyWindowInsets. The
        // rect is copied before super may change it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (getFitsSystemWindows() && isFullscreenLayout() && insets.top > 0)
                insets.top -= statusBarHeightPx;

            systemInsets = new Rect(insets);
            return super.fitSystemWindows(insets);
        }

        return super.fitSystemWindows(insets);
    }

    /**
     * True when the window has FLAG_TRANSLUCENT_STATUS or the decor view has
     * SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN. Like isFullScreen, it needs an Activity context.
     */
    public boolean isTranslucentNavigation() {
        int flags = ((Activity) getContext()).getWindow().getAttributes().flags;
        int uiFlags = ((Activity) getContext()).getWindow().getDecorView().getSystemUiVisibility();

        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (uiFlags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public int getActivityContentHeight() {
        WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        defaultDisplay.getMetrics(dm);

        // Full screen returns the whole usable height. Translucent layout subtracts the recorded
        // top inset. Otherwise the status bar height is subtracted: for example, 2160 minus 63
        // gives 2097.
        if (isFullScreen())
            return dm.heightPixels;
        else
            if (isTranslucentNavigation())
                return dm.heightPixels - getSystemWindowInsets().top;
        else
            return dm.heightPixels - getStatusBarHeight();
    }

    public int getStatusBarColor() {
        return statusBarPaint.getColor();
    }

    public int getStatusBarHeight() {
        // Falls back to 20 dp when the platform has no status_bar_height dimension, that is, when
        // getIdentifier returns 0.
        int result = DeviceUtils.dipToPx(20, getContext());
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = getResources().getDimensionPixelSize(resourceId);

        return result;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public Point getVirtualKeySize() {
        WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics screenDisplayMetrics = new DisplayMetrics();
        display.getMetrics(screenDisplayMetrics);

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);

        // The key bar size is the real display size minus the usable size on each axis, clamped at
        // 0. For example, real 1080x2340 against usable 1080x2214 gives (0, 126).
        int result = realDisplayMetrics.widthPixels - screenDisplayMetrics.widthPixels;
        Point virtualBar = new Point(result < 0 ? 0 : result, 0);

        result = realDisplayMetrics.heightPixels - screenDisplayMetrics.heightPixels;
        virtualBar.y = result < 0 ? 0 : result;

        return virtualBar;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int inset = updateVirtualKeyInset();
        OnSystemSoftKeyboardStatusListener listener = systemKeyboardListener;

        // Both callbacks depend on lastInset, which is updated only after the children have been
        // laid out.
        if (inset != this.lastInset && listener != null)
            listener.onSoftKeyboardBeforeLayout(this, inset);

        super.onLayout(changed, left, top, right, bottom);

        if (inset != this.lastInset && listener != null)
            listener.onSoftKeyboardAfterLayout(this, inset);

        this.lastInset = inset;
    }

    public void setAutoNavigationBarLightMode(boolean autoNavigationBarLightMode) {
        this.autoNavigationBarLightMode = autoNavigationBarLightMode;
    }

    public void setAutoStatusBarLightMode(boolean autoStatusBarLightMode) {
        this.autoStatusBarLightMode = autoStatusBarLightMode;
    }

    public void setLayoutToStatusBar(boolean toStatusBar) {
        // An unchanged value returns early, so no inset pass is requested.
        if (toStatusBar == layoutToStatusBar)
            return;

        layoutToStatusBar = toStatusBar;
        // Requesting a new inset pass lets dispatchApplyWindowInsets or fitSystemWindows recompute
        // the top inset with the new flag.
        if (getFitsSystemWindows()) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
                requestFitSystemWindows();
            else
                requestApplyInsets();
        }
    }

    public void setNavigationBarColor(@ColorInt int color) {
        navigationBarPaint.setColor(color);
        // Redraws the whole view, because the navigation strip may be at the bottom or on the
        // right.
        invalidate();
        updateNavigationBarMode();
    }

    public void setNavigationBarColorRes(@ColorRes int colorResId) {
        navigationBarPaint.setColor(getContext().getResources().getColor(colorResId));
        invalidate();
        updateNavigationBarMode();
    }

    public void setOnSystemSoftKeyboardStatusListener(OnSystemSoftKeyboardStatusListener listener) {
        this.systemKeyboardListener = listener;
    }

    public void setOnVirtualKeyChangedListener(OnVirtualKeyChangedListener listener) {
        this.virtualKeyListener = listener;
    }

    /**
     * Only the area above the top padding is invalidated, which is where the status bar strip is
     * painted.
     */
    public void setStatusBarColor(@ColorInt int color) {
        statusBarPaint.setColor(color);
        invalidate(0, 0, getWidth(), getPaddingTop());
        updateStatusBarMode();
    }

    public void setStatusBarColorRes(@ColorRes int colorResId) {
        statusBarPaint.setColor(getContext().getResources().getColor(colorResId));
        invalidate(0, 0, getWidth(), getPaddingTop());
        updateStatusBarMode();
    }
}
