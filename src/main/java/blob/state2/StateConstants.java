/*
 * Three distinct MainHandler markers that StateMachine compares its state against: registering,
 * completed and cancelled.
 */
package blob.state2;

import blob.f0.MainHandler;

public final class StateConstants {
    public static final MainHandler STATE_REG = new MainHandler(4, "STATE_REG");
    public static final MainHandler STATE_COMPLETED = new MainHandler(4, "STATE_COMPLETED");
    public static final MainHandler STATE_CANCELLED = new MainHandler(4, "STATE_CANCELLED");
}
