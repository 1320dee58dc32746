/*
 * Keyboard view that passes onSizeChanged a width reduced by its left and right padding, so the
 * keyboard is laid out within the padded area. Height and old sizes pass through unchanged.
 * showActiveKeyboard calls it directly after setting a layout.
 */
package com.qualazo.keyboard.ime;

import android.annotation.TargetApi;
import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class MGKeyboardView extends KeyboardView {

    public MGKeyboardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MGKeyboardView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @TargetApi(21)
    public MGKeyboardView(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes ) {
        super(context, attributeSet, defStyle, defStyleRes);
    }
    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        int padding = getPaddingLeft();
        super.onSizeChanged(width - padding - getPaddingRight(), height, oldWidth, oldHeight);
    }
}
