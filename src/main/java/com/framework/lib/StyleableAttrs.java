package com.framework.lib;

import com.qualazo.keyboard.R;

public class StyleableAttrs {

    /**
     * StatusBarConstraintLayout's colour attributes: 0 navigation bar, 1 status bar.
     */
    public static final int[] StatusBarConstraintLayout = {R.attr.sbclNavigationBarColor, R.attr.sbclStatusBarColor};
}
