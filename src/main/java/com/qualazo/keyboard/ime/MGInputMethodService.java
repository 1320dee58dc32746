/*
 * Runs a soft keyboard whose key labels come from a JSON table read from keys.json at creation.
 * Each time an editor starts, onStartInputView reads the editor's input type and restores or
 * resets the field's shift, page and class state. resolveKeyboard then picks one of five Keyboard
 * layouts, finds the label set under a dash-joined config key and writes those labels onto the
 * keys, and showActiveKeyboard puts that layout into the text or the number view. onKey turns a
 * character code into a position through the active key map and commits the label at that
 * position. Negative codes drive shift, pages, layout switching and editor actions.
 */
package com.qualazo.keyboard.ime;

import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.ime.layout.KeyboardLayoutListener;
import app.util.device.DeviceUtils;

import com.qualazo.keyboard.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MGInputMethodService extends InputMethodService implements KeyboardView.OnKeyboardActionListener {
    // Constants
    private static final int        SHIFT_OFF                   = 0;
    /**
     * Shift cycles through these three states: off, on for a single key, and caps lock. Any state
     * other than off selects the sticky label set in resolveKeyboard.
     */
    private static final int        SHIFT_ON                    = 1;
    private static final int        SHIFT_CAPS                  = 2;

    // Layout views
    public ViewGroup             inputView;
    public RadioGroup              tabGroup;
    public HorizontalScrollView    choiceScrollView;
    /**
     * Only one of these two views is shown at a time. showActiveKeyboard uses the number view for
     * the number, phone and text-number layouts and the text view for the rest, and records its
     * choice in currentKeyboardView.
     */
    public MGKeyboardView textKeyboardView;
    public MGKeyboardView numberKeyboardView;
    public MGKeyboardView    currentKeyboardView;

    // Keyboards
    public Keyboard                qwertyKeyboard;
    /**
     * These layouts are built from XML in onCreateInputView. Until then they are null, and
     * resolveKeyboard returns null for every class.
     */
    public Keyboard                textNumberKeyboard;
    public Keyboard                symbolKeyboard;
    public Keyboard                numberModeKeyboard;
    public Keyboard                phoneKeyboard;
    /**
     * Layout last chosen by resolveKeyboard; it keeps its old value when resolving fails.
     */
    public Keyboard                currentKeyboard;

    // Editor State
    public InputMethodManager      inputMethodManager;
    public Dialog                  window;

    // Caps lock state
    public long                    lastShiftTapTime            = 0;
    /**
     * lastShiftTapTime is the time of the previous shift tap in milliseconds, compared with the
     * next tap to detect a double tap. keysTypedWhileShifted counts keys typed since a one-shot
     * shift was turned on.
     */
    public long                    keysTypedWhileShifted       = 0;

    // Text page
    public int                     tabCount;
    /**
     * These are the numbers of consecutive config keys 1-0-0-0-0, 1-1-0-0-0 and so on (and
     * 10-0-0-0-0, 10-1-0-0-0 for symbols), counted in onCreate. One tab button is made per text
     * page.
     */
    public int                     symbolPageCount;
    /**
     * textPage is also the id of its tab button. symbolPage wraps at symbolPageCount.
     */
    public int                     textPage                    = 0;
    public int                     symbolPage                  = 0;

    // Key map
    public Map<KeyCode, Integer>   alphabetKeyMap;
    /**
     * Each map sends a key's character code to its index in the string given to fillKeyMap, and
     * that index is read from the label set. For example, 'a' is index 10 in the alphabet order
     * and 'q' is index 10 in the qwerty order.
     */
    public Map<KeyCode, Integer>   qwertyKeyMap;
    public Map<KeyCode, Integer>   symbolKeyMap;
    public Map<KeyCode, Integer>   symbolQwertyKeyMap;
    public Map<KeyCode, Integer>   numberKeyMap;
    public Map<KeyCode, Integer>   phoneKeyMap;
    /**
     * The map resolveKeyboard chose for the current layout; both onKey and the label pass read it.
     */
    public Map<KeyCode, Integer>   activeKeyMap;
    /**
     * Holds the keys with negative codes on the current layout, keyed by code, and is rebuilt on
     * each resolveKeyboard.
     */
    public Map<KeyCode, Keyboard.Key> functionKeys;
    /**
     * Holds label sets under keys of the form class-page-variation-flags-sticky, plus optional
     * boolean entries under the same key with a -s suffix.
     */
    public JSONObject              keyConfig;
    /**
     * Either a JSONArray of label strings or a String with one label per character. onKey and
     * resolveKeyboard check which one it is before indexing.
     */
    public Object                  activeLabels;
    
    // Editor state
    public Map<String, EditorState> editorStates;
    /**
     * Saved per-field state, keyed by package name and field id. Returning to a text field brings
     * back its shift, pages and chosen class.
     */
    public EditorState              currentEditorState          = null;
    /**
     * onStartInputView splits the input type into class, variation and flag bits. The option,
     * number and symbol keys later overwrite inputClass with a platform class or one of KeyCode's
     * KEYBOARD_TYPE values.
     */
    public int                      inputClass;
    public int                      inputVariation;
    public int                      inputFlags;
    public int                      shiftState;

    @Override
    public void onCreate() {
        // Call Service's onCreate()
        super.onCreate();

        // Load keys config
        try {
            // If reading or parsing fails, the config is left empty and tabCount stays 0. Every
            // label lookup in resolveKeyboard then misses, so no keyboard is shown.
            keyConfig = new JSONObject(DeviceUtils.readText("keys.json", "utf-8"));
            tabCount = 0;
            // Counting stops at the first missing page, so pages 0, 1 and 3 give a count of 2.
            while (keyConfig.has(String.format("1-%d-0-0-0", tabCount))) {
                tabCount++;
            }
            symbolPageCount = 0;
            while (keyConfig.has(String.format("10-%d-0-0-0", symbolPageCount))) {
                symbolPageCount++;
            }
        } catch (Exception ex) {
            Log.e("SFIME", "Read keys config is failed.");
            keyConfig = new JSONObject();
        }

        // Create key map
        alphabetKeyMap = new HashMap<>(52);
        // The alphabet and symbol maps share one order, and so do the two qwerty maps. The number
        // and phone maps use their own strings; for example, '5' is index 6 in the number order.
        fillKeyMap(alphabetKeyMap, "1234567890abcdefghijklmnopqrstuvwxyz,.");
        qwertyKeyMap = new HashMap<>(52);
        fillKeyMap(qwertyKeyMap, "1234567890qwertyuiopasdfghjklzxcvbnm,.");
        symbolKeyMap = new HashMap<>(52);
        fillKeyMap(symbolKeyMap, "1234567890abcdefghijklmnopqrstuvwxyz,.");
        symbolQwertyKeyMap = new HashMap<>(52);
        fillKeyMap(symbolQwertyKeyMap, "1234567890qwertyuiopasdfghjklzxcvbnm,.");
        numberKeyMap = new HashMap<>(52);
        fillKeyMap(numberKeyMap, ":123/456.-789@0");
        phoneKeyMap = new HashMap<>(52);
        fillKeyMap(phoneKeyMap, "123456,789+*0#");
        functionKeys = new HashMap<>(12);

        // initialize window
        window = this.getWindow();

        editorStates = new HashMap<>(10000);

        // Initialize choice tabs, a horizontal check group.
        tabGroup = new RadioGroup(this);
        tabGroup.setOrientation(LinearLayout.HORIZONTAL);
        tabGroup.setPadding(DeviceUtils.dipToPx(3, this), DeviceUtils.dipToPx(1, this),
                DeviceUtils.dipToPx(3, this), 0);

        // Add the choices tabs
        for (int i = 0; i < tabCount; i++) {
            // Each inflate adds one button to tabGroup, so the last child is the new button. Its
            // id is set to the page index so that resolveKeyboard can check it with
            // tabGroup.check(textPage).
            getLayoutInflater().inflate(R.layout.input_method_radio_button, tabGroup);
            RadioButton tabButton = (RadioButton)tabGroup.getChildAt(tabGroup.getChildCount() - 1);
            tabButton.setId(i);
            Object choiceItems = keyConfig.opt(String.format("1-%d-0-0-0", i));
            String tabTitle;
            // The tab title is made of three labels from the page's set: indexes 10 to 12 when the
            // set starts with "1", otherwise indexes 0 to 2. A string set follows the same rule
            // with characters, so a set beginning "abc" is titled abc.
            if (choiceItems instanceof JSONArray) {
                JSONArray tabItems = (JSONArray)choiceItems;
                if ("1".equals(tabItems.optString(0, null))) {
                    tabTitle = String.format("%s%s%s",
                            tabItems.optString(10),
                            tabItems.optString(11),
                            tabItems.optString(12)
                    );
                } else {
                    tabTitle = String.format("%s%s%s",
                            tabItems.optString(0),
                            tabItems.optString(1),
                            tabItems.optString(2)
                    );
                }
            } else {
                String configString = (String)choiceItems;
                if (configString.charAt(0) != '1') {
                    tabTitle = configString.substring(0,3);
                } else {
                    tabTitle = configString.substring(10,13);
                }
            }
            tabButton.setText(tabTitle);
        }
        tabGroup.setOnCheckedChangeListener(new KeyboardLayoutListener(this));
        tabGroup.requestLayout();
    }

    /**
     * Copies the live shift, page and class values back into the field's EditorState so
     * onStartInputView can restore them. Non-text fields have no state to save.
     */
    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // Save editor state
        if (currentEditorState != null) {
            currentEditorState.shiftState = shiftState;
            currentEditorState.textPage = textPage;
            currentEditorState.symbolPage = symbolPage;
            currentEditorState.inputClass = inputClass;
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection inputConnection;
        // Non-negative codes are characters; negative codes are the platform's and KeyCode's
        // function keys.
        if (primaryCode >= 0) {
            // regular key
            inputConnection = getCurrentInputConnection();
            // Nothing is committed until resolveKeyboard has chosen a map and labels.
            if (inputConnection != null && activeKeyMap != null && activeLabels != null) {
                // get ASCII
                KeyCode codeObject = new KeyCode(primaryCode);

                // get the position
                Integer position = activeKeyMap.get(codeObject);
                // A code found in the map commits the label at its index. For example, 'a' in the
                // alphabet map gives index 10, so a string set commits its eleventh character, and
                // an index past the end of the set commits nothing. A code not in the map commits
                // its own character.
                if (position != null) {
                    // get char to commit
                    String keyString = null;
                    if (activeLabels instanceof JSONArray) {
                        if (position < ((JSONArray) activeLabels).length()) {
                            keyString = ((JSONArray) activeLabels).optString(position);
                        }
                    } else {
                        if (position < ((String) activeLabels).length()) {
                            keyString = ((String) activeLabels).substring(position, position + 1);
                        }
                    }
                    if (keyString != null) {
                        inputConnection.commitText(keyString, 1);
                    }
                } else {
                    inputConnection.commitText(String.valueOf((char)primaryCode), 1);
                }
            }
        } else {
            // function key
            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE:
                    inputConnection = getCurrentInputConnection();
                    // Sends a DEL key down and up pair, which the editor handles as a backspace
                    // press.
                    if (inputConnection != null) {
                        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                    }
                    break;
                case Keyboard.KEYCODE_DONE:
                    inputConnection = getCurrentInputConnection();
                    if (inputConnection != null) {
                        int imeAction = getCurrentInputEditorInfo().imeOptions;
                        // Multi-line fields, and fields that ask for no enter action, get a
                        // newline; other fields get their editor action.
                        if (isMultilineEditor()) {
                            inputConnection.commitText("\n", 1);
                        } else {
                            // Only the action bits of imeOptions are sent; flag bits are dropped.
                            inputConnection.performEditorAction(imeAction & EditorInfo.IME_MASK_ACTION);
                        }
                    }
                    break;
                // Two taps less than 300 ms apart toggle caps lock. A slower tap turns off into
                // on, and turns on or caps into off. A quick double tap from off therefore goes
                // off, then on, then caps.
                case Keyboard.KEYCODE_SHIFT:
                    // shift handle
                    long currentTime = System.currentTimeMillis();
                    long timeDiff = currentTime - lastShiftTapTime;
                    lastShiftTapTime = currentTime;

                    if (timeDiff < 300) {
                        if (shiftState != SHIFT_CAPS) {
                            shiftState = SHIFT_CAPS;
                        } else {
                            shiftState = SHIFT_OFF;
                        }
                    } else {
                        if (shiftState == SHIFT_OFF) {
                            shiftState = SHIFT_ON;
                            keysTypedWhileShifted = 0;
                        } else {
                            shiftState = SHIFT_OFF;
                        }
                    }
                    Log.d("SFIME", "Shift Status:" + shiftState);
                    refreshShiftKeyboard();
                    break;
                // The cancel key hides the keyboard.
                case Keyboard.KEYCODE_CANCEL:this.requestHideSelf(0);
                    break;
                case KeyCode.KEYCODE_GLOBE:
                    // From API 28 the service switches by itself. From 21 to 27 it asks the
                    // InputMethodManager, set in onCreateInputView, using the input dialog's
                    // window token. Below 21 the key does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if(shouldOfferSwitchingToNextInputMethod())
                            switchToNextInputMethod(false);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (inputMethodManager.shouldOfferSwitchingToNextInputMethod(window.getWindow().getAttributes().token)) {
                            inputMethodManager.switchToNextInputMethod(window.getWindow().getAttributes().token, false);
                        }
                    }
                    break;
                // These three keys overwrite inputClass so resolveKeyboard picks the text,
                // text-number or symbol layout. onFinishInput saves the chosen class for the
                // field.
                case KeyCode.KEYCODE_OPTION:
                    inputClass = InputType.TYPE_CLASS_TEXT;
                    if (resolveKeyboard() != null) {
                        showActiveKeyboard();
                    }
                    break;
                case KeyCode.KEYCODE_NUMBER:
                    inputClass = KeyCode.KEYBOARD_TYPE_NUMBER;
                    if (resolveKeyboard() != null) {
                        showActiveKeyboard();
                    }
                    break;
                case KeyCode.KEYCODE_SYMBOL:
                    inputClass = KeyCode.KEYBOARD_TYPE_SYMBOL;
                    if (resolveKeyboard() != null) {
                        showActiveKeyboard();
                    }
                    break;
                // Advances the symbol page and wraps it: with 3 pages, page 2 goes to 0, and with
                // 0 pages it stays 0. Only the current layout's labels are rebuilt; the view is
                // not switched.
                case KeyCode.KEYCODE_SYMBOL_PAGE:
                    symbolPage++;
                    if (symbolPage >= symbolPageCount) {
                        symbolPage = 0;
                    }
                    resolveKeyboard();
                    if (currentKeyboardView != null) {
                        currentKeyboardView.setKeyboard(currentKeyboard);
                    }
                    break;
                default:
                    break;
            }
        }

        // release a one-shot shift after a key
        if (shiftState == SHIFT_ON && primaryCode != Keyboard.KEYCODE_SHIFT) {
            // With SHIFT_ON, every key except shift counts, and one key is enough, so the shift
            // drops to off and the labels are rebuilt. Caps lock is not affected.
            keysTypedWhileShifted++;
            if (keysTypedWhileShifted >= 1) {
                shiftState = SHIFT_OFF;
                refreshShiftKeyboard();
            }
        }
    }

    @Override
    public void onPress(int primaryCode) {
        
    }

    /**
     * Only logs the delete key's on flag, looked up by code in functionKeys.
     */
    @Override
    public void onRelease(int primaryCode) {
        if (functionKeys != null) {
            Keyboard.Key deleteKey = functionKeys.get(new KeyCode(Keyboard.KEYCODE_DELETE));
            if (deleteKey != null) {
                Log.d("SFIME", "Shift: " + deleteKey.on);
            }
        }
    }

    @Override
    public void onText(CharSequence charSequence) {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeUp() {
        
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);

    }

    /**
     * Text fields get their saved EditorState, which is made with defaults the first time a field
     * is seen. A restart resets it to shift off and page 0; otherwise the saved shift, pages and
     * class are restored. Other classes drop the current state and reset shift and pages.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        // restore states
        inputClass = attribute.inputType & InputType.TYPE_MASK_CLASS;
        inputVariation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
        inputFlags = attribute.inputType & InputType.TYPE_MASK_FLAGS;
        if (inputClass == InputType.TYPE_CLASS_TEXT) {
            // For example, field id 12 in package p gives the key "p:12".
            String editorStateKey = String.format("%s:%d", attribute.packageName, attribute.fieldId);
            currentEditorState = editorStates.get(editorStateKey);
            if (currentEditorState == null) {
                currentEditorState = new EditorState();
                editorStates.put(editorStateKey, currentEditorState);
            }
            if (restarting) {
                shiftState = currentEditorState.shiftState = SHIFT_OFF;
                textPage = currentEditorState.textPage = 0;
                symbolPage = currentEditorState.symbolPage = 0;
                currentEditorState.inputClass = inputClass;
            } else {
                shiftState = currentEditorState.shiftState;
                textPage = currentEditorState.textPage;
                symbolPage = currentEditorState.symbolPage;
                inputClass = currentEditorState.inputClass;
            }
        } else {
            currentEditorState = null;
            shiftState = SHIFT_OFF;
            textPage = 0;
            symbolPage = 0;
        }
        // If no layout can be resolved, the previous view stays as it was.
        if (resolveKeyboard() != null) {
            showActiveKeyboard();
        }
    }

    /**
     * A character that appears twice keeps only its last index, because later puts replace earlier
     * ones.
     */
    public final void fillKeyMap(Map<KeyCode, Integer> map, String string) {
        int len = string.length();
        int i;
        for (i = 0; i < len; i++) {
            map.put(new KeyCode(string.charAt(i)), i);
        }
    }

    /**
     * Chooses the layout and key map for inputClass, finds its label set in keyConfig, makes them
     * current, and writes labels, icons and states onto every key. Returns null, with the current
     * state unchanged, when the class is unknown, no label set matches, or the layouts are not
     * built yet.
     */
    public final Keyboard resolveKeyboard() {
        // pre-calculate values
        int editorClass = inputClass;
        // Variation and flags are shifted down to small numbers for the config key. For example,
        // the password variation 0x80 becomes 8 and the multi-line flag 0x20000 becomes 32.
        int variation = (inputVariation >>> 4) & 0xFF;
        int flags = (inputFlags >>> 12) & 0xFFF;
        int resolvePage = 0;
        int resolveSticky = 0;
        Keyboard resolvedKeyboard = null;
        Map<KeyCode, Integer> resolvedKeyMap = null;

        // Date and time fields share the text layout and text labels.
        if (inputClass == InputType.TYPE_CLASS_DATETIME) {
            editorClass = InputType.TYPE_CLASS_TEXT;
        }

        // make resolve state
        switch (editorClass) {
            // TYPE_NULL is treated as text.
            case InputType.TYPE_NULL:
            case InputType.TYPE_CLASS_TEXT:
                editorClass = InputType.TYPE_CLASS_TEXT;
                break;
            case InputType.TYPE_CLASS_NUMBER:
                resolvedKeyboard = numberModeKeyboard;
                resolvedKeyMap = numberKeyMap;
                break;
            case InputType.TYPE_CLASS_PHONE:
                resolvedKeyboard = phoneKeyboard;
                resolvedKeyMap = phoneKeyMap;
                break;
            case KeyCode.KEYBOARD_TYPE_SYMBOL:
                resolvePage = symbolPage;
                resolvedKeyboard = symbolKeyboard;
                resolvedKeyMap = symbolKeyMap;
                break;
            case KeyCode.KEYBOARD_TYPE_NUMBER:
                resolvedKeyboard = textNumberKeyboard;
                resolvedKeyMap = numberKeyMap;
                break;
            default:
                return null;

        }

        // check if the mode should use sticky key
        if (editorClass == InputType.TYPE_CLASS_TEXT) {
            // Only text uses the text page and the sticky part of the key, so shift on or caps
            // picks a separate label set.
            resolvePage = textPage;
            resolveSticky = shiftState != SHIFT_OFF ? 1 : 0;
            resolvedKeyboard = qwertyKeyboard;
            resolvedKeyMap = alphabetKeyMap;
        }

        // build config key
        String configResolveKey = String.format("%d-%d-%d-%d-%d", editorClass, resolvePage, variation, flags, resolveSticky);
        // The lookup falls back by zeroing flags, then variation, then sticky. For text on page 0
        // with variation 8, flags 32 and shift on, the keys tried are 1-0-8-32-1, 1-0-8-0-1,
        // 1-0-0-0-1 and 1-0-0-0-0.
        Object tabLabels = keyConfig.opt(configResolveKey);
        if (tabLabels == null) {
            configResolveKey = String.format("%d-%d-%d-%d-%d", editorClass, resolvePage, variation, 0, resolveSticky);
            tabLabels = keyConfig.opt(configResolveKey);
        }
        if (tabLabels == null) {
            configResolveKey = String.format("%d-%d-%d-%d-%d", editorClass, resolvePage, 0, 0, resolveSticky);
            tabLabels = keyConfig.opt(configResolveKey);
        }
        if (tabLabels == null) {
            configResolveKey = String.format("%d-%d-%d-%d-%d", editorClass, resolvePage, 0, 0, 0);
            tabLabels = keyConfig.opt(configResolveKey);
        }
        // A null layout means onCreateInputView has not run yet.
        if (tabLabels == null || resolvedKeyboard == null || resolvedKeyMap == null) {
            return null;
        }
        currentKeyboard = resolvedKeyboard;
        activeKeyMap = resolvedKeyMap;
        activeLabels = tabLabels;

        // tune key map
        if (keyConfig.optBoolean(configResolveKey + "-s")) {
            // When the found key has a true -s entry, text-like classes and the symbol class
            // switch to the qwerty order, so the same labels are read by qwerty positions.
            if (inputClass == InputType.TYPE_NULL || inputClass == InputType.TYPE_CLASS_TEXT
                    || inputClass == InputType.TYPE_CLASS_DATETIME) {
                activeKeyMap = qwertyKeyMap;
            } else if (inputClass == KeyCode.KEYBOARD_TYPE_SYMBOL) {
                activeKeyMap = symbolQwertyKeyMap;
            }
        }

        // check the page tab button
        if (textPage < tabGroup.getChildCount()) {
            // Tab ids equal page indexes, so this checks the current page's button.
            tabGroup.check(textPage);
        }

        // show labels
        functionKeys.clear();
        // codeObject is only used for lookups, by changing its code in place; it is never stored
        // in a map.
        KeyCode codeObject = new KeyCode(0);
        String keyString;
        // Every key with a negative code is collected afresh into functionKeys, and each
        // non-sticky one is set on.
        for (Keyboard.Key key : currentKeyboard.getKeys()) {
            int code = key.codes[0];
            if (code < 0) {
                functionKeys.put(new KeyCode(code), key);
                if (!key.sticky) {
                    key.on = true;
                }
                switch (code) {
                    // Multi-line editors show the enter icon. Otherwise the editor's own action
                    // label wins; failing that, the action bits of imeOptions choose a label, or
                    // an icon for search. Unknown actions show the done label.
                    case Keyboard.KEYCODE_DONE:
                        if (!isMultilineEditor()) {
                            if (getCurrentInputEditorInfo().actionLabel != null) {
                                key.label = getCurrentInputEditorInfo().actionLabel;
                            } else {
                                int stringRes;
                                switch (getCurrentInputEditorInfo().imeOptions & EditorInfo.IME_MASK_ACTION) {
                                    case EditorInfo.IME_ACTION_GO:
                                        stringRes = R.string.ime_action_go;
                                        break;
                                    case EditorInfo.IME_ACTION_NEXT:
                                        stringRes = R.string.ime_action_next;
                                        break;
                                    case EditorInfo.IME_ACTION_PREVIOUS:
                                        stringRes = R.string.ime_action_prev;
                                        break;
                                    case EditorInfo.IME_ACTION_SEARCH:
                                        // Search uses an icon instead of text; stringRes 0 marks
                                        // that no text label follows.
                                        key.label = null;
                                        key.icon = getResources().getDrawable(R.drawable.mg_func_key_search);
                                        stringRes = 0;
                                        break;
                                    case EditorInfo.IME_ACTION_SEND:
                                        stringRes = R.string.ime_action_send;
                                        break;
                                    default:
                                        stringRes = R.string.ime_action_done;
                                        break;
                                }
                                if (stringRes != 0) {
                                    keyString = getString(stringRes);
                                    key.label = keyString;
                                }
                            }
                        } else {
                            key.label = null;
                            key.icon = getResources().getDrawable(R.drawable.mg_func_key_enter);
                        }
                        break;
                    case Keyboard.KEYCODE_SHIFT:
                        key.label = null;
                        // The icon and the pressed and on flags follow the three shift states.
                        switch (shiftState) {
                            case SHIFT_ON:
                                key.icon = getResources().getDrawable(R.drawable.mg_func_key_shift_1);
                                key.on = true;
                                key.pressed = true;
                                break;
                            case SHIFT_CAPS:
                                key.icon = getResources().getDrawable(R.drawable.mg_func_key_shift_2);
                                key.pressed = true;
                                key.on = true;
                                break;
                            case SHIFT_OFF:
                            default:
                                key.icon = getResources().getDrawable(R.drawable.mg_func_key_shift_0);
                                key.on = false;
                                key.pressed = false;
                        }
                        break;
                    case KeyCode.KEYCODE_SYMBOL_PAGE:
                        // Shows the page one-based, so page index 0 of 3 reads 1/3.
                        key.label = String.format("%d/%d", symbolPage + 1, symbolPageCount);
                        break;
                }
            } else {
                codeObject.code = code;
                Integer position = activeKeyMap.get(codeObject);
                // Keys with an icon keep it, along with their label. Other keys take the label at
                // their map index, and fall back to their own character when the set is too short
                // or the label is empty.
                if (position != null && key.icon == null) {
                    key.label = null;
                    if (activeLabels instanceof JSONArray) {
                        if (((JSONArray) activeLabels).length() > position) {
                            keyString = ((JSONArray) activeLabels).optString(position);
                            key.label = keyString;
                        }
                    } else {
                        if (((String) activeLabels).length() > position) {
                            keyString = ((String) activeLabels).substring(position, position + 1);
                            key.label = keyString;
                        }
                    }
                    if (TextUtils.isEmpty(key.label)) {
                        key.label = String.valueOf((char) code);
                    }
                }
            }
        }

        return currentKeyboard;
    }



    /**
     * True for multi-line text fields, or for any field whose imeOptions ask for no enter action.
     * onKey then commits a newline and resolveKeyboard shows the enter icon.
     */
    public final boolean isMultilineEditor() {
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        return ((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0 &&
                (editorInfo.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) ||
                (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press while the keyboard is shown hides it and consumes the event.
        // Repeats and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && isInputViewShown()) {
            requestHideSelf(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Only layouts with a shift key are rebuilt, because shift changes the sticky part of the
     * config key and the shift icon. The view also gets the shifted flag.
     */
    public final void refreshShiftKeyboard() {
        if (currentKeyboard.getShiftKeyIndex() >= 0) {
            resolveKeyboard();
            if (currentKeyboardView != null) {
                currentKeyboardView.setKeyboard(currentKeyboard);
                currentKeyboardView.setShifted(shiftState != SHIFT_OFF);
            }
        }
    }

    /**
     * Hides and disables the old view, then shows the view that fits currentKeyboard. The number
     * view, with the tab strip hidden, is used for the number, phone and text-number layouts; the
     * text view, with tabs, is used otherwise.
     */
    public final void showActiveKeyboard() {
        boolean isNumberKeyboard;

        // disable and hide old keyboard view
        if (currentKeyboardView != null) {
            currentKeyboardView.setVisibility(View.GONE);
            currentKeyboardView.setEnabled(false);
        }

        if (currentKeyboard == numberModeKeyboard || currentKeyboard == phoneKeyboard ||
                currentKeyboard == textNumberKeyboard) {
            isNumberKeyboard = true;
        } else {
            isNumberKeyboard = false;
        }

        MGKeyboardView newKeyboard;
        if (isNumberKeyboard) {
            newKeyboard = numberKeyboardView;
            choiceScrollView.setVisibility(View.GONE);
        } else {
            newKeyboard = textKeyboardView;
            choiceScrollView.setVisibility(View.VISIBLE);
        }
        newKeyboard.setVisibility(View.VISIBLE);
        newKeyboard.setKeyboard(currentKeyboard);
        newKeyboard.setEnabled(true);
        // A view that is already laid out re-runs onSizeChanged with its own size, so the newly
        // set layout is sized to it with padding removed.
        int width = newKeyboard.getWidth(), height = newKeyboard.getHeight();
        if (width > 0 && height > 0) {
            newKeyboard.onSizeChanged(width, height, width, height);
        }
        currentKeyboardView = newKeyboard;
    }

    /**
     * Every call builds new views and layouts, so their labels are blank until resolveKeyboard
     * writes them again, which onStartInputView does.
     */
    @Override
    public View onCreateInputView() {
        
        // Initialize keyboard views
        inputView = (ViewGroup)getLayoutInflater().inflate(R.layout.input_method_keyboard, null);
        choiceScrollView = inputView.findViewById(R.id.choose_buttons_container);
        FrameLayout.LayoutParams tabGroupLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // tabGroup is created in onCreate and attached here, inside the scroll view; a view made
        // again takes it over from the old one.
        if (tabGroup.getParent() != null) {
            ((ViewGroup) tabGroup.getParent()).removeView(tabGroup);
        }
        choiceScrollView.addView(tabGroup, tabGroupLayoutParams);

        // select keyboard
        textKeyboardView = inputView.findViewById(R.id.text_keyboard_view);
        textKeyboardView.setOnKeyboardActionListener(this);
        // Key previews show on the text view only.
        textKeyboardView.setPreviewEnabled(true);

        numberKeyboardView = inputView.findViewById(R.id.number_keyboard_view);
        numberKeyboardView.setOnKeyboardActionListener(this);
        numberKeyboardView.setPreviewEnabled(false);

        // load keyboards
        qwertyKeyboard = new Keyboard(this, R.xml.mg_keyboard_qwe);
        symbolKeyboard = new Keyboard(this, R.xml.mg_keyboard_symbol);
        // Both layouts come from one XML file with different mode ids, which Keyboard uses to pick
        // the rows marked with that mode.
        textNumberKeyboard = new Keyboard(this, R.xml.mg_keyboard_number, R.integer.keyboard_mode_text);
        numberModeKeyboard = new Keyboard(this, R.xml.mg_keyboard_number, R.integer.keyboard_mode_number);
        phoneKeyboard = new Keyboard(this, R.xml.mg_keyboard_phone);

        // get input method manager
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        return inputView;
    }

    /* EditorState */
    public static class EditorState {
        /**
         * These defaults match the reset done on a restarting input: text class, page 0, shift
         * off.
         */
        public int inputClass = InputType.TYPE_CLASS_TEXT;
        public int textPage = 0;
        public int symbolPage = 0;
        public int shiftState = SHIFT_OFF;
    }

    /**
     * Wraps a key code so it can be a HashMap key. Equality and hash use only code, so a fresh
     * instance finds an entry that another instance put.
     */
    public static class KeyCode {
        public int code;

        public KeyCode(int k) {
            this.code = k;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof KeyCode)) {
                return false;
            }
            KeyCode key = (KeyCode)o;
            return key.code == code;
        }

        @Override
        public int hashCode() {
            return code;
        }

        @Override
        public String toString() {
            return Integer.toString(code);
        }

        /**
         * These are negative like the platform's function codes, so onKey routes them to its
         * function switch.
         */
        public static final int KEYCODE_GLOBE = -100;
        public static final int KEYCODE_SYMBOL = -101;
        public static final int KEYCODE_NUMBER = -102;
        public static final int KEYCODE_OPTION = -103;
        public static final int KEYCODE_SYMBOL_PAGE = -104;

        /**
         * Used as inputClass values to pick the symbol and text-number layouts. They lie outside
         * the platform classes 1 to 4, and 10 is also the class part of the symbol config keys
         * counted in onCreate.
         */
        public static final int KEYBOARD_TYPE_SYMBOL = 10;
        public static final int KEYBOARD_TYPE_NUMBER = 11;

    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
        super.onCurrentInputMethodSubtypeChanged(subtype);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
