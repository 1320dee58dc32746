/*
 * Base screen that wraps each subclass's content in a shared layout with a toolbar, a fragment
 * container and a custom keyboard container. initContentView builds these views lazily on the
 * first setContentView call. Toolbar, bar colour and layout settings made before then are held in
 * fields and applied once the views exist. Each instance registers in ActivityStack on create,
 * moves to its top on resume and leaves it on destroy, and the stack size decides whether a back
 * icon shows. Callbacks from the root layout report the system soft keyboard, so the custom
 * keyboard can be closed while it shows and restored afterwards.
 */
package app.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.core.AppContext;
import app.core.util.PermissionHelper;
import app.core.util.RomUtils;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.BarParams;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OSUtils;

import com.qualazo.keyboard.R;
import com.qualazo.keyboard.foundation.widget.StatusBarConstraintLayout;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, StatusBarConstraintLayout.OnSystemSoftKeyboardStatusListener, StatusBarConstraintLayout.OnVirtualKeyChangedListener {
    /**
     * Set in onDestroy before super runs; isDestroyed returns this flag rather than the
     * framework's own state.
     */
    public boolean destroyed;
    /**
     * Zero, the default, hides the divider.
     */
    public int dividerColor;
    public View fragmentContainer;
    /**
     * True from onSaveInstanceState until the next onResume.
     */
    public boolean instanceStateSaved;
    public boolean resumed;
    public View rootView;
    public boolean shadowEnabled;
    public CharSequence rightButtonTitle;
    public Drawable rightButtonIcon;
    public boolean rightButtonVisible;
    /**
     * When set, the custom keyboard container is shown again once the system soft keyboard hides;
     * closeCustomKeyboard clears it.
     */
    public boolean restoreKeyboardPending;
    /**
     * Guards against re-entry while onCustomKeyboardHidden runs.
     */
    public boolean transitioning;
    public boolean fitsSystemWindows = true;
    public boolean layoutToStatusBar = false;
    /**
     * Null means no colour was chosen; a colour set before initContentView is applied there, and
     * the same holds for navigationBarColor.
     */
    public Integer statusBarColor = null;
    public Integer navigationBarColor = null;
    public CharSequence navigationTitle;
    public Drawable navigationIcon;
    public boolean toolbarVisible = true;
    /**
     * Mode 0 keeps the toolbar flush with no status bar inset, 1 pads its top by the status bar
     * height, and 2 pushes it down by a top margin of that height; see applyToolbarMode.
     */
    public int toolbarMode = 0;
    public boolean navigationEnabled = true;
    public Toolbar toolbar;
    public FrameLayout keyboardContainer;
    public View toolbarDivider;
    public View toolbarShadow;
    public boolean keyboardShown;
    /**
     * Last positive system soft keyboard height reported after layout; it is kept when the
     * keyboard hides.
     */
    public int keyboardHeight = 0;

    public int getLayoutResId() {
        return R.layout.superfont_activity_base;
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    /**
     * Returns false before initContentView, since the container is only found there.
     */
    public boolean isCustomKeyboardShowing() {
        boolean result = false;
        if (this.keyboardContainer != null) {
            if (this.keyboardContainer.getVisibility() == View.VISIBLE) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public void closeCustomKeyboard() {
        // Needs initContentView to have run, because both containers are used without null checks.
        if (!this.transitioning) {
            this.restoreKeyboardPending = false;
            this.keyboardContainer.setVisibility(View.GONE);
            this.keyboardContainer.removeAllViews();
            this.fragmentContainer.requestLayout();
            // Any closeCustomKeyboard call made from within onCustomKeyboardHidden is ignored by
            // the check above.
            this.transitioning = true;
            onCustomKeyboardHidden();
            this.transitioning = false;
        }
    }

    public void onCustomKeyboardHidden() {
    }

    public boolean isActivityResumed() {
        return this.resumed;
    }

    public void initContentView() {
        // Runs once, with rootView serving as the built flag, so later setContentView calls only
        // add to the fragment container.
        if (this.rootView == null) {
            // super is called directly because this class's setContentView would call back into
            // this method.
            super.setContentView(getLayoutResId());
            this.rootView = findViewById(R.id.superfont_activity_root_view);
            setContentFitsSystemWindows(this.fitsSystemWindows);
            this.keyboardContainer = (FrameLayout) findViewById(R.id.superfont_activity_custom_keyboard_container);
            this.keyboardContainer.setVisibility(View.GONE);
            // initToolbar must follow inflation, and it comes before updateNavigationIcon below,
            // which does nothing without a toolbar.
            initToolbar();
            if (this.statusBarColor != null) {
                setStatusBarColor(this.statusBarColor.intValue());
            }
            if (this.navigationBarColor != null) {
                setNavigationBarColor(this.navigationBarColor.intValue());
            }
            this.fragmentContainer = findViewById(R.id.superfont_activity_fragment_container);
            // The layout and soft keyboard listeners are registered only when the root is the
            // status-bar-aware layout.
            if (this.rootView instanceof StatusBarConstraintLayout) {
                StatusBarConstraintLayout statusBarConstraintLayout = (StatusBarConstraintLayout) this.rootView;
                statusBarConstraintLayout.setOnVirtualKeyChangedListener(this);
                statusBarConstraintLayout.setOnSystemSoftKeyboardStatusListener(this);
                statusBarConstraintLayout.setLayoutToStatusBar(this.layoutToStatusBar);
            }
            updateNavigationIcon();
        }
    }


    @Override
    public void setContentView(int layoutResID) {
        initContentView();
        // Subclass layouts are inflated into the fragment container and attached there, not set as
        // the window content.
        View.inflate(this, layoutResID, (ViewGroup) this.fragmentContainer);
    }

    @Override
    public void setContentView(View view) {
        initContentView();
        ((ViewGroup) this.fragmentContainer).addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        initContentView();
        ((ViewGroup) this.fragmentContainer).addView(view, params);
    }

    public boolean isInstanceSaved() {
        return this.instanceStateSaved;
    }

    public boolean shouldInterceptHome() {
        return false;
    }

    public void setStatusBarColor(int color) {
        // Always turns on automatic status bar light mode in the root layout.
        setStatusBar(color, true);
    }

    public void setNavigationBarColor(int navigationBarColor) {
        // Stored first so initContentView can apply it if the root view does not exist yet.
        this.navigationBarColor = navigationBarColor;
        if (this.rootView instanceof StatusBarConstraintLayout) {
            ((StatusBarConstraintLayout) this.rootView).setNavigationBarColor(this.navigationBarColor);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
        ActivityStack.getInstance().onActivityPaused();
    }

    public void setLayoutToStatusBar(boolean layoutToStatusBar) {
        this.layoutToStatusBar = layoutToStatusBar;
        if (this.rootView instanceof StatusBarConstraintLayout) {
            ((StatusBarConstraintLayout) this.rootView).setLayoutToStatusBar(this.layoutToStatusBar);
        }
    }

    public void setStatusBar(int statusBarColor, boolean autoStatusBarLightMode) {
        // Recorded even without a root view, so initContentView applies it later.
        this.statusBarColor = Integer.valueOf(statusBarColor);
        if (this.rootView instanceof StatusBarConstraintLayout) {
            ((StatusBarConstraintLayout) this.rootView).setAutoStatusBarLightMode(autoStatusBarLightMode);
            ((StatusBarConstraintLayout) this.rootView).setStatusBarColor(this.statusBarColor);
        }
    }

    public void setContentFitsSystemWindows(boolean fitsSystemWindows) {
        this.fitsSystemWindows = fitsSystemWindows;
        if (this.rootView != null) {
            this.rootView.setFitsSystemWindows(fitsSystemWindows);
        }
    }


    @Override
    public boolean isDestroyed() {
        return this.destroyed;
    }

    public void setNavigationIcon(Drawable icon) {
        this.navigationIcon = icon;
        updateNavigationIcon();
    }


    public void setNavigationIconRes(int resId) {
        // A resource id of 0 clears the custom icon, which brings back the default rules in
        // updateNavigationIcon.
        setNavigationIcon(resId == 0 ? null : getResources().getDrawable(resId));
    }

    /**
     * Subclasses may return 0 to show no back icon even when the stack holds two or more
     * activities.
     */
    public int getNavigationIconRes() {
        return R.drawable.superfont_sel_navigation_button_back;
    }

    public void setNavigationEnabled(boolean enabled) {
        this.navigationEnabled = enabled;
        updateNavigationIcon();
    }

    /**
     * Picks the toolbar's left side in this order. If navigation is disabled, the icon and title
     * are cleared. Otherwise a custom icon wins over a custom title. With neither, a back icon
     * appears only when ActivityStack holds at least two activities. Example: a first screen with
     * one stack entry gets no icon, while a second screen gets getNavigationIconRes.
     */
    public final void updateNavigationIcon() {
        if (this.toolbar != null) {
            com.qualazo.keyboard.foundation.widget.Toolbar customToolbar = getCustomToolbar();
            if (this.navigationEnabled) {
                if (this.navigationIcon != null || this.navigationTitle != null) {
                    if (this.navigationIcon != null) {
                        this.toolbar.setNavigationIcon(this.navigationIcon);
                    } else if (customToolbar != null) {
                        // A title is set only on the custom toolbar type; a plain Toolbar shows
                        // nothing in this case.
                        customToolbar.setNavigationTitle(this.navigationTitle);
                    }
                } else if (ActivityStack.getInstance().activities.size() < 2) {
                    this.toolbar.setNavigationIcon((Drawable) null);
                    if (customToolbar != null) {
                        customToolbar.setNavigationTitle("");
                    }
                } else {
                    if (getNavigationIconRes() != 0) {
                        this.toolbar.setNavigationIcon(getNavigationIconRes());
                    }
                    if (customToolbar != null) {
                        customToolbar.setNavigationTitle("");
                    }
                }
            } else {
                if (customToolbar != null) {
                    customToolbar.setNavigationTitle(null);
                }
                this.toolbar.setNavigationIcon((Drawable) null);
            }
        }
    }

    /**
     * Null when no toolbar was found or when it is a plain Toolbar.
     */
    public com.qualazo.keyboard.foundation.widget.Toolbar getCustomToolbar() {
        return this.toolbar instanceof com.qualazo.keyboard.foundation.widget.Toolbar
                ? (com.qualazo.keyboard.foundation.widget.Toolbar) this.toolbar : null;
    }

    public void initToolbar() {
        // The view with this id must be the custom toolbar type or the cast fails; if the view is
        // absent, toolbar stays null and the toolbar updates are skipped.
        this.toolbar = (com.qualazo.keyboard.foundation.widget.Toolbar) findViewById(R.id.superfont_activity_tool_bar);
        if (this.toolbar != null) {
            setSupportActionBar(this.toolbar);
        }
        if (getSupportActionBar() != null) {
            // The home-as-up arrow stays off, because updateNavigationIcon manages the back icon
            // instead.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // The mode is applied before visibility, so a layout-params height read by
        // setToolbarVisible already includes any status bar padding the mode added.
        applyToolbarMode(this.toolbarMode);
        setToolbarShown(this.toolbarVisible);
        this.toolbarShadow = findViewById(R.id.superfont_activity_toolbar_shadow);
        updateShadow();
        this.toolbarDivider = findViewById(R.id.superfont_activity_toolbar_division_line);
        updateDivider();
    }

    public void updateDivider() {
        if (this.toolbarDivider != null) {
            // Hidden when no divider colour is set or the toolbar is hidden; the colour is applied
            // either way.
            this.toolbarDivider.setVisibility((this.dividerColor == 0 || !this.toolbarVisible) ? View.GONE : View.VISIBLE);
            this.toolbarDivider.setBackgroundColor(this.dividerColor);
        }
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        updateDivider();
    }

    public final void updateShadow() {
        if (this.toolbarShadow != null) {
            this.toolbarShadow.setVisibility((!this.shadowEnabled || !this.toolbarVisible) ? View.GONE : View.VISIBLE);
        }
    }

    public void setToolbarShown(boolean visible) {
        setToolbarVisible(visible, false);
    }

    public void setToolbarVisible(boolean visible, boolean animation) {
        // Stored even without a toolbar so initToolbar can apply it.
        this.toolbarVisible = visible;
        if (this.toolbar != null) {
            int height;
            // The full height is cached in a view tag on the first call, so later calls can
            // restore it after a hide has set the height to 0. If the view is not yet measured,
            // the layout-params height is cached instead.
            if (this.toolbar.getTag(R.id.superfont_tool_bar_height) == null) {
                height = this.toolbar.getHeight();
                if (height == 0) {
                    height = this.toolbar.getLayoutParams().height;
                }
                this.toolbar.setTag(R.id.superfont_tool_bar_height, Integer.valueOf(height));
            } else {
                height = ((Integer) this.toolbar.getTag(R.id.superfont_tool_bar_height)).intValue();
            }
            updateShadow();
            updateDivider();
            int currentHeight = this.toolbar.getHeight();
            final ViewGroup.LayoutParams params = this.toolbar.getLayoutParams();
            // Example: a toolbar cached at 56 px animates from its current 56 to 0 over 300 ms
            // when hidden and then becomes GONE; showing it again animates from 0 to 56.
            final int finalHeight = visible ? height : 0;
            if (animation) {
                // Already collapsed, so it is hidden without starting an animator.
                if (finalHeight == 0 && currentHeight == finalHeight) {
                    this.toolbar.setVisibility(View.GONE);
                    return;
                }
                // Must be visible during the animation so the changing height can be seen.
                this.toolbar.setVisibility(View.VISIBLE);
                ValueAnimator va = ValueAnimator.ofInt(currentHeight, finalHeight);
                va.setDuration(300);
                va.setInterpolator(new DecelerateInterpolator());
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The same params object is updated and reassigned on each frame so that
                        // the new height is laid out.
                        params.height = (Integer) animation.getAnimatedValue();
                        BaseActivity.this.toolbar.setLayoutParams(params);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (finalHeight == 0) {
                            // Only a hide ends as GONE; a show leaves the toolbar VISIBLE at full
                            // height.
                            BaseActivity.this.toolbar.setVisibility(View.GONE);
                        }
                    }
                });
                va.start();
            } else {
                params.height = finalHeight;
                this.toolbar.setLayoutParams(params);
                if (finalHeight <= 0) {
                    this.toolbar.setVisibility(View.GONE);
                } else {
                    this.toolbar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Moves the status bar room between top padding and top margin. Example: with a 24 px status
     * bar and a 56 px toolbar, mode 1 makes the toolbar 80 px tall with 24 px of top padding. Mode
     * 0 or 2 afterwards subtracts that padding back to 56 px, and mode 2 also adds a 24 px top
     * margin.
     */
    public void applyToolbarMode(int mode) {
        this.toolbarMode = mode;
        if (this.toolbar != null) {
            ViewGroup.MarginLayoutParams params = null;
            if (this.toolbar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                params = (ViewGroup.MarginLayoutParams) this.toolbar.getLayoutParams();
            }
            // Other mode values store the mode but change nothing.
            if (mode == 0) {
                if (params != null) {
                    params.topMargin = 0;
                    // The padding checks make a repeated call with the same mode leave the height
                    // unchanged.
                    if (this.toolbar.getPaddingTop() > 0) {
                        params.height -= this.toolbar.getPaddingTop();
                        this.toolbar.setPadding(this.toolbar.getPaddingLeft(), 0, this.toolbar.getPaddingRight(), this.toolbar.getPaddingBottom());
                    }
                }
            } else if (mode == 1) {
                if (params != null) {
                    params.topMargin = 0;
                    if (this.toolbar.getPaddingTop() == 0) {
                        params.height += RomUtils.getStatusBarHeight();
                        this.toolbar.setPadding(this.toolbar.getPaddingLeft(), RomUtils.getStatusBarHeight(), this.toolbar.getPaddingRight(), this.toolbar.getPaddingBottom());
                    }
                }
            } else if (mode == 2) {
                if (params != null) {
                    params.topMargin = RomUtils.getStatusBarHeight();
                    if (this.toolbar.getPaddingTop() > 0) {
                        params.height -= this.toolbar.getPaddingTop();
                        this.toolbar.setPadding(this.toolbar.getPaddingLeft(), 0, this.toolbar.getPaddingRight(), this.toolbar.getPaddingBottom());
                    }
                }
                // Top padding is cleared for mode 2 even when the params carry no margins.
                this.toolbar.setPadding(this.toolbar.getPaddingLeft(), 0, this.toolbar.getPaddingRight(), this.toolbar.getPaddingBottom());
            }
            if (params != null) {
                this.toolbar.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int softInputMode = getWindow().getAttributes().softInputMode;
        // When the soft-input state is unspecified, it is set to always hidden and the adjust
        // bits are kept.
        if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) == 0) {
            getWindow().setSoftInputMode(softInputMode | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        this.resumed = true;
        // Registering here and removing in onDestroy limits ActivityStack's list to activities
        // between those two callbacks.
        ActivityStack.getInstance().activities.add(this);
        CharSequence title = null;
        // A saved title under acTitle wins over the launching intent's extra; an empty or missing
        // title keeps the default.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("acTitle");
        } else if (getIntent() != null) {
            title = getIntent().getStringExtra("acTitle");
        }
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // Records the Application for code that reads it from AppContext, such as ActivityStack's
        // constructor and startActivityByName.
        if (AppContext.getInstance().application == null) {
            AppContext.getInstance().application = getApplication();
        }
    }

    public void onRightButtonClick() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The right button item is always added. It stays hidden unless rightButtonVisible is set
        // and there is an icon or a non-empty title, and these fields are read only when the menu
        // is built.
        MenuItem item = menu.add(0, R.id.superfont_tool_bar_right_button, 0, null);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (this.rightButtonVisible) {
            item.setIcon(this.rightButtonIcon);
            item.setTitle(this.rightButtonTitle);
            if (!(this.rightButtonIcon == null && TextUtils.isEmpty(this.rightButtonTitle))) {
                item.setVisible(true);
                return true;
            }
        }
        item.setVisible(false);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stays true until onResume; isInstanceSaved reports it.
        this.instanceStateSaved = true;
        ActivityStack.getInstance().onActivitySaved();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityStack.getInstance().onActivityStopped();
    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityStack.getInstance().onActivityStarted();
    }

    @Override
    public void onDestroy() {
        // The flag is set and the stack entry removed before super.onDestroy, so code run during
        // teardown already sees the activity as gone.
        this.destroyed = true;
        ActivityStack.getInstance().activities.remove(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        this.instanceStateSaved = false;
        // ImmersionBar defaults are applied first, then hide-all-bars is set on a params object.
        // On API 19 or EMUI 3.x the navigation bar is also marked hidden from that setting.
        ImmersionBar.with(this).init();
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.getBarParams().barHide = BarHide.FLAG_HIDE_BAR;
        if (Build.VERSION.SDK_INT == 19 || OSUtils.isEMUI3_x()) {
            BarParams config = mImmersionBar.getBarParams();
            BarHide mode = config.barHide;
            config.hideNavigationBar = mode == BarHide.FLAG_HIDE_NAVIGATION_BAR || mode == BarHide.FLAG_HIDE_BAR;
        }
        ActivityStack stack = ActivityStack.getInstance();
        Activity current = stack.currentActivity;
        if (current != null) {
            // An activity marked as stack.currentActivity finishes on its next resume, and the
            // mark is cleared so this happens only once.
            if (equals(current)) {
                stack.currentActivity = null;
                finish();
            }
        }
        // Move this activity to the top of the stack
        if (stack.activities.remove(this)) {
            stack.activities.add(this);
        }
    }



    @Override
    public void onVirtualKeyChanged(StatusBarConstraintLayout layout, int direction, int inset) {
    }



    @Override
    public final void onSoftKeyboardBeforeLayout(StatusBarConstraintLayout layout, int softkeyboardHeight) {
        // onKeyboardShown fires whenever the shown state is about to flip, in either direction,
        // before keyboardShown is updated after layout.
        boolean keyboardShow = softkeyboardHeight > 0;
        if (keyboardShow != this.keyboardShown) {
            onKeyboardShown();
        }
    }

    @Override
    public final void onSoftKeyboardAfterLayout(StatusBarConstraintLayout layout, int softkeyboardHeight) {
        // Example: heights 0, 300, 300, 0 call updateKeyboardState(true, 300) once and
        // updateKeyboardState(false, 0) once; repeated heights change nothing.
        if (softkeyboardHeight > 0) {
            this.keyboardHeight = softkeyboardHeight;
            if (!this.keyboardShown) {
                this.keyboardShown = true;
                updateKeyboardState(true, softkeyboardHeight);
            }
        } else if (this.keyboardShown) {
            this.keyboardShown = false;
            updateKeyboardState(false, 0);
        }
    }

    public final void updateKeyboardState(boolean isShown, int height) {
        // When the system keyboard appears, the custom keyboard is closed. closeCustomKeyboard
        // also clears restoreKeyboardPending, so the restore branch runs only if the flag is set
        // again before the system keyboard hides.
        if (isShown) {
            closeCustomKeyboard();
        } else if (this.restoreKeyboardPending) {
            this.restoreKeyboardPending = false;
            this.keyboardContainer.setVisibility(View.VISIBLE);
            this.fragmentContainer.requestLayout();
            // Uses the same transitioning guard as closeCustomKeyboard, and calls the same hook
            // even though the container is being shown.
            this.transitioning = true;
            onCustomKeyboardHidden();
            this.transitioning = false;
        }
        // Called for both show and hide.
        onKeyboardCollapsed();
    }

    public void onKeyboardCollapsed() {
    }

    public void onKeyboardShown() {
    }

    public void setFullScreen(boolean isFull) {
        if (isFull) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void onViewClick() {
    }

    /**
     * Returns true for a click within 800 ms of the last accepted click on the same view. The
     * timestamp lives in a view tag, and only accepted clicks refresh it. Example: clicks at 0,
     * 500 and 900 ms give false, true, false, since 900 is measured from 0.
     */
    public static boolean isFastClick(View v) {
        if (v != null) {
            Long last = (Long) v.getTag(R.id.superfont_view_fast_multi_click);
            if (last == null || System.currentTimeMillis() - last.longValue() >= 800) {
                v.setTag(R.id.superfont_view_fast_multi_click, Long.valueOf(System.currentTimeMillis()));
                return false;
            }
            return true;
        }
        // A null view never counts as a fast click.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (!isFastClick(v)) {
            onViewClick();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.superfont_tool_bar_right_button) {
            onRightButtonClick();
            return true;
        } else if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            // Home is always consumed, even when shouldInterceptHome keeps the activity open.
            if (!shouldInterceptHome()) {
                finish();
            }
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 99 is routed to PermissionHelper; every other code reaches the
        // superclass.
        if ( requestCode == 99) {
            PermissionHelper.onRequestPermissionsResult(permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        com.qualazo.keyboard.foundation.widget.Toolbar toolbar = getCustomToolbar();
        // Back first closes an open custom keyboard, then a showing toolbar popup, and only then
        // performs the default back action.
        if (isCustomKeyboardShowing()) {
            closeCustomKeyboard();
        } else if (toolbar == null || !toolbar.isPopupShowing()) {
            super.onBackPressed();
        } else {
            toolbar.dismissPopupMenu();
        }
    }
}
