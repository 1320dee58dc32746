/*
 * Turns BaseDialog into an alert with an optional title, a message and an optional custom frame,
 * all inside a content layout placed in BaseDialog's container slot. setupContent picks that
 * content layout when no custom layout or view was given, lets BaseDialog build the slot and the
 * button row, then fills or hides the title, message and frame. Alert buttons with known ids
 * report fixed negative codes after dismissing, and every other click falls back to BaseDialog's
 * index handling. Title, message, gravity and the frame resource are saved along with the base
 * state.
 */
package app.ui.dialog2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.activity.BaseActivity;

import com.qualazo.keyboard.R;

@SuppressLint("ValidFragment")
public class ContentAlertDialog extends BaseDialog {
    /**
     * A non-zero resource id wins over titleText. With neither set, the title view is hidden.
     */
    public int titleResId;
    public CharSequence titleText;
    public int messageResId;
    public CharSequence messageText;
    /**
     * Applied to the message view on every build and kept in the Bundle.
     */
    public int messageGravity = Gravity.CENTER;
    public int customViewResId;
    public TextView messageView;
    public View customContentView;
    public FrameLayout.LayoutParams customLayoutParams;

    /**
     * Passing 0, 0 picks BaseDialog's default layout and the base dialog theme.
     */
    public ContentAlertDialog() {
        super(0, 0);
    }


    @Override
    public void setupContent(ViewGroup root) {
        // The alert layout is used only when the caller set neither a custom layout nor a view. It
        // must contain the title, message and custom frame ids looked up below.
        if (customLayoutResId == 0 && customView == null) {
            customLayoutResId = R.layout.superfont_dialog_alert_content;
            customView = null;
        }
        // Must run first, because the title and message views exist only after the base inflates
        // the content layout into the slot.
        super.setupContent(root);
        if (titleResId != 0) {
            ((TextView) root.findViewById(R.id.alert_dialog_content_title)).setText(titleResId);
        } else {
            if (!TextUtils.isEmpty(titleText)) {
                ((TextView) root.findViewById(R.id.alert_dialog_content_title)).setText(titleText);
            } else {
                root.findViewById(R.id.alert_dialog_content_title).setVisibility(View.GONE);
            }
        }

        messageView = root.findViewById(R.id.alert_dialog_content_message);
        messageView.setGravity(messageGravity);
        if (messageResId != 0) {
            messageView.setText(messageResId);
        } else {
            if (!TextUtils.isEmpty(messageText)) {
                messageView.setText(messageText);
            } else {
                messageView.setVisibility(View.GONE);
            }
        }
        FrameLayout customContent = root.findViewById(R.id.alert_dialog_custom_content);
        // customViewResId wins over customContentView; with neither, the custom frame is hidden.
        if (customViewResId != 0) {
            ViewGroup.inflate(getContext(), customViewResId, customContent);
        } else {
            if (customContentView != null) {
                if (customLayoutParams != null) {
                    customContent.addView(customContentView, customLayoutParams);
                } else {
                    customContent.addView(customContentView);
                }
            } else {
                root.findViewById(R.id.alert_dialog_custom_content).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // customContentView and customLayoutParams are not in the Bundle, so after re-creation only
        // customViewResId can bring custom content back.
        if (savedInstanceState != null) {
            titleResId = savedInstanceState.getInt("titleResId");
            titleText = savedInstanceState.getCharSequence("titleText", null);
            messageResId = savedInstanceState.getInt("messageResId");
            messageText = savedInstanceState.getCharSequence("messageText", null);
            messageGravity = savedInstanceState.getInt("messageGravity");
            customViewResId = savedInstanceState.getInt("customViewResId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("titleResId", titleResId);
        outState.putCharSequence("titleText", titleText);
        outState.putInt("messageResId", messageResId);
        outState.putCharSequence("messageText", messageText);
        outState.putInt("messageGravity", messageGravity);
        outState.putInt("customViewResId", customViewResId);
    }

    /**
     * Codes are -2 for ok, -3 for no, -4 for yes and -5 for retry. Any other id keeps -1 and goes
     * to BaseDialog, so cancel and close still report -1 there.
     */
    @Override
    public void onClick(View v) {
        int result = -1;
        int id = v.getId();
        if (id == R.id.superfont_alert_dialog_button_ok) {
            result = -2;
        } else if (id == R.id.superfont_alert_dialog_button_yes) {
            result = -4;
        } else if (id == R.id.superfont_alert_dialog_button_no) {
            result = -3;
        } else if (id == R.id.superfont_alert_dialog_button_retry) {
            result = -5;
        }

        // Alert buttons report codes below -1; other clicks go to BaseDialog
        if (result < -1) {
            // This branch skips super.onClick, so it repeats the fast-click check. dismiss() runs before
            // the listener and whatever the listener returns.
            if (BaseActivity.isFastClick(v)) {
                return;
            }
            dismiss();
            if (listener != null) {
                // The listener's result is ignored here, since the dialog is already dismissing.
                listener.onButtonClick(this, result);
            }
        } else {
            super.onClick(v);
        }
    }
}
