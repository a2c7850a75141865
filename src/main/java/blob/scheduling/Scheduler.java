/*
 * Declares one operation for handing an encoded payload, its measurement and a settings factory to
 * a scheduler.
 */
package blob.scheduling;

import blob.metrics.EncodedPayload;
import blob.metrics.Measurement;
import blob.handlers.ConsoleSettingsFactory;

public interface Scheduler {
    void schedule(EncodedPayload encodedPayload, Measurement payload, ConsoleSettingsFactory transformer);
}
