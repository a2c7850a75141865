/*
 * Registry that hands its lifecycle to a PendingRequests worker built with the given size and with
 * this object as its callback: reset clears it, flush fires it, start restarts its timer and stop
 * ends its polling task. Values the worker delivers come back through onValue and go to handle.
 */
package blob.dispatch2;

import blob.requests.PendingRequests;
import blob.timing.PollingTask;
import blob.timing.ValueCallback;
import blob.binding7.Slot;

public abstract class WorkerRegistry extends Registry implements ValueCallback{

    public final PendingRequests worker;

    public WorkerRegistry(int size){
        worker=new PendingRequests(size,this);
    }

    @Override
    public final void onValue(Object a1){
        handle((Slot)a1);
    }

    public abstract void handle(Slot<?> slot);

    @Override
    public final void reset() {
        worker.clear();
    }

    @Override
    public final void flush() {
        worker.fire();
    }

    @Override
    public final void start() {
        worker.restartTimer();
    }

    @Override
    public final void stop() {
        PollingTask task=worker.task;
        task.running=false;
        Thread thread=task.thread;
        // Without a live thread, only the running flag is cleared.
        if(thread!=null) {
            thread.interrupt();
            task.thread=null;
        }
    }

}
