/*
 * Shows a centered, undimmed dialog on a transparent window with one optional message line, from
 * the top activity in the same way as BaseDialog. The cancelable and touch-outside settings are
 * kept in fields and applied to the Dialog in every onStart, so setters called before the Dialog
 * exists still take effect. A cancel is forwarded to cancelListener, and dismissOnResume closes
 * the dialog whenever the fragment resumes. Only the layout resource is kept across re-creation;
 * the message and listener are not saved.
 */
package app.ui.dialog2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.activity.ActivityStack;
import app.activity.BaseActivity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.qualazo.keyboard.R;

@SuppressLint("ValidFragment")
public class ProgressDialog extends DialogFragment {

    // views
    public TextView messageView;

    // data
    public int layoutResId = R.layout.superfont_dialog_progress;
    /**
     * Used only when messageResId is 0, and applied once in onCreateView.
     */
    public CharSequence message;
    public int messageResId;
    /**
     * onStart() applies this on every call, so setCancelable() keeps it in step with isCancelable().
     */
    public boolean cancelable = true;
    /**
     * False by default. onStart applies it to the dialog.
     */
    public boolean canceledOnTouchOutside;
    public boolean dismissOnResume;
    /**
     * Called from onCancel. It is not saved, so it is gone after re-creation.
     */
    public DialogInterface.OnCancelListener cancelListener;

    public ProgressDialog() {
        setStyle(STYLE_NORMAL, R.style.BaseTheme_BaseDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With dismissOnResume set, each onResume call goes through dismissSafely.
        if (dismissOnResume) {
            dismissSafely();
        }
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            Window window = dialog.getWindow();
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            // An empty ColorDrawable gives the window a transparent background, and a dimAmount of
            // 0 leaves the screen behind it undimmed.
            window.setBackgroundDrawable(new ColorDrawable());
            params.dimAmount = 0f;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.BaseTheme_BaseDialogAnimation);
        }
        super.onStart();
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // Kept for onStart, which applies it to the dialog.
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void dismissSafely() {
        // A manager is set as soon as show() queues the add, so a pending show is closed too.
        if (getFragmentManager() != null && !isRemoving() && !isDetached()) {
            dismiss();
        }
    }

    /**
     * Same rules as BaseDialog.tryShow. It returns false when a BaseActivity has saved its state,
     * when show() throws for another FragmentActivity, or when the top activity is missing or of
     * another type.
     */
    public boolean tryShow() {
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity instanceof BaseActivity) {
            final FragmentManager manager = ((FragmentActivity) topActivity).getSupportFragmentManager();
            BaseActivity base = (BaseActivity) topActivity;
            if (!base.isInstanceSaved()) {
                show(manager, "");
                return true;
            }
        } else if (topActivity instanceof FragmentActivity) {
            final FragmentManager manager = ((FragmentActivity) topActivity).getSupportFragmentManager();
            try {
                show(manager, "");
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void setCancelable(boolean flag) {
        // Updates cancelable as well, so the next onStart() does not bring back the old value.
        cancelable = flag;
        super.setCancelable(flag);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(flag);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view with the progress root id may still be in the container; it is removed before
        // inflating a new one.
        if (container != null) {
            View rootView = container.findViewById(R.id.progress_dialog_root);
            if (rootView != null) {
                container.removeView(rootView);
            }
        }

        View view = inflater.inflate(layoutResId, container, false);
        messageView = view.findViewById(R.id.progress_dialog_text);
        // A resource id wins over message. With neither set, the layout's own text stays.
        if (messageResId != 0) {
            messageView.setText(messageResId);
        } else if (message != null) {
            messageView.setText(message);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing or 0 value keeps the field's default layout.
            int layoutResId = savedInstanceState.getInt("LAYOUT_RES_ID");
            if (layoutResId != 0) {
                this.layoutResId = layoutResId;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("LAYOUT_RES_ID", layoutResId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only a cancel, such as back or an outside touch, reaches cancelListener; a plain
        // dismiss() does not.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

}
