/*
 * Reacts to a route selector value for one effect channel. Zero restores the route from the bus
 * sources, and any other value picks a return source and writes its group id and index into the
 * channel's level source.
 */
package blob.routing9;

import blob.binding.EffectModule;
import blob.routing13.LevelSource;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.binding7.Callback;

public final class RoutingCallback implements Callback
{
    public final EffectModule effect;
    public final int channelIndex;
    public final BaseRouting routing;
    public final LevelSource levelSource;
    public RoutingCallback(final EffectModule effect, final int chIdx, final LevelSource levelSource, final BaseRouting routing)
    {
        super();
        this.effect = effect;
        this.channelIndex = chIdx;
        this.routing = routing;
        this.levelSource = levelSource;
    }

    @Override
    public final void onValueChanged(final Object val, final Object source)
    {
        // Unboxes the new value, so a null throws NullPointerException and a non-Integer throws
        // ClassCastException before anything changes.
        int routeID = (Integer)val;
        final BaseRouting routing = this.routing;
        final LevelSource levelSource = this.levelSource;

        if(routeID == 0)
            routing.restoreRoute(this.effect, this.channelIndex, levelSource, routing.buildBusSources());
        else
        {
            // Route values are one-based here and source indexes are zero-based, so a value of 3
            // searches for the source with index 2. The first match across all groups wins and the
            // labelled break ends both loops. If nothing matches, the level source is left
            // untouched.
            routeID--;

            search:
            for(SignalGroup groupIter: routing.buildReturnSources().groups)
            {
                for(Object member: groupIter.members)
                {
                    final SignalSource sourceIter = (SignalSource)member;

                    if(sourceIter.index == routeID)
                    {
                        levelSource.level.set(groupIter.id, null);
                        levelSource.balance.set(sourceIter.index, null);
                        break search;
                    }
                }
            }
        }
    }
}
