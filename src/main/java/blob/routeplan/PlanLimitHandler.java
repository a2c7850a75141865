/*
 * Responds to a change of the channel range start by clamping sourceRange.second down to the new
 * value. For changes not made by the state itself, it also recomputes the channel limit through
 * the planner.
 */
package blob.routeplan;

import blob.binding7.Callback;
import blob.routing13.Binding;
import blob.routing13.ValueSourceFactory;
import blob.pref.ValueHolder;

public final class PlanLimitHandler implements Callback {
    public final RouteState state;
    public final RoutePlanner planner;

    public PlanLimitHandler(RouteState state, RoutePlanner planner) {
        this.state = state;
        this.planner = planner;
    }

    @Override
    public final void onValueChanged(Object message, Object sender) {
        Integer newIndex = (Integer) message;

        if (newIndex.intValue() < state.sourceRange.second.get().intValue()) {
            ValueSourceFactory range = state.sourceRange;
            range.second.set(newIndex, state);
        }

        // Updates sent by PlanChangeHandler carry state as their sender and are skipped here. In
        // mode 1, computeLimit returns -1, which leaves limitSignal unchanged.
        if (sender != state) {
            ValueSourceFactory source = state.channelRange;
            int plannerIndex = ((Integer) state.indexSignal.value).intValue();
            int resolvedIndex = planner.computeLimit(state.sourceRange, source, plannerIndex);

            if (resolvedIndex != -1) {
                ValueHolder holder = state.limitSignal;
                holder.transfer(resolvedIndex, state, holder);
            }
        }
    }
}
