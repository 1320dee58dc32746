package app.core.task;

/**
 * Work split in two: doInBackground off the main thread, then onPostExecute with its result on the
 * main thread.
 */
public abstract class BackgroundTask {

    public abstract Object doInBackground(Object obj);

    public abstract void onPostExecute(Object obj);
}
