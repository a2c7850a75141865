/*
 * Holds the shared routing selection that RoutePlanner and both handlers read and write: a channel
 * range, a source range and three published values. The constructor wires PlanChangeHandler to the
 * source range's first slot and PlanLimitHandler to the channel range's start, then sends the
 * initial source value through them.
 */
package blob.routeplan;

import blob.consumer.RackPairConsumer;
import blob.consumer.RackSelectConsumer;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.ValueSourceFactory;
import blob.pref.ValueHolder;

public final class RouteState {
    public final ValueSourceFactory channelRange;
    public final ValueSourceFactory sourceRange;
    public final ValueHolder sourceSignal = new ValueHolder(null);
    public final ValueHolder indexSignal = new ValueHolder(0);
    public final ValueHolder limitSignal = new ValueHolder(0);

    public RouteState(RoutePlanner planner) {
        ValueHolder startSlot = new ValueHolder(Integer.MIN_VALUE);
        ValueHolder endSlot = new ValueHolder(Integer.MIN_VALUE);

        this.channelRange = new ValueSourceFactory(
                startSlot,
                endSlot,
                ""
        );

        // Requires the planner's first group to hold at least one signal, because signals.get(0)
        // throws IndexOutOfBoundsException on an empty list.
        SignalGroup firstGroup = planner.channels.getGroup(0);
        SignalSource signal = (SignalSource) firstGroup.signals.get(0);
        Integer signalIndex = Integer.valueOf(signal.index);

        ValueHolder valueSlot = new ValueHolder(signalIndex);
        ValueHolder countSlot = new ValueHolder(Integer.valueOf(firstGroup.id));

        this.sourceRange = new ValueSourceFactory(valueSlot, countSlot, "");

        // Listeners are attached before the current value is sent, so the handlers get it and every later change.
        valueSlot.addListener(new PlanChangeHandler(this, planner));
        startSlot.addListener(new PlanLimitHandler(this, planner));
        // Sent with this state as the sender, so if it reaches PlanLimitHandler, that handler
        // skips computeLimit.
        valueSlot.notifyChanged(this);

        // These consumers are attached only after the initial notification, so that notification
        // does not reach them.
        indexSignal.addListener(new RackSelectConsumer(7, this));
        limitSignal.addListener(new RackPairConsumer(4, this, planner));
    }
}
