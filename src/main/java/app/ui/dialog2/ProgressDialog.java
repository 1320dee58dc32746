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

import b.l.a.c_2;
import b.l.a.e_2;
import b.l.a.j;

import com.qualazo.keyboard.R;

/**
 * Message-only dialog shown in a centered window with a transparent background and no dim.
 */
@SuppressLint("ValidFragment")
public class ProgressDialog extends c_2 {

    // views
    public TextView messageView;

    // data
    public int layoutResId = R.layout.superfont_dialog_progress;
    public CharSequence message;
    public int messageResId;
    /**
     * N() applies this on every call, so e() keeps it in step with c0.
     */
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside;
    public boolean dismissOnResume;
    public DialogInterface.OnCancelListener cancelListener;

    public ProgressDialog() {
        a(0, R.style.BaseTheme_BaseDialog);
    }

    @Override
    public void L() {
        F = true;
        // With dismissOnResume set, each L call goes through dismissSafely.
        if (dismissOnResume) {
            dismissSafely();
        }
    }

    @Override
    public void N() {
        Dialog dialog = f0;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            Window window = dialog.getWindow();
            DisplayMetrics metrics = new DisplayMetrics();
            o().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            // The default ColorDrawable is transparent, and with dimAmount 0 the screen behind is
            // not darkened.
            window.setBackgroundDrawable(new ColorDrawable());
            params.dimAmount = 0f;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.BaseTheme_BaseDialogAnimation);
        }
        super.N();
    }

    public void dismissSafely() {
        if (!A && !m && s_2 != null) {
            U();
        }
    }

    /**
     * Same rules as BaseDialog.tryShow.
     */
    public boolean tryShow() {
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity instanceof BaseActivity) {
            Activity activity = topActivity;
            final j manager = ((e_2) activity).o();
            BaseActivity base = (BaseActivity) activity;
            if (!base.isInstanceSaved()) {
                a(manager, "");
                return true;
            }
        } else if (topActivity instanceof e_2) {
            final j manager = ((e_2) topActivity).o();
            try {
                a(manager, "");
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void e(boolean flag) {
        // Updates cancelable as well, so the next N() does not bring back the old value.
        cancelable = flag;
        c0 = flag;
        Dialog dialog = f0;
        if (dialog != null) {
            dialog.setCancelable(flag);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container != null) {
            View rootView = container.findViewById(R.id.progress_dialog_root);
            if (rootView != null) {
                container.removeView(rootView);
            }
        }

        View view = inflater.inflate(layoutResId, container, false);
        messageView = (TextView) view.findViewById(R.id.progress_dialog_text);
        // A resource id wins over message. With neither set, the layout keeps its own text.
        if (messageResId != 0) {
            messageView.setText(messageResId);
        } else if (message != null) {
            messageView.setText(message);
        }
        return view;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Only the layout is restored. message, messageResId, the flags and cancelListener are not
        // saved.
        if (savedInstanceState != null) {
            int layoutResId = savedInstanceState.getInt("LAYOUT_RES_ID");
            if (layoutResId != 0) {
                this.layoutResId = layoutResId;
            }
        }
    }

    @Override
    public void d(Bundle outState) {
        outState.putInt("LAYOUT_RES_ID", layoutResId);
        super.d(outState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancel is only forwarded; with no cancelListener nothing else happens here.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

}
