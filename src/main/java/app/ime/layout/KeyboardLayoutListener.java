/*
 * Rebuilds the input method's keyboard when a layout is picked in a radio group, storing the
 * checked button ID as the service's text page.
 */
package app.ime.layout;

import android.widget.RadioGroup;

import com.qualazo.keyboard.ime.MGInputMethodService;

public class KeyboardLayoutListener implements RadioGroup.OnCheckedChangeListener {
    public final MGInputMethodService service;

    public KeyboardLayoutListener(MGInputMethodService service) {
        this.service = service;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Input classes 10 and 11 are reset to 1 before the keyboard is resolved; other classes
        // are kept.
        if(service.inputClass == 10 ||
                service.inputClass == 11){
            service.inputClass = 1;
        }
        service.textPage = checkedId;
        service.resolveKeyboard();
        // The resolved keyboard is applied only when a keyboard view exists.
        if(service.currentKeyboardView != null)
            service.currentKeyboardView.setKeyboard(service.currentKeyboard);
    }
}
