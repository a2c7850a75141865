package blob.layout2;

/*
 * Library code merged into ActionTask: mode 1 is the event-scheduling step of the Google
 * datatransport runtime ("Transport backend ... is not registered", "Error scheduling event"),
 * reached only through scheduling.TaskScheduler, which only the left-out
 * scheduling.SchedulerFactory creates. Nothing in the build calls it. Moved here unchanged; it
 * stays out of the build (README).
 */

import blob.channelstrip2.ConfirmRemoveAction;
import blob.handlers.ConsoleSettingsFactory;
import blob.metrics.EncodedPayload;
import blob.metrics.Measurement;
import blob.scheduling.TaskScheduler;
import blob.transport.TransportBackend;

import java.util.logging.Logger;

final class ActionTaskLibraryCopies {
    // ActionTask's constructor for mode 1:
    static final class ActionTask {
        /**
         * Always mode 1. The settings argument is not kept.
         */
        public ActionTask(TaskScheduler scheduler, EncodedPayload payload, ConsoleSettingsFactory settings, Measurement event) {
                mode = 1;
                this.first = scheduler;
                this.second = payload;
                this.third = event;
        }

    }

        // ActionTask.run():
        void run() {
                if (mode == 1) {
                        TaskScheduler schedulerSelf=(TaskScheduler) first;
                        EncodedPayload payload=(EncodedPayload) second;
                        String backendType=payload.backendName;
                        Measurement backendEvent=(Measurement) third;
                        Logger logger=TaskScheduler.logger;

                        try {
                                // Backends are looked up by payload.backendName. The result is
                                // null when that name is not registered.
                                TransportBackend backend=schedulerSelf.eventSink.get(backendType);

                                if (backend == null) {
                                        String msg="Transport backend '" + backendType + "' is not registered";
                                        logger.warning(msg);
                                        new IllegalArgumentException(msg);
                                } else {
                                        Measurement scheduled=backend.createEvent(backendEvent);
                                        schedulerSelf.timer.provide(new ConfirmRemoveAction(schedulerSelf, payload, scheduled));
                                }
                        } catch (Exception ex) {
                                logger.warning("Error scheduling event " + ex.getMessage());
                        }

                        return;
                }

        }
}
