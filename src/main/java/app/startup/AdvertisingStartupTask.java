/*
 * Background startup step that, in the main process only, stores the advertising ID in the
 * application's tag (ignoring failures) and then starts a subscription check and a price fetch. It
 * then waits one second and returns the application, whose initBranch runs in onPostExecute.
 */
package app.startup;

import app.billing.SubscriptionManager;
import app.core.task.BackgroundTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.qualazo.keyboard.app.AppApplication;

public class AdvertisingStartupTask extends BackgroundTask {

    @Override
    public Object doInBackground(Object obj) {
        AppApplication appApp = (AppApplication)obj;
        if (appApp.isMainProcess()) {
            try {
                appApp.tag = AdvertisingIdClient.getAdvertisingIdInfo(AppApplication.instance).getId();
            } catch (Exception e) {
            }
            SubscriptionManager.getInstance().checkSubscription();
            SubscriptionManager.getInstance().fetchPrice();
        }
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e2) {
        }
        return appApp;
    }

    @Override
    public void onPostExecute(Object obj) {
        ((AppApplication)obj).initBranch();
    }
}
