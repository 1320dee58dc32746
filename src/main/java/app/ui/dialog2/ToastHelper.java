/*
 * Shows one custom toast at a time over the top activity, always on the main thread. showToast
 * places it near the bottom of the screen. showToastAt cancels any toast still tracked in the
 * shared instance, shows a new one and clears the reference two seconds later through a delayed
 * runnable.
 */
package app.ui.dialog2;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppContext;
import app.activity.ActivityStack;
import app.activity.BaseActivity;
import app.common.task.AnalyticsHolder;

import com.qualazo.keyboard.R;

public class ToastHelper{

    public static ToastHelper instance;

    public Runnable hideRunnable=new Runnable(){
        public void run(){
            toast=null;
        }
    };

    public Toast toast;

    public static void showToast(String str){

        WindowManager wm = (WindowManager) AppContext.getInstance().application
                .getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        // The vertical offset is 40% of the display height from the bottom, for example 800 px on
        // a 2000 px display.
        showToastAt(str,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, (int) (height*0.4f));
    }

    public static void showToastAt(final String str,final int gravity,final int x,final int y){
        Activity activity = ActivityStack.getInstance().getTopActivity();
        // Nothing is shown when there is no top activity, or when a BaseActivity is not resumed.
        if(activity == null){
            return;
        }
        if (activity instanceof BaseActivity && !((BaseActivity)activity).isActivityResumed()) {
            // Activity不在前台时不显示
            return;
        }

    	// Off the main thread the call re-posts itself to the activity's UI thread, where every
    	// check runs again.
    	if(Looper.getMainLooper() != Looper.myLooper()){
    		activity.runOnUiThread(new Runnable(){
                public void run(){
                	ToastHelper.showToastAt(str,gravity,x,y);
                }
            });
    		return;
    	}

        if(instance == null){
            instance=new ToastHelper();
        }

        ToastHelper toastHelper = instance;

        // Cancelling the tracked toast leaves only the newest one visible.
        if(toastHelper.toast != null){
            toastHelper.toast.cancel();
            toastHelper.toast = null;
        }

        View toastRoot=LayoutInflater.from(activity).inflate(R.layout.superfont_widget_toast_tips,null);
        TextView textView=toastRoot.findViewById(R.id.toast_tips);

        Toast toast=new Toast(activity);
        toast.setGravity(gravity,x,y);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();

        // The toast is tracked so the next call can cancel it; the pending clear is removed before
        // it is rescheduled, so each new toast restarts the 2000 ms window.
        toastHelper.toast = toast;

        // 2秒后清除对Toast的引用
        AnalyticsHolder.getInstance().removeCallbacks(toastHelper.hideRunnable);
        AnalyticsHolder.getInstance().executeDelayed(toastHelper.hideRunnable, 2000);

        // The message is bound after show(), on the same inflated view the toast displays.
        textView.setText(str);
    }

}
