package blob.bridge;

import blob.binding7.Callback;
import blob.dynamics2.InsertEffect;
import blob.mixsession.MixerBase;
import blob.routing13.Binding;
import blob.routing13.ConsoleRouting;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.Match;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;

/**
 * Stands in for the console's answer to a route change when no console is attached (the default
 * engine): a strip that the app points at an insert's source (Ins, InsR) also points that insert's
 * child slot back at the strip, as the console reports it and as the Qu source multiplexer applies
 * it locally. It is constructed only for the listeners it adds to every strip.
 */
public final class RoutingMonitor {
    public final ConsoleRouting.Base<?> routing;
    public final MixerBase<?> mixer;

    public RoutingMonitor(ConsoleRouting.Base<?> routing, MixerBase<?> mixer) {
        this.routing = routing;
        this.mixer = mixer;
        for (SignalGroup<LevelSource> group : routing.levelGroups().groups) {
            for (LevelSource strip : group.items) {
                // Level must be set before balance, so the balance listener sees both values.
                strip.balance.addListener(new StripListener(group, strip));
            }
        }
    }

    /**
     * Points the insert that owns the strip's new source at the strip, with no origin, like a value
     * read from the console. Sources without an insert are left alone.
     */
    public final void applyRoute(SignalGroup<LevelSource> group, LevelSource strip) {
        if (strip.level == null || strip.level.get() == null || strip.balance.get() == null) {
            return;
        }
        GroupList<SignalSource> sources = this.routing.groupsOf(group.index);
        if (sources == null) {
            return;
        }
        Match<SignalSource> match = sources.findAtInGroup(strip.balance.get(), strip.level.get());
        if (match == null || match.item.slotValue == null) {
            return;
        }
        InsertEffect insert = match.item.slotValue.first;
        int slotIndex = match.item.slotValue.second;
        Binding[] slots = insert.getChildSlots();
        if (slotIndex < 0 || slotIndex >= slots.length) {
            return;
        }
        Binding target = slots[slotIndex];
        if (target.sourceGroup() != null) {
            target.sourceGroup().set(group.index, null);
        }
        if (target.sourceChannel() != null) {
            target.sourceChannel().set(strip.index, null);
        }
    }

    public final class StripListener implements Callback<Integer> {
        public final SignalGroup<LevelSource> group;
        public final LevelSource strip;

        public StripListener(SignalGroup<LevelSource> group, LevelSource strip) {
            this.group = group;
            this.strip = strip;
        }

        /**
         * Only changes made in the app count; values with no origin came from a stored state.
         */
        @Override
        public final void onValueChanged(Integer value, Object origin) {
            if (origin == null) {
                return;
            }
            applyRoute(this.group, this.strip);
        }
    }
}
