/*
 * Runs preset loads and updates on the service's executor and reports their outcome back through
 * the service. enqueueLoad wraps a LoadTask in a TaskRunnable and hands it to the executor. A
 * LoadTask reads the preset's metadata and then runs an UpdateTask inline to apply it to the
 * preset storage. Each task reports through a CompositeListener that calls the queue first and
 * then the caller's listener. The queue turns these callbacks into DispatchTask posts and, for
 * completion and error, a code 12 dispatch of the message. cancel clears waiting tasks and cancels
 * the current one, and it also runs when the state machine enters CONNECTION_LOST.
 */
package blob.presets11;

import blob.connection2.SessionState;
import blob.connection2.Transition;
import blob.connection2.TransitionListener;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.net2.TempFileManager;
import blob.filetree.FileNode;
import blob.notify.MixService;
import blob.settings7.SettingsException;
import blob.storage2.Storage;
import blob.license.TaskRunnable;
import blob.library.VersionMismatchException;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;
import lombok.SneakyThrows;

public final class TaskQueue
        implements ModelListener, TransitionListener{
    /**
     * The owning service. Its stateMachine must already exist when this queue is built, because
     * the constructor adds this queue as a listener.
     */
    public final MixService app;
    public int nextId = 0;
    public final ArrayList<PairListener> items = new ArrayList<>();
    /**
     * The task running now; cancel cancels it and clears this field.
     */
    public Task current;
    /**
     * Waiting tasks, emptied by cancel while holding this queue's monitor.
     */
    public final ArrayDeque<Task> queue = new ArrayDeque<>();

    public TaskQueue(MixService app) {
        this.app = app;
        app.stateMachine.addListener(this);
    }


    /**
     * Type 1 carries the progress value; completion, error and cancel all post type 0 with value
     * 0.
     */
    @Override
    public void onProgress(int progress) {
        post(1, progress);
    }

    @Override
    public void onError(Message message) {
        post(0, 0);
        app.eventHub.postDispatch(12, message, this);
    }

    /**
     * Passes each callback to its listeners in array order. A null element throws a
     * NullPointerException when it is reached, so a task built with a null listener fails after
     * the queue has been told.
     */
    public static final class CompositeListener implements ModelListener {
        public final ModelListener[] listeners;

        public CompositeListener(ModelListener... listeners) {
            this.listeners = listeners;
        }

        @Override
        public void onProgress(int progress) {
            for (ModelListener item : listeners) {
                item.onProgress(progress);
            }
        }

        @Override
        public void onError(Message message) {
            for (ModelListener item : listeners) {
                item.onError(message);
            }
        }

        @Override
        public void onComplete(Message message) {
            for (ModelListener item : listeners) {
                item.onComplete(message);
            }
        }

        @Override
        public void onCancel() {
            for (ModelListener item : listeners) {
                item.onCancel();
            }
        }
    }

    /**
     * Wraps the type and value in a DispatchTask and hands it to the service's executor.
     */
    public final void post(int type, int value) {
        app.eventBus.execute(new DispatchTask(this, type, value, 0));
    }

    /**
     * Losing the connection drops all pending and running preset work.
     */
    @Override
    public void onTransition(Transition transition, Object object) {
        boolean changed = transition.isEntering(SessionState.CONNECTION_LOST);
        if (changed) {
            cancel();
        }
    }

    /**
     * Holds this queue's monitor throughout. With nothing queued and no current task it does
     * nothing.
     */
    public void cancel() {
        synchronized (this) {
            queue.clear();
            Task current = this.current;
            if (current != null) {
                current.cancel();
                this.current = null;
            }
        }
    }

    /**
     * Besides resetting the progress, it dispatches the message with code 12 on the event hub, as
     * onError does.
     */
    @Override
    public void onComplete(Message message) {
        post(0, 0);
        app.eventHub.postDispatch(12, message, this);
    }

    @Override
    public void onCancel() {
        post(0, 0);
    }

    /**
     * The callbacks notify the owning queue before the caller's listener.
     */
    public abstract static class TaskBase implements Task {
        public final ModelListener listener;
        public final TaskQueue owner;
        public final CompositeListener callbacks;

        public TaskBase(TaskQueue owner, ModelListener listener) {
            this.listener = listener;
            this.owner = owner;
            this.callbacks = new CompositeListener(owner, listener);
        }
    }

    public static final class UpdateTask extends TaskBase {
        public final PresetStorage storage;
        public final FileNode<PresetInfo> node;
        public final DevsonObject data;
        public final PresetManager manager;

        public UpdateTask(TaskQueue owner, ModelListener listener, PresetManager manager, PresetStorage storage, FileNode<PresetInfo> node, DevsonObject data) {
            super(owner, listener);
            this.storage = storage;
            this.node = node;
            this.data = data;
            this.manager = manager;
        }

        /**
         * Cancelling resets the preset storage rather than interrupting the running thread.
         */
        @Override
        public void cancel() {
            storage.reset();
        }

        /**
         * Applies the data to the storage. A SettingsException makes it save the preset through
         * the manager instead, and an IOException from that save is reported as a completion
         * message. A PresetLoadException is also reported as completion; Devson, version and
         * timeout errors are reported as errors, and an interrupt as a cancel.
         */
        @Override
        @SneakyThrows
        public void run() {
            DevsonObject data = this.data;
            CompositeListener callbacks = this.callbacks;
            try {
                storage.apply(data, this);
            } catch (SettingsException next) {
                try {
                    manager.savePreset(data, node);
                } catch (IOException e) {
                    callbacks.onComplete(new Message("Could not update file format"));
                    return;
                }
            } catch (PresetLoadException exception) {
                callbacks.onComplete(new Message(exception.getMessage()));
                return;
            } catch (DevsonException | VersionMismatchException e) {
                callbacks.onError(new Message(e.getMessage()));
                return;
            } catch (TimeoutException e) {
                callbacks.onError(new Message(e.getMessage()));
                return;
            } catch (InterruptedException e) {
                callbacks.onCancel();
                return;
            }
            callbacks.onCancel();
        }
    }

    public static final class LoadTask extends TaskBase {
        public final PresetStorage storage;
        public final FileNode<PresetInfo> node;
        public final PresetManager manager;


        public LoadTask(TaskQueue owner, ModelListener listener, PresetManager manager, PresetStorage storage, FileNode<PresetInfo> node) {
            super(owner, listener);
            this.storage = storage;
            this.node = node;
            this.manager = manager;
        }

        @Override
        public void cancel() {
            storage.reset();
        }

        /**
         * Reads the preset's metadata and runs an UpdateTask with it on the same thread, sharing
         * this task's owner, listener and storage; a read error ends as onError and no update
         * runs.
         */
        @Override
        public void run() {
            DevsonObject object = null;
            try {
                 object = storage.readPresetMeta(node);
            } catch (IOException e) {
                callbacks.onError(new Message(e.getMessage()));
                return;
            }
            new UpdateTask(owner, listener, manager, storage, node, object).run();
        }
    }



    public interface Task extends Runnable {
        void cancel();
    }

    public interface PairListener {
        void onPair(int a, int b);
    }

    /**
     * The storage check's exception propagates when the app storage is not ready; otherwise it
     * returns the PresetManager instance for that storage.
     */
    public final PresetManager createSession() throws IOException {
        Storage storage = (Storage) app.tempFiles.storage;
        TempFileManager.checkStorage(storage);
        return PresetManager.getInstance(storage);
    }

    /**
     * Wraps the load in a TaskRunnable with code 3 and this queue, then hands it to the service's
     * executor.
     */
    public final void enqueueLoad(PresetManager manager, PresetStorage target, FileNode<PresetInfo> next, ModelListener listener) {
        Task task = new LoadTask(this, listener, manager, target, next);
        app.eventBus.execute(new TaskRunnable(3, this, task));
    }
}
