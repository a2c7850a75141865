/*
 * Reacts to a new source value by locating its group and source in the planner's channel list,
 * then updating the state's channel range. A different group resets both ends of the range and
 * publishes the group, while the same group can only raise the end.
 */
package blob.routeplan;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.routing13.ValueSourceFactory;
import blob.routing13.GroupList;
import blob.routing13.Match;
import blob.routing13.SignalSource;
import blob.pref.ValueHolder;

public final class PlanChangeHandler implements Callback {
    public final RouteState state;
    public final RoutePlanner planner;

    public PlanChangeHandler(RouteState state, RoutePlanner planner) {
        this.state = state;
        this.planner = planner;
    }

    @Override
    public final void onValueChanged(Object message, Object sender) {
        Integer value = (Integer) message;
        GroupList<SignalSource> channelList = planner.channels;

        Match match = channelList.findAtInGroup(
                value,
                state.sourceRange.first.get().intValue()
        );

        ValueSourceFactory range = state.channelRange;
        Slot startSlot = range.first;
        Slot endSlot = range.second;

        // channelRange.first starts at Integer.MIN_VALUE in RouteState, so the first notification
        // normally takes the reset branch.
        boolean sameGroup = ((Integer) startSlot.get()).intValue() ==
                ((Integer) match.group.id).intValue();

        if (!sameGroup) {
            // Passing state as the sender lets PlanLimitHandler, which listens on this slot, skip
            // recomputing the limit.
            startSlot.set(match.group.id, state);
            endSlot.set(match.source.index, state);
            ValueHolder holder = state.sourceSignal;
            holder.transfer(match.group, state, holder);
        } else if (((Integer) message).intValue() > ((Integer) endSlot.get()).intValue()) {
            // The end only moves up: a message of 6 with an end of 9 leaves the end at 9.
            endSlot.set((Integer) message, state);
        }

        new GroupList().addGroup(match.group);
    }
}
