package blob.meters2;

import blob.control.ControlSink;
import blob.sendloop.SendQueue;
import blob.value.TypedValue;

/**
 * Meter sink of an OSC console session: it gets the session's resend queue for its meter
 * subscriptions and every incoming "/meters" message.
 */
public interface MeterHandler extends ControlSink {
    void setSender(SendQueue sender);

    void handleMessage(TypedValue message);
}
