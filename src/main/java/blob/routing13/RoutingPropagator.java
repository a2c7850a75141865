/*
 * Keeps level slots and insert child slots in step in both directions. The constructor attaches a
 * LevelListener to the balance slot of every level slot in the routing's level groups, and an
 * InsertListener to the balance slot of every insert node on every channel. An insert change
 * reschedules the level slots its child slots feed into one ChangeBatch, flushed at the end. A
 * level-slot change re-points the insert child feeding the selected source and sends the new value
 * through the other matching bindings.
 */
package blob.routing13;

import blob.dynamics2.InsertEffect;
import blob.mixsession.MixerBase;
import blob.binding7.Callback;
import blob.binding7.Slot;
import java.util.HashMap;

public final class RoutingPropagator {
    public final MixerBase<?> mixer;
    public final ConsoleRouting routing;

    public RoutingPropagator(ConsoleRouting routing, MixerBase<?> mixer) {
        this.mixer = mixer;

        this.routing = routing;

        for (var a : routing.levelGroups().groups) {
            for (var u : a.items) {
                u.balance.addListener(new LevelListener(a, u));
            }
        }
        for (var m : mixer.channels) {
            for (var insert : m.inserts) {
                insert.insertNode.balance.addListener(new InsertListener(insert));
            }
        }

    }

    public final class InsertListener implements Callback {
        public final InsertEffect insert;

        public InsertListener(InsertEffect insert) {
            this.insert = insert;
        }

        @Override
        public void onValueChanged(Object oldValue, Object newVal) {
            Integer oldChannel = (Integer) oldValue;

            // A null new value ends here: nothing is scheduled or flushed.
            if (newVal == null) {
                return;
            }

            var effect = insert;

            var ms = effect.getChildSlots();
            var routing1 = RoutingPropagator.this.routing;
            // One batch serves every child slot and bus, so all writes apply together at the final
            // flush.
            ChangeBatch b = routing1.newBatch();
            for (int i = 0; i < ms.length; i++) {
                var m = ms[i];

                // g is the bus index and s the slot index this child slot points at, the same
                // reading LevelListener uses.
                var g = m.secondSlot().get();
                var s = m.firstSlot().get();

                for (var c2 : RoutingPropagator.this.routing.levelGroups().groups) {
                    // source of this bus that is fed by child slot i of the insert
                    Match<SignalSource> mm = null;
                    // Finds the bus's source that this insert feeds through child slot i; the
                    // labelled break keeps only the first such source.
                    search:
                    for (SignalGroup<SignalSource> group : routing1.groupsOf(c2.index).groups) {
                        for (SignalSource source : group.items) {
                            var bb0 = source.slotValue;
                            if (bb0 != null && bb0.first == effect && bb0.second == i) {
                                mm = new Match<>(group, source);
                                break search;
                            }
                        }
                    }
                    if (mm != null) {

                        // If child slot i points at bus 3, slot 5 and the source is group 1, item
                        // 4, slot 5 is scheduled to level 1, balance 4. Another slot already at
                        // level 1, balance 4 is handed to applyChange.
                        final int gg = mm.item.index;
                        final int ss = mm.group.index;

                        for (var p : c2.items) {

                            if (g == c2.index && s == p.index) {
                                b.schedule(c2, p, ss, gg);
                            } else {
                                final int  level = p.level.get();
                                final int balance = p.balance.get();

                                if (level == ss && balance == gg) {
                                    routing1.applyChange(c2, p, b);
                                }
                            }
                        }
                    }
                }
            }
            b.flush();
        }
    }

    public final class LevelListener implements Callback {
        public final SignalGroup<LevelSource> group;
        public final LevelSource level;

        public LevelListener(SignalGroup<LevelSource> group, LevelSource level) {
            this.group = group;
            this.level = level;
        }

        @Override
        public void onValueChanged(Object oldValue, Object newVal) {
            var oldChannel = (Integer) oldValue;

            final int groupIndex = group.index;
            final LevelSource source = level;
            final int itemIndex = source.index;

            // Collects every insert child slot whose first slot equals this slot's index and whose
            // second slot is null or equals this group's index. The map is keyed by the first
            // slot, so a slot seen twice keeps the last binding.
            HashMap<Slot<Integer>, Binding> map = new HashMap<>();

            for (var channel : mixer.channels) {

                for (var insert : channel.inserts) {

                    for (var b : insert.getChildSlots()) {
                        if (itemIndex == b.firstSlot().get()) {
                            var s = b.secondSlot();
                            if (s == null || s.get() == groupIndex) {
                                map.put(b.firstSlot(), b);
                            }

                        }
                    }
                }
            }

            var g1 = RoutingPropagator.this.routing.groupsOf(groupIndex);
            int ii=source.balance.get();
            int ic =source.level.get();
            // Looks up the source this level slot selects, by balance then level, in the bus's
            // source groups.
            var m = g1.findAtInGroup(ii, ic);

            if (m == null) {
                sendAll(map, newVal);
                return;
            }

            var ss = m.item;
            var bb = ss.sourceRef;
            // Only a selected source with a sourceRef moves an insert child; otherwise the value
            // just goes to the collected bindings.
            if (bb != null) {
                var bb0 = ss.slotValue;
                if (bb0 == null) {
                    sendAll(map, newVal);
                    return;
                }
                var b00 = bb0.first.getChildSlots();

                if (b00.length == 0) {
                    sendAll(map, newVal);
                    return;
                }

                // slotValue.second picks the child slot of the insert that feeds the selected
                // source.
                var b01 = b00[bb0.second];

                var ba1 = b01.firstSlot();
                var ba2 = b01.secondSlot();

                // That child is dropped from the send set on every path below, so it is re-pointed
                // rather than sent the value.
                map.remove(ba1);

                if (ba2.get() == groupIndex) {

                    var ref = source.groupRef;
                    // With groupRef.end 1 and the child already at the previous slot, it stays
                    // put: for itemIndex 6, a child at 5 is not moved.
                    if (ref != null && ref.end == 1 && ba1.get() == itemIndex - 1) {
                        sendAll(map, newVal);
                        return;
                    }
                    // A child already on this group and item needs no write; otherwise the group
                    // and then the item are set with the propagator as change source.
                    if (ba2.get() == groupIndex && ba1.get() == itemIndex) {
                    } else {
                        ba2.set(groupIndex, RoutingPropagator.this);
                        ba1.set(itemIndex, RoutingPropagator.this);

                    }
                } else {
                    // A child on another bus is moved to this group and item.
                    ba2.set(groupIndex, RoutingPropagator.this);
                    ba1.set(itemIndex, RoutingPropagator.this);
                }
            }
            sendAll(map, newVal);
        }

        /**
         * Each collected binding gets the new value through the routing's sendValue.
         */
        public final void sendAll(HashMap<Slot<Integer>, Binding> map, Object newVal) {
            for (var bb2 : map.values()) {
                RoutingPropagator.this.routing.sendValue(bb2, newVal);
            }
        }
    }
}
