/*
 * Implements Scheduler by packaging each request into an ActionTask and handing it to an executor.
 * The collaborators are fixed at construction, and the task receives the scheduler itself, whose
 * public fields expose them.
 */
package blob.scheduling;

import blob.provider3.Provider;
import blob.events.EventSink;
import blob.scheduling2.JobHandler;
import blob.layout2.ActionTask;
import blob.metrics.EncodedPayload;
import blob.metrics.Measurement;
import blob.metrics.MetricsLogger;
import blob.b8.Registry;
import blob.handlers.ConsoleSettingsFactory;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class TaskScheduler implements Scheduler {
    public static final Logger logger = Logger.getLogger(MetricsLogger.class.getName());

    public final Executor executor;
    public final EventSink eventSink;
    public final JobHandler store;
    public final Registry registry;
    public final Provider timer;

    public TaskScheduler(Executor executor, EventSink eventSink, JobHandler store, Registry registry, Provider timer) {
        this.executor = executor;
        this.eventSink = eventSink;
        this.store = store;
        this.registry = registry;
        this.timer = timer;
    }

    @Override
    public final void schedule(EncodedPayload encodedPayload, Measurement payload, ConsoleSettingsFactory transformer) {
        // schedule returns once the job is handed to the executor; when and on which thread it
        // runs depends on the Executor supplied. The task takes transformer before payload, unlike
        // this method's parameter order.
        ActionTask job = new ActionTask(this, encodedPayload, transformer, payload);
        executor.execute(job);
    }
}
