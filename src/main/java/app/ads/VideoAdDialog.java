package app.ads;

import app.ui.dialog2.BaseDialog;
import app.common.task.Task;

import com.qualazo.keyboard.R;

public class VideoAdDialog extends BaseDialog {

    public VideoAdDialog() {
        super(0, 0);
    }

    /**
     * Shows the offer and returns a task that receives the manager's rewarded flag. The flag is
     * passed along through continueWith.
     */
    public static Task<Boolean> showVideoAd() {

        Task<Boolean> task = new Task<>();
        BaseDialog dialog = new VideoAdDialog();
        dialog.setButtonTextResIds(new Integer[]{R.string.subscribe_btn_get_free});
        dialog.setCancelableFlag(true);

        dialog.listener = new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onButtonClick(BaseDialog baseDialog, int which) {

                RewardedAdManager manager = RewardedAdManager.getInstance();

                // A pending request is reused while its progress dialog is still shown.
                Task<Boolean> callback = manager.callback;
                if (callback == null || callback.done || !manager.dialog.isAdded()) {
                    // A new request replaces a finished or abandoned callback. rewarded is cleared
                    // so an earlier reward is not reported again.
                    manager.callback = new Task<>();
                    manager.dialog.tryShow();
                    manager.rewarded = false;
                    if (manager.rewardedAd == null) {
                        // With no ad object loaded yet, the new request is cancelled immediately.
                        manager.callback.cancel();
                    } else if (manager.rewardedAd.isLoaded()) {
                        manager.rewardedAd.show();
                        // When the ad is loaded, it is shown and the progress dialog
                        // closes here. Otherwise it stays up until a manager callback or a cancel
                        // closes it.
                        manager.dialog.dismissSafely();
                    }
                }

                // This is an identity continuation. When the callback is reused, each click adds
                // another transfer onto the same pending task.
                manager.callback.continueWith(task, new Task.Continuation<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean input) {
                        return input;
                    }
                });

                return false;
            }
        };
        dialog.tryShow();
        return task;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.dialog_video_ad;
    }
}
