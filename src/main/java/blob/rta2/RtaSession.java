/*
 * Forwards bindings to ForwardingListener only while attached, moving each bind call onto the main
 * thread. bind wraps the call in an RtaTask with action 0, which later calls dispatchIfStarted,
 * which checks started and reaches super.bind through superBind.
 */
package blob.rta2;

import blob.filter3.ForwardingListener;
import blob.model.Binder2;
import blob.model.ContainerNode;
import blob.model.Node2;
import blob.model.Propagator;
import blob.timing2.BlockingTask;

public final class RtaSession extends ForwardingListener {
    public boolean started;

    public RtaSession(ContainerNode parent, Binder2 binder) {
        super(binder, parent.getPath());
    }

    // forwards the binding only while the session is attached
    public static void dispatchIfStarted(RtaSession session, Node2 node, String name, Object desc) {
        if (!session.started) {
            return;
        }
        session.superBind(node, name, desc);
    }

    @Override
    public final void bind(Node2 node, String name, Object desc) {
        RtaTask task = new RtaTask(this, node, name, desc, 0);
        BlockingTask blockingTask = new BlockingTask(task);
        // The started check happens when the task runs, so a bind queued before a detach is
        // dropped if the session has detached by then.
        blockingTask.runOnMainThread();
    }

    @Override
    public final void attach(Propagator p) {
        // started and the parent attach or detach change together under this object's lock, so
        // repeated attach or detach calls have no further effect.
        synchronized (this) {
            if (!this.started) {
                super.attach(p);
                this.started = true;
            }
        }
    }

    @Override
    public final void detach() {
        synchronized (this) {
            if (this.started) {
                this.started = false;
                super.detach();
            }
        }
    }

    public RtaSession(Binder2 binder, String path) {
        super(binder, path);
    }

    /**
     * Lets the static helper reach the parent bind, which the overriding bind would otherwise
     * replace.
     */
    private void superBind(Node2 node, String name, Object desc) {
        super.bind(node, name, desc);
    }
}
