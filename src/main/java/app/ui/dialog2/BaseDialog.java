/*
 * Builds a dialog fragment from a layout resource, fills the layout's content slot with a custom
 * layout or view, and rebuilds the layout's button row from a list of texts. onCreateView inflates
 * the layout and hands the root element to setupContent. setupContent parses the same layout's XML
 * again to find the button styles and the first, last, center and single-button backgrounds.
 * onStart parses it a third time to apply the root element's declared size, then centers a
 * wrap-content window. Button, cancel and close events all go through ButtonClickListener, whose
 * return value decides whether the dialog dismisses. The layout, close flag, backgrounds, texts
 * and ids are kept in the saved Bundle; listeners and custom views are not.
 */
package app.ui.dialog2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import app.activity.ActivityStack;
import app.activity.BaseActivity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.qualazo.keyboard.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ValidFragment")
public class BaseDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Layout inflated for the dialog. It must contain the root id, and its XML is parsed again in
     * onStart and setupContent.
     */
    public int layoutResId;
    /**
     * Inflated into the container slot. It is checked before customView, so it wins when both are
     * set. It is not saved in the Bundle.
     */
    public int customLayoutResId;
    /**
     * Added to the container only when customLayoutResId is 0. It is not saved in the Bundle.
     */
    public View customView;
    /**
     * Each listener is called from onDismiss after the fragment's own handling. Null means there
     * are none.
     */
    public List<DialogInterface.OnDismissListener> dismissListeners;
    /**
     * Receives button, cancel and close events. Its return value decides whether onClick dismisses
     * the dialog.
     */
    public ButtonClickListener listener;
    /**
     * Buttons of the current row in display order, rebuilt by setupContent. onClick reports a
     * button's index in this list.
     */
    public List<Button> buttons;

    /**
     * When true, the close view is shown and its click goes to onClick; when false, the close view
     * is hidden.
     */
    public boolean showCloseButton = false;
    /**
     * These four ids pick a background by button position, and 0 leaves the button's styled
     * background. setupContent overwrites a field only when the layout has the matching marker
     * element.
     */
    public int firstButtonBackgroundResId = 0;
    public int lastButtonBackgroundResId = 0;
    public int centerButtonBackgroundResId = 0;
    public int oneButtonBackgroundResId = 0;
    /**
     * Button labels. A non-empty list takes priority over buttonTextResIds, and its size sets the
     * button count.
     */
    public ArrayList<String> buttonTexts;
    public ArrayList<Integer> buttonTextResIds;
    /**
     * Optional view ids given to buttons by position. Buttons past the end of this list keep their
     * own id.
     */
    public ArrayList<Integer> buttonIds;

    /**
     * Keeps setupContent from building the content twice for one view. onDestroyView() clears it.
     */
    public boolean contentInitialized;

    /**
     * A layout of 0 picks getDefaultLayoutId() and a style of 0 picks the base dialog theme. A
     * subclass override of getDefaultLayoutId runs here, before the subclass's own field
     * initializers.
     */
    public BaseDialog(int dialogLayoutResId, int dialogStyleResId) {
        super();

        if (dialogLayoutResId == 0) {
            dialogLayoutResId = getDefaultLayoutId();
        }
        layoutResId = dialogLayoutResId;

        setCancelable(true);

        if (dialogStyleResId == 0) {
            dialogStyleResId = R.style.BaseTheme_BaseDialog;
        }
        setStyle(STYLE_NORMAL, dialogStyleResId);
    }

    @Override
    public void onStart() {
        // The window is set up before super.onStart(), which shows the dialog, so the size and
        // animation apply from the first frame.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            View root = window.findViewById(android.R.id.content);

            if (root != null) {
                Resources r = getResources();
                // Scans the layout XML for the start tag whose android:id is the root id. The loop
                // stops either on that tag or at the end of the document.
                XmlResourceParser xml = r.getLayout(layoutResId);
                try {
                    int type;
                    while ((type = xml.next()) != XmlPullParser.END_DOCUMENT) {
                        if (type == XmlPullParser.START_TAG && xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0) == R.id.superfont_base_dialog_root) {
                            break;
                        }
                    }

                    // Only apply the declared size when the root tag was found
                    if (type != XmlPullParser.END_DOCUMENT) {
                        String width = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width");
                        String height = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
                        if (width != null || height != null) {
                            // The parser is still positioned on the root tag, so the params are
                            // built from that tag's attributes and set on the inflated root. For
                            // example, layout_width="match_parent" in the XML then reaches the
                            // view.
                            ViewGroup.LayoutParams layoutParams = ((ViewGroup) root).generateLayoutParams(xml);
                            root.findViewById(R.id.superfont_base_dialog_root).setLayoutParams(layoutParams);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, and the window setup below still runs.
                    e.printStackTrace();
                }
                xml.close();
            }

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // The window itself always wraps its content and is centered. The size read above
            // applies to the root view inside the window.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.BaseTheme_BaseDialogAnimation);
        }
        super.onStart();
    }

    /**
     * Shows on the top activity only. Returns false without showing if a BaseActivity has already
     * saved its instance state. For other FragmentActivity activities any exception gives false. Returns false
     * when there is no top activity or it is of another type.
     */
    public boolean tryShow() {
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity instanceof BaseActivity) {
            final FragmentManager manager = ((FragmentActivity) topActivity).getSupportFragmentManager();
            BaseActivity base = (BaseActivity) topActivity;
            if (!base.isInstanceSaved()) {
                // show() commits a fragment transaction, which throws once state is saved; the
                // isInstanceSaved check avoids reaching that call.
                show(manager, "");
                return true;
            }
        } else if (topActivity instanceof FragmentActivity) {
            final FragmentManager manager = ((FragmentActivity) topActivity).getSupportFragmentManager();
            try {
                // Other FragmentActivity types have no saved-state flag to check, so an exception
                // from show() is the only signal.
                show(manager, "");
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


    /**
     * Stores the flag on the fragment and, when the dialog already exists, on the dialog as well,
     * so a change applies while the dialog is shown. Returns this for chaining.
     */
    public BaseDialog setCancelableFlag(boolean cancelable) {
        setCancelable(cancelable);
        if (getDialog() != null) {
            getDialog().setCancelable(cancelable);
        }
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the next onCreateView() build the content again for the new view.
        contentInitialized = false;
    }

    /**
     * Used by the constructor when it is given layout 0. Subclasses may override this, but the
     * override runs before their fields are set.
     */
    public int getDefaultLayoutId() {
        return R.layout.superfont_dialog_base_default;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view with the root id may still be in the container; it is removed before inflating a
        // new one.
        if (container != null) {
            View rootView = container.findViewById(R.id.superfont_base_dialog_root);
            if (rootView != null) {
                container.removeView(rootView);
            }
        }
        View view = inflater.inflate(layoutResId, container, false);
        // setupContent works on the element with the root id, not on the returned view, so the
        // layout must contain that id.
        ViewGroup content = view.findViewById(R.id.superfont_base_dialog_root);
        setupContent(content);
        return view;
    }

    /**
     * Replaces the text resources and clears buttonTexts, which would otherwise take priority. A
     * null array leaves both lists unchanged. Arrays.asList gives a fixed-size view of the array,
     * so the else branch copies it into an ArrayList that the Bundle can hold.
     */
    public BaseDialog setButtonTextResIds(Integer... resIds) {
        if (resIds != null) {
            buttonTexts = null;
            List<Integer> ids = Arrays.asList(resIds);
            if (ids instanceof ArrayList) {
                buttonTextResIds = (ArrayList<Integer>) ids;
            } else {
                buttonTextResIds = new ArrayList<>(ids);
            }
        }
        return this;
    }

    /**
     * Runs once per view. It fills the container slot, sets up the close view, then builds the
     * button row. The Button children already in the buttons container act as templates: the first
     * ones are reused in order, extra buttons are created with a style read from the layout XML,
     * and surplus templates are removed. Example: a layout with two buttons and three texts reuses
     * buttons 0 and 1 and creates a third in the sample style.
     */
    public void setupContent(ViewGroup root) {
        if (contentInitialized) {
            return;
        }
        contentInitialized = true;

        Context context = root.getContext();
        if (customLayoutResId != 0) {
            ViewGroup container = (ViewGroup) root.findViewById(R.id.superfont_base_dialog_container);
            // ViewGroup.inflate attaches the inflated layout to the container it is given.
            ViewGroup.inflate(context, customLayoutResId, container);
        } else if (customView != null) {
            ViewGroup container = (ViewGroup) root.findViewById(R.id.superfont_base_dialog_container);
            container.addView(customView);
        }

        View closeButtonView = root.findViewById(R.id.superfont_base_dialog_button_close);
        if (closeButtonView != null) {
            if (showCloseButton) {
                closeButtonView.setVisibility(View.VISIBLE);
                closeButtonView.setOnClickListener(this);
            } else {
                closeButtonView.setVisibility(View.GONE);
            }
        }

        // Layouts without a buttons container skip the whole button row.
        ViewGroup buttonsView = (ViewGroup) root.findViewById(R.id.superfont_base_dialog_buttons);
        if (buttonsView == null) {
            return;
        }

        // The button count comes from buttonTexts when that list is non-empty, otherwise from
        // buttonTextResIds. For example, null texts and resource ids [a, b] give 2.
        final int textListSize;
        if (buttonTexts != null && buttonTexts.size() > 0) {
            textListSize = buttonTexts.size();
        } else if (buttonTextResIds == null) {
            textListSize = 0;
        } else {
            textListSize = buttonTextResIds.size();
        }
        // No texts means no buttons, so the row is emptied.
        if (textListSize == 0) {
            buttonsView.removeAllViews();
            return;
        }

        // Only direct Button children count as templates. Other children stay in place unless a
        // later step clears the whole container.
        List<Button> oldButtons = new LinkedList<>();
        int childCount = buttonsView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = buttonsView.getChildAt(i);
            if (child instanceof Button) {
                oldButtons.add((Button) child);
            }
        }
        int oldCount = oldButtons.size();
        // Without any template button nothing can be styled, so the row is cleared even when texts
        // were given.
        if (oldCount == 0) {
            buttonsView.removeAllViews();
            return;
        }

        AttributeSet styleSample = null;
        AttributeSet styleRecommend = null;
        // Parses the dialog layout again to read which layout each button include refers to, plus
        // the background marker elements.
        XmlResourceParser parser = getResources().getLayout(layoutResId);
        if (oldCount > 0) {
            // Position of the last template among all child views of the row. The include at this
            // count becomes the sample style when no include has the sample id.
            final int lastButtonViewIndex = buttonsView.indexOfChild(oldButtons.get(oldCount - 1));
            // Read button styles and backgrounds from the buttons container in the dialog layout
            try {
                int type;
                while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    if (type == XmlPullParser.START_TAG && parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0) == R.id.superfont_base_dialog_buttons) {
                        break;
                    }
                }

                int index = 0;
                // The scan runs to the end of the document, not only to the end of the buttons
                // container, so includes and markers that come after the container are read too.
                while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    if (type == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("include")) {
                        int id = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0);
                        int styleResId = parser.getAttributeResourceValue(null, "layout", 0);
                        // Because of short-circuit evaluation, index++ runs only while styleSample
                        // is still null. The first include that either sits at lastButtonViewIndex
                        // or has the sample id supplies the sample style.
                        if (styleSample == null && (index++ == lastButtonViewIndex || id == R.id.superfont_base_dialog_button_sample)) {
                            styleSample = loadAttributeSet(styleResId);
                        }
                        // The include with the recommend id supplies the style used when exactly
                        // one button is shown.
                        if (styleRecommend == null && id == R.id.superfont_base_dialog_button_recommend) {
                            styleRecommend = loadAttributeSet(styleResId);
                        }
                    } else if(type == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("space")) {
                        int id = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0);
                        int resId = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
                        if (id == R.id.superfont_base_dialog_first_button_background) {
                            firstButtonBackgroundResId = resId;
                        } else if (id == R.id.superfont_base_dialog_last_button_background) {
                            lastButtonBackgroundResId = resId;
                        } else if (id == R.id.superfont_base_dialog_center_button_background) {
                            centerButtonBackgroundResId = resId;
                        } else if (id == R.id.superfont_base_dialog_one_button_background) {
                            oneButtonBackgroundResId = resId;
                        }
                    }
                }
            } catch (Exception e) {}
        }

        int idListSize = 0;
        if (buttonIds == null) {
            idListSize = 0;
        } else {
            idListSize = buttonIds.size();
        }

        // The list is replaced on each build, so the indexes onClick reports refer to the current
        // row.
        buttons = new LinkedList<>();
        final int len = textListSize;
        Button button = null;
        // oldCount is above 0 by this point, so the loop runs once per text.
        for (int i = 0; i < len && oldCount > 0; i++) {
            // With exactly one text and a recommend style, a new button replaces every child of
            // the row, the templates included, and it gets the single-button background.
            if (len == 1 && styleRecommend != null) {
                button = new Button(context, styleRecommend);
                button.setOnClickListener(this);
                if (buttonTexts != null && buttonTexts.size() > 0) {
                    button.setText(buttonTexts.get(i));
                } else if (buttonTextResIds != null) {
                    button.setText(buttonTextResIds.get(i));
                }
                if (i < idListSize) {
                    button.setId(buttonIds.get(i));
                }

                buttonsView.removeAllViews();
                setButtonBackground(button, i, len);
                buttons.add(button);

                ViewGroup.LayoutParams params = buttonsView.generateLayoutParams(styleRecommend);
                buttonsView.addView(button, params);
            } else if (i < oldCount) {
                button = oldButtons.get(i);
                button.setOnClickListener(this);
                if (buttonTexts != null && buttonTexts.size() > 0) {
                    button.setText(buttonTexts.get(i));
                } else if (buttonTextResIds != null) {
                    button.setText(buttonTextResIds.get(i));
                }
                if (i < idListSize) {
                    button.setId(buttonIds.get(i));
                }

                setButtonBackground(button, i, len);
                buttons.add(button);
            } else {
                // Past the template count, a button is built from the sample style and appended.
                // If no sample style was found, that text gets no button.
                if (styleSample != null) {
                    button = new Button(context, styleSample);
                    button.setOnClickListener(this);
                    if (buttonTexts != null && buttonTexts.size() > 0) {
                        button.setText(buttonTexts.get(i));
                    } else if (buttonTextResIds != null) {
                        button.setText(buttonTextResIds.get(i));
                    }
                    if (i < idListSize) {
                        button.setId(buttonIds.get(i));
                    }

                    setButtonBackground(button, i, len);
                    buttons.add(button);

                    ViewGroup.LayoutParams params = buttonsView.generateLayoutParams(styleSample);
                    buttonsView.addView(button, params);
                }
            }
        }
        // Templates beyond the text count are removed. For example, three templates and one text
        // leave only the first template.
        for (int i = len; i < oldCount; i++) {
            buttonsView.removeView(oldButtons.get(i));
        }
        parser.close();
        // The style sets read from their own parsers, which are done with now.
        if (styleSample instanceof XmlResourceParser) {
            ((XmlResourceParser) styleSample).close();
        }
        if (styleRecommend instanceof XmlResourceParser) {
            ((XmlResourceParser) styleRecommend).close();
        }
    }

    /**
     * Chooses a background by position. A total of 1 uses the single background, position 0 the
     * first, position total-1 the last, and anything in between the center one. A 0 id leaves the
     * button's current background. Example: a total of 3 gives first, center and last to positions
     * 0, 1 and 2; a total of 2 gives first and last.
     */
    public final void setButtonBackground(Button button, int position, int total) {
        if (total == 1) {
            if (oneButtonBackgroundResId == 0) {
                return;
            }
            button.setBackgroundResource(oneButtonBackgroundResId);
        } else {
            if (position == 0) {
                if (firstButtonBackgroundResId == 0) {
                    return;
                }
                button.setBackgroundResource(firstButtonBackgroundResId);
            } else if (position == total - 1) {
                if (lastButtonBackgroundResId == 0) {
                    return;
                }
                button.setBackgroundResource(lastButtonBackgroundResId);
            } else {
                if (centerButtonBackgroundResId == 0) {
                    return;
                }
                button.setBackgroundResource(centerButtonBackgroundResId);
            }
        }
    }

    /**
     * The returned AttributeSet reads from this parser. It is moved to the first start tag so it
     * shows that tag's attributes, and it is left open for the caller to close after use.
     */
    public final AttributeSet loadAttributeSet(int resId) {
        Resources r = getResources();
        XmlResourceParser xml = r.getLayout(resId);
        // For a compiled resource parser, Xml.asAttributeSet returns the parser itself as the
        // AttributeSet. That is why callers check instanceof XmlResourceParser in order to close
        // it.
        AttributeSet as = Xml.asAttributeSet(xml);
        try {
            int type;
            while ((type = xml.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
        } catch (Exception e) {}
        // If parsing fails, the set is returned with the parser wherever it stopped.
        return as;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the restored values are in place when the content is built.
        // A saved layout of 0 keeps the constructor's layout, and a list that was saved as null
        // comes back null.
        if (savedInstanceState != null) {
            int layoutResId = savedInstanceState.getInt("dialogLayoutResId");
            if (layoutResId != 0) {
                this.layoutResId = layoutResId;
            }
            this.showCloseButton = savedInstanceState.getBoolean("isShowCloseButton");
            // Keys must match those written in onSaveInstanceState. The left and right keys hold the first and last
            // backgrounds.
            this.firstButtonBackgroundResId = savedInstanceState.getInt("leftButtonBackgroundResId");
            this.lastButtonBackgroundResId = savedInstanceState.getInt("rightButtonBackgroundResId");
            this.centerButtonBackgroundResId = savedInstanceState.getInt("centerButtonBackgroundResId");
            this.oneButtonBackgroundResId = savedInstanceState.getInt("oneButtonBackgroundResId");
            this.buttonTexts = savedInstanceState.getStringArrayList("buttonTextList");
            this.buttonTextResIds = savedInstanceState.getIntegerArrayList("buttonTextResIdList");
            this.buttonIds = savedInstanceState.getIntegerArrayList("buttonIds");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the keys that onCreate reads back.
        outState.putInt("dialogLayoutResId", layoutResId);
        outState.putBoolean("isShowCloseButton", showCloseButton);
        outState.putInt("leftButtonBackgroundResId", firstButtonBackgroundResId);
        outState.putInt("rightButtonBackgroundResId", lastButtonBackgroundResId);
        outState.putInt("centerButtonBackgroundResId", centerButtonBackgroundResId);
        outState.putInt("oneButtonBackgroundResId", oneButtonBackgroundResId);
        outState.putStringArrayList("buttonTextList", buttonTexts);
        outState.putIntegerArrayList("buttonTextResIdList", buttonTextResIds);
        outState.putIntegerArrayList("buttonIds", buttonIds);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.listener != null) {
            // A back press or outside touch reports -1, the same as the cancel button. The return
            // value is ignored because the dialog is already being cancelled.
            this.listener.onButtonClick(this, -1);
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are dropped before any listener or dismiss runs.
        if (BaseActivity.isFastClick(v)) {
            return;
        }

        boolean handled = false;
        int id = v.getId();
        // Cancel and close report -1. Other buttons report their index in buttons, which is also
        // -1 for a Button not in the list. dismiss() runs only when no listener returned true.
        if (id == R.id.superfont_base_dialog_button_cancel || id == R.id.superfont_base_dialog_button_close) {
            if (listener != null) {
                handled = listener.onButtonClick(this, -1);
            }
            if (!handled) {
                dismiss();
            }
        } else if (v instanceof Button) {
            // Clicks that arrive before any button row was built are ignored.
            if (buttons == null) {
                return;
            }
            int index = buttons.indexOf(v);

            if (listener != null) {
                handled = listener.onButtonClick(this, index);
            }
            if (!handled) {
                dismiss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's own dismiss handling runs first, then each extra listener in list order.
        super.onDismiss(dialog);

        if (dismissListeners == null) {
            return;
        }
        for (DialogInterface.OnDismissListener listener : dismissListeners) {
            listener.onDismiss(dialog);
        }
    }

    /**
     * Callback for every button, cancel and close event. For BaseDialog's own buttons, returning
     * true keeps the dialog open.
     */
    public interface ButtonClickListener {
        /**
         * @param dialog The dialog that received the click.
         * @param which The index of the clicked button, or a negative code for cancel, close
         * and the alert buttons.
         * @return Whether the event has been handled.
         */
        boolean onButtonClick(BaseDialog dialog, int which);
    }
}
