/*
 * Runs one piece of work on the shared executor and reports to a callback. onStart comes first,
 * then onFinish, then exactly one of onSuccess, onIoError, onHttpError or onInterrupted. This
 * class never calls onCancel.
 */
package blob.webclient;

import blob.common2.CommonUtil;

import java.io.IOException;

public final class AsyncTask<T> implements Runnable {
    public final Work<T> work;
    public final TaskCallback<T> callback;

    public AsyncTask(Work<T> work, TaskCallback<T> callback) {
        this.work = work;
        this.callback = callback;
    }

    public static <T> void execute(Work<T> work, TaskCallback<T> callback) {
        // Returns at once; the callbacks run wherever the executor runs the task.
        CommonUtil.environment.getExecutor().execute(new AsyncTask<>(work, callback));
    }

    @Override
    public final void run() {
        T result;
        TaskCallback<T> callback = this.callback;
        callback.onStart();

        try {
            // Keeps the InterruptedException handler below legal for the compiler
            if (false) {
                throw new InterruptedException();
            }
            result = work.run();
        } catch (IOException ioError) {
            // Every branch calls onFinish before its outcome callback.
            callback.onFinish();
            callback.onIoError(ioError);
            return;
        } catch (InterruptedException interrupt) {
            callback.onFinish();
            callback.onInterrupted();
            return;
        } catch (HttpStatusException httpError) {
            callback.onFinish();
            callback.onHttpError(httpError);
            return;
        }
        callback.onFinish();
        callback.onSuccess(result);
    }

    public interface Work<T> {

        /**
         * May throw only these two checked exceptions; each maps to its own callback.
         */
        public T run() throws HttpStatusException, IOException;
    }

    public interface TaskCallback<T> {

        public void onStart();
        public void onFinish();
        public void onIoError(IOException e);
        public void onHttpError(HttpStatusException status);
        public void onSuccess(T result);
        public void onCancel();
        public void onInterrupted();
    }
}
