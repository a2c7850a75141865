/*
 * Owns the ordered list of DcaChannel groups and the listeners told about changes to it. Each
 * group's channelState pairs its list position with the shared "IDCA" bus, and createGroup and
 * removeGroup keep those positions running from 0 without gaps. The constructor hands the manager
 * to bus.postEvent with 1. handle rebuilds every group from its own DTO.
 */
package blob.dca;

import blob.events.EventBus;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.RoutingState;

import java.util.ArrayList;

public final class DcaManager implements EventBus.Handler2 {
    /**
     * The DCA manager maintains a list of DCA groups, the
     * DCA groups manage the host channels (DCA members)
     */
    public final ArrayList<DcaChannel> groups;
    public final ArrayList<Listener> listeners;

    public final MixerBase<?> mixer;
    public final Bus idcaRef;
    public final EventBus bus;

    public DcaManager(MixerBase<?> mixer, EventBus bus) {
        this.idcaRef = new Bus("IDCA", "IDCA", -2);
        this.groups = new ArrayList<>();
        this.listeners = new ArrayList<>();
        this.mixer = mixer;
        this.bus = bus;

        bus.postEvent(
                1,
                this
        );
    }

    public final DcaChannel createGroup() {
        final int nextIndex = groups.size();
        final var group = new DcaChannel(mixer, this);
        // The new index equals the list size before adding, so indices run from 0 to n-1.
        group.channelState = new RoutingState(nextIndex, idcaRef);
        groups.add(group);

        notifyListeners();

        return group;
    }

    /**
     * Empties every group's members and then drops all groups, without notifying listeners.
     */
    public final void clearAll() {
        for(final var group : groups) {
            group.clearChannels();
        }

        this.groups.clear();
    }

    /**
     * Calls onGroupRemoved on every listener while holding this object's lock.
     */
    public final void notifyChanged(DcaChannel g) {
        groups.indexOf(g);

        synchronized (this) {
           for(final var listener : listeners) {
               listener.onGroupRemoved();
           }
        }
    }

    public final void notifyListeners() {
        synchronized(this) {
            for (final var listener : listeners) {
                listener.onGroupsChanged();
            }
        }
    }

    public final void removeGroup(DcaChannel dcaGroup) {
        dcaGroup.clearChannels();
        // Listeners are notified while the group is still in the list.
        dcaGroup.manager.notifyChanged(dcaGroup);

        groups.remove(dcaGroup);

        // reassign indices
        for(int i = 0; i < groups.size(); ++i) {
            DcaChannel g = groups.get(i);
            g.channelState = new RoutingState(i, idcaRef);
        }

        notifyListeners();
    }

    // rebuilds every group from its own serialized state
    @Override
    public final void handle(int messageType, Object sender, Object param) {
        // Iterates over an array copy. Each group is serialized before clearing, so applyDto
        // restores its own members, minus any references that no longer resolve.
        for(DcaChannel g : groups.toArray(new DcaChannel[groups.size()])) {
            final var dto = g.toDto();

            g.clearChannels();
            g.applyDto(dto, mixer);
        }
    }

    public interface Listener {
        void onGroupsChanged();
        void onGroupRemoved();
    }
}
