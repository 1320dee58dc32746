package app.common.task;

import java.util.ArrayList;
import java.util.List;

/**
 * A result that arrives later: it ends once, as a result, an error or a cancel, and then runs
 * its callbacks. Callbacks added after the end run at once.
 */
public class Task<T> {

    public T result;
    public Exception error;
    public boolean done;
    public boolean cancelled;
    public final List<Callback<T>> callbacks = new ArrayList<>();

    public void setResult(T result) {
        end(result, null, false);
    }

    public void setError(Exception error) {
        end(null, error, false);
    }

    /**
     * True only if this call cancelled the task; an ended task stays as it is.
     */
    public boolean cancel() {
        return end(null, null, true);
    }

    public boolean isSuccessful() {
        return done && !cancelled && error == null;
    }

    public boolean isFailed() {
        return done && error != null;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Runs on every end of the task.
     */
    public Task<T> addCallback(Callback<T> callback) {
        boolean ended;
        synchronized (this) {
            ended = done;
            if (!ended) {
                callbacks.add(callback);
            }
        }
        if (ended) {
            callback.onComplete(this);
        }
        return this;
    }

    public Task<T> onSuccess(final Callback<T> callback) {
        return addCallback(new Callback<T>() {
            @Override
            public void onComplete(Task<T> task) {
                if (task.isSuccessful()) {
                    callback.onComplete(task);
                }
            }
        });
    }

    public Task<T> onFailure(final Callback<T> callback) {
        return addCallback(new Callback<T>() {
            @Override
            public void onComplete(Task<T> task) {
                if (task.isFailed()) {
                    callback.onComplete(task);
                }
            }
        });
    }

    public Task<T> onCancel(final Callback<T> callback) {
        return addCallback(new Callback<T>() {
            @Override
            public void onComplete(Task<T> task) {
                if (task.isCancelled()) {
                    callback.onComplete(task);
                }
            }
        });
    }

    /**
     * Ends target with this task: a success passes the mapped value on, a failure its error. A
     * cancel is not passed on, so target stays open.
     */
    public <O> Task<O> continueWith(final Task<O> target, final Continuation<T, O> continuation) {
        addCallback(new Callback<T>() {
            @Override
            public void onComplete(Task<T> task) {
                if (task.isSuccessful()) {
                    target.setResult(continuation.apply(task.result));
                } else if (task.isFailed()) {
                    target.setError(task.error);
                }
            }
        });
        return target;
    }

    private boolean end(T result, Exception error, boolean cancelled) {
        List<Callback<T>> pending;
        synchronized (this) {
            if (done) {
                return false;
            }
            this.result = result;
            this.error = error;
            this.cancelled = cancelled;
            done = true;
            pending = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (Callback<T> callback : pending) {
            callback.onComplete(this);
        }
        return true;
    }

    public interface Callback<T> {
        void onComplete(Task<T> task);
    }

    public interface Continuation<I, O> {
        O apply(I input);
    }
}
