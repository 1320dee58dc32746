/*
 * Tests MGInputMethodService with no system input method. Each test gets a plain focused activity
 * holding an empty LinearLayout, plus a created service whose input view is already made. Tests
 * then add EditText fields and start input on them the way the framework would. Keys are pressed
 * by calling onKey directly with a char or a negative code. Results are read from the field's text
 * or from the key labels of the service's current keyboard. The effects of the negative codes are
 * known here only from these tests' own asserts.
 */
package com.qualazo.keyboard.ime;

import static android.text.InputType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.android.internal.infra.AndroidFuture;
import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;
import com.qualazo.keyboard.AppTestBase;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Drives the keyboard service as the system does, typing into real text fields. */
public class KeyboardTest extends AppTestBase {
    /**
     * Built fresh for each test in start().
     */
    MGInputMethodService ime;
    /**
     * Parent of the fields a test adds, in add order.
     */
    LinearLayout box;

    @Before
    public void start() {
        // windowFocusChanged(true) gives the activity's window focus so fields placed in it can
        // take focus.
        Activity a = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        box = new LinearLayout(a);
        a.setContentView(box);
        ime = Robolectric.buildService(MGInputMethodService.class).create().get();
        // The input view is made once here, before any input starts; one test makes it again.
        ime.onCreateInputView();
    }

    EditText field(int type) {
        EditText e = new EditText(box.getContext());
        // Ids count from 1 in add order, so each field gets a distinct nonzero id. focus() copies
        // it into fieldId, which the per-field tests depend on.
        e.setId(box.getChildCount() + 1);
        e.setInputType(type);
        box.addView(e);
        return e;
    }

    /** Focuses the field and starts input on it, as InputMethodManager.startInputInner does. */
    EditText focus(EditText e, boolean... restart) {
        e.requestFocus();
        EditorInfo info = new EditorInfo();
        info.packageName = e.getContext().getPackageName();
        info.fieldId = e.getId();
        InputMethod im = (InputMethod) ime.onCreateInputMethodInterface();
        // Any argument at all, even false, restarts input; only an empty argument list starts it.
        if (restart.length > 0) im.restartInput(e.onCreateInputConnection(info), info);
        else im.startInput(e.onCreateInputConnection(info), info);
        // onStartInputView is called by hand, and its restarting flag follows the same choice as
        // above.
        ime.onStartInputView(info, restart.length > 0);
        return e;
    }

    void type(String keys) {
        // Each char is sent as its own key code, so 'a' presses the key with code 97.
        for (char c : keys.toCharArray()) ime.onKey(c, null);
    }

    String label(int code) {
        // Returns the label of the first key whose primary code matches, or null when no key has
        // that code. A key with a null label gives the string "null".
        for (Keyboard.Key k : ime.currentKeyboard.getKeys()) if (k.codes[0] == code) return String.valueOf(k.label);
        return null;
    }

    static String text(EditText e) {
        return e.getText().toString();
    }

    @Test
    public void tabsAreTitledFromKeysJsonAndTypeTheirLetters() {
        // The input view is made again, as after a rotation, and takes the tabs over.
        ime.onCreateInputView();
        // The remade input view must take the existing tab group into its own scroll view.
        assertSame(ime.choiceScrollView, ime.tabGroup.getParent());
        String[] titles = {"abc", "𝐚𝐛𝐜", "ⓐⓑⓒ"};
        assertEquals(3, ime.tabGroup.getChildCount());
        for (int i = 0; i < 3; i++) assertEquals(titles[i], ((RadioButton) ime.tabGroup.getChildAt(i)).getText().toString());
        EditText e = focus(field(TYPE_CLASS_TEXT));
        type("abc");
        // The second tab swaps the letter labels to its styled forms while the keys keep their
        // plain codes, so typing "abc" again adds the styled text.
        ime.tabGroup.getChildAt(1).performClick();
        assertEquals("𝐚", label('a'));
        type("abc");
        assertEquals("abc𝐚𝐛𝐜", text(e));
    }

    @Test
    public void shiftShiftsOneKeyAndDoubleTapLocks() {
        EditText e = focus(field(TYPE_CLASS_TEXT));
        // One shift press makes the labels upper case for a single letter: "ab" types "Ab" and the
        // label drops back to lower case.
        ime.onKey(-1, null);
        assertEquals("A", label('a'));
        type("ab");
        assertEquals("a", label('a'));
        // Zeroing the last tap time stops the next press from pairing with the earlier one. The
        // two presses below are then the double tap that locks shift, and "ab" types "AB".
        ime.lastShiftTapTime = 0;
        ime.onKey(-1, null);
        ime.onKey(-1, null);
        type("ab");
        assertEquals("AbAB", text(e));
        // A further press unlocks shift, so 'a' is typed lower case.
        ime.onKey(-1, null);
        type("a");
        assertEquals("AbABa", text(e));
    }

    @Test
    public void symbolKeyShowsPageOneAndPageKeyCycles() {
        EditText e = focus(field(TYPE_CLASS_TEXT));
        // -101 shows symbols page 1. -104 moves to page 2 and wraps back to page 1, and -103
        // returns to letters. Each symbol page maps "abc" to its own three symbols before the
        // plain 'a'.
        ime.onKey(-101, null);
        assertSame(ime.symbolKeyboard, ime.currentKeyboard);
        assertEquals("1/2", label(-104));
        type("abc");
        ime.onKey(-104, null);
        assertEquals("2/2", label(-104));
        type("abc");
        ime.onKey(-104, null);
        assertEquals("1/2", label(-104));
        ime.onKey(-103, null);
        type("a");
        assertEquals("*<|[π±a", text(e));
    }

    @Test
    public void numberAndPhoneFieldsGetTheirPads() {
        EditText n = field(TYPE_CLASS_NUMBER), p = field(TYPE_CLASS_PHONE);
        focus(n);
        // A number field gets the number pad in its own view, with no -103 key and the tab strip
        // hidden.
        assertSame(ime.numberModeKeyboard, ime.currentKeyboard);
        assertSame(ime.numberKeyboardView, ime.currentKeyboardView);
        assertNull(label(-103));
        assertEquals(View.GONE, ime.choiceScrollView.getVisibility());
        type("12");
        // Moving to a phone field brings the phone pad; typed text goes to whichever field input
        // was last started on.
        focus(p);
        assertSame(ime.phoneKeyboard, ime.currentKeyboard);
        type("1#");
        assertEquals("12", text(n));
        assertEquals("1#", text(p));
    }

    @Test
    public void doneSendsTheActionOrANewline() {
        int[] action = {0};
        EditText s = field(TYPE_CLASS_TEXT), m = field(TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_MULTI_LINE);
        s.setImeOptions(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // The listener records the action id and reports it handled when the id is positive.
        s.setOnEditorActionListener((v, id, ev) -> (action[0] = id) > 0);
        focus(s);
        // The -4 key is labelled after the field's action.
        assertEquals("Send", label(-4));
        ime.onKey(-4, null);
        assertEquals(EditorInfo.IME_ACTION_SEND, action[0]);
        focus(m);
        // A multi-line field gets a newline in its text instead of an action.
        ime.onKey(-4, null);
        assertEquals("\n", text(m));
    }

    @Test
    public void labelsForTheFieldsVariationOrFlagsComeBeforeThePlainOnes() throws Exception {
        // The two added label rows differ from the plain one only on the 'a' key. Its label
        // therefore shows which row each field got: '@' for the email field, '¶' for the
        // multi-line one, and 'a' for plain text.
        ime.keyConfig.put("1-0-2-0-0", "1234567890@bcdefghijklmnopqrstuvwxyz,.");
        ime.keyConfig.put("1-0-0-32-0", "1234567890¶bcdefghijklmnopqrstuvwxyz,.");
        focus(field(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
        assertEquals("@", label('a'));
        focus(field(TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_MULTI_LINE));
        assertEquals("¶", label('a'));
        focus(field(TYPE_CLASS_TEXT));
        assertEquals("a", label('a'));
    }

    @Test
    public void deleteSendsBackspace() {
        EditText e = focus(field(TYPE_CLASS_TEXT));
        type("ab");
        ime.onKey(-5, null);
        // idle() lets the backspace reach the field before its text is read.
        idle();
        assertEquals("a", text(e));
    }

    @Test
    public void fieldGetsItsTabAndShiftBackOnRefocus() {
        EditText a = field(TYPE_CLASS_TEXT), b = field(TYPE_CLASS_TEXT);
        focus(a);
        // Field a is left on tab 1 with shift pressed. Field b starts plain, and returning to a
        // restores both, so "aa" gives a styled capital and then a styled lower-case letter.
        ime.tabGroup.check(1);
        ime.onKey(-1, null);
        focus(b);
        assertEquals("a", label('a'));
        type("a");
        focus(a);
        assertEquals(1, ime.tabGroup.getCheckedRadioButtonId());
        type("aa");
        assertEquals("𝐀𝐚", text(a));
        assertEquals("a", text(b));
    }

    @Test
    public void modeKeysAndTabsSwitchBetweenPads() {
        EditText e = focus(field(TYPE_CLASS_TEXT));
        // -102 brings the text number pad, whose -103 key reads ABC.
        ime.onKey(-102, null);
        assertSame(ime.textNumberKeyboard, ime.currentKeyboard);
        assertEquals("ABC", label(-103));
        type("1 ");
        ime.onKey(-101, null);
        // From symbols, picking tab 2 returns to letters on the text view, typing that tab's
        // letters.
        ime.tabGroup.getChildAt(2).performClick();
        assertSame(ime.qwertyKeyboard, ime.currentKeyboard);
        assertSame(ime.textKeyboardView, ime.currentKeyboardView);
        type("a");
        assertEquals("1 ⓐ", text(e));
        focus(field(TYPE_CLASS_PHONE));
        // After the phone pad, a date field gets the letter keyboard again.
        focus(field(TYPE_CLASS_DATETIME));
        assertSame(ime.qwertyKeyboard, ime.currentKeyboard);
    }

    @Test
    public void modeIsKeptPerTextFieldUntilRestart() {
        EditText a = field(TYPE_CLASS_TEXT), p = field(TYPE_CLASS_PHONE);
        focus(a);
        // Symbols page 2, set on field a, survives a visit to the phone field. Restarting input on
        // a drops it, so letters show and symbols reopen on page 1.
        ime.onKey(-101, null);
        ime.onKey(-104, null);
        focus(p);
        focus(a);
        assertEquals("2/2", label(-104));
        focus(a, true);
        assertSame(ime.qwertyKeyboard, ime.currentKeyboard);
        ime.onKey(-101, null);
        assertEquals("1/2", label(-104));
    }

    @Test
    public void hideKeyOnLettersAndSymbolsAsksTheSystemToHide() throws Exception {
        int[] hides = {0};
        // The service's privileged operations are pointed at a proxy that counts hideMySoftInput
        // calls. On each such call, the proxy completes the future passed as the call's fourth
        // argument.
        Field ops = InputMethodService.class.getDeclaredField("mPrivOps");
        ops.setAccessible(true);
        ((InputMethodPrivilegedOperations) ops.get(ime)).set((IInputMethodPrivilegedOperations) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IInputMethodPrivilegedOperations.class}, (p, m, args) -> {
                    if (m.getName().equals("hideMySoftInput")) {
                        hides[0]++;
                        ((AndroidFuture<?>) args[3]).complete(null);
                    }
                    return null;
                }));
        focus(field(TYPE_CLASS_TEXT));
        // The -3 key reads Hide on letters and on symbols, and each press asks the system to hide
        // once.
        assertEquals("Hide", label(-3));
        ime.onKey(-3, null);
        assertEquals(1, hides[0]);
        ime.onKey(-101, null);
        assertEquals("Hide", label(-3));
        ime.onKey(-3, null);
        assertEquals(2, hides[0]);
    }
}
