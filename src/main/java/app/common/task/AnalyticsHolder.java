package app.common.task;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.core.task.BackgroundTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on one background thread (the analytics executor) and delayed work on the main
 * thread.
 */
public class AnalyticsHolder {

    public static AnalyticsHolder instance;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AnalyticsHolder getInstance() {
        if (instance == null) {
            instance = new AnalyticsHolder();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void executeDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * Runs the task's background part on the executor, then hands its result to onPostExecute on
     * the main thread.
     */
    public void init(final Application application, final BackgroundTask task) {
        execute(new Runnable() {
            @Override
            public void run() {
                final Object result = task.doInBackground(application);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(result);
                    }
                });
            }
        });
    }
}
