package app.billing;

import android.util.Log;

import app.common.task.Task;
import com.android.billingclient.api.Purchase;

/**
 * 根据订单确认结果记录日志。
 */
public class BillingResultLogger implements Task.Callback<Boolean> {

    public final Purchase subscription;

    public BillingResultLogger(BillingClient owner, Purchase subscription) {
        this.subscription = subscription;
    }

    /**
     * Only finished tasks are logged; a task that is neither successful nor failed returns
     * silently. On success, a TrialSubscription gets trialOverride set to true, so its isAcknowledged() returns
     * true from then on.
     */
    @Override
    public void onComplete(Task<Boolean> task) {
        String msg = null;
        if(task.isSuccessful()){
            if(subscription instanceof TrialSubscription) {
                ((TrialSubscription) subscription).trialOverride = true;
            }
            msg = String.format("订单 %s 确认完成。", subscription.getOrderId());
        }else if(task.isFailed()){
            if(task.error instanceof BillingException){
                int code = ((BillingException) task.error).code;
                msg = String.format("订单 %s 确认失败。code = %d", subscription.getOrderId(), code);
            }else{
                msg = String.format("订单 %s 确认失败。err:%s", subscription.getOrderId(), task.error.getMessage());
            }
        }else{
            return;
        }
        Log.d("billing", msg);
    }
}
