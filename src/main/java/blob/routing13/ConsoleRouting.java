/*
 * Defines the routing surface a mixer model exposes (source groups, per-bus groups of level slots,
 * bindings and change batches) and a Base implementation bound to one mixer. Base keeps a listener
 * list guarded by its own monitor that refreshAll notifies, and builds fallback source groups from
 * the input and aux channels. setRoute resolves a chosen source into an insert's slot table and
 * writes it through IntBindings. clearRoute and restoreRoute find the sources whose insert points
 * at a given effect slot. refreshInsert pushes a source's group and item indices to level slots of
 * every effect module. Several lookups return null or defaults in Base.
 */
package blob.routing13;

import blob.binding.EffectModule;
import blob.binding6.BindingTable;
import blob.busview.BusViewCoordinator;
import blob.dynamics2.InsertEffect;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.model.DataModelLeaf;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.routing.ModuleFactory;
import blob.soundcheck.SoundcheckRouting;
import java.util.function.Supplier;
import blob.tree.TreeNode;
import java.util.ArrayList;
import java.util.List;
import org.dranevik.mixingstation.core.data.console.routing.vs.VirtualSoundcheck;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public interface ConsoleRouting extends ContainerNode {
    void sendValue(Binding binding, Object value);

    void updateBindings(Binding[] oldBindings, Binding affected, BindingTable newTable);

    boolean supportsFullRouting();

    BindingTable bindingTableFor(EffectModule effect);

    /**
     * Base ignores this notification.
     */
    void onRouteChanged(EffectModule effect, int groupIndex, int itemIndex, int channelIndex);

    GroupList<SignalSource> groupsOf(int busIndex);

    GroupList<SignalSource> channelGroupsOf(ProcessorModule channel);

    SignalGroup<LevelSource> levelGroupAt(int busIndex, int selected);

    ProcessorModule findSlotModule(EffectModule effect, LevelSource level);

    SignalGroup<LevelSource> groupAt(int busType, int selectedIndex);

    ProcessorModule processorAt(EffectModule effect);

    IndexPair defaultPair();

    GroupList<SignalSource> groupsAt(int busIndex);

    GroupList<SignalSource> rootGroups();

    GroupList<LevelSource> levelGroups();

    /**
     * The returned batch does nothing until its flush is called.
     */
    ChangeBatch newBatch();

    void addListener(Refreshable listener);

    void removeListener(Refreshable listener);

    RoutingView viewFor(RoutingView.Entry routingEntry);

    RoutingView.Option[] options();

    GroupList<LevelSource> collectSlots(InsertEffect insertEffect);

    GroupList<SignalSource> primaryGroups();

    VirtualSoundcheck createSoundcheck(MixerBase<?> mixer, MixerSessionSettings settings);

    void refreshAll();

    GroupList<SignalSource> visibleGroups();

    RoutingView.Entry[] entries();

    /**
     * Base schedules the slot back to defaultPair in the batch, and RoutingPropagator calls it for
     * level slots that still show a moved source.
     */
    void applyChange(SignalGroup<LevelSource> group, LevelSource slot, ChangeBatch batch);

    void rebind(InsertEffect insert, Binding[] oldBindings, Binding affected, Binding updated);

    abstract class Base<T extends MixerBase<?>> extends DataModelNode implements ConsoleRouting {

        private static final String NAME = "ConsoleRouting";

        /**
         * Read and changed only inside synchronized(this), in addListener, removeListener and
         * refreshAll.
         */
        protected final List<Refreshable> listeners = new ArrayList<>();
        protected final T mixer;
        /** The same mixer, under the names some subclasses read. */
        protected final T host;
        protected final T owner;

        public Base(T mixer) {
            this.mixer = mixer;
            this.host = mixer;
            this.owner = mixer;
        }

        /**
         * Sends v through s only when s already points at the match: its level equals the group
         * index and its balance the item index. Level 2 with balance 5 against group 2, item 5
         * sends; against group 2, item 4 it does not.
         */
        private void applyIfMatches(LevelSource s, Match<SignalSource> match, Object v) {
            if (s.level.get() == match.group.index && s.balance.get() == match.item.index) {
                sendValue(s, v);
            }
        }

        /**
         * Only capacity is reserved here; the RoutingView constructor appends the group's items
         * and labels to this list.
         */
        public static RoutingView createView(SignalGroup<LevelSource> group, Supplier<GroupList<SignalSource>> groupsSupplier) {
            ArrayList<SignalSource> sources = new ArrayList<>(group.items.size());
            GroupList<SignalSource> groups = groupsSupplier.get();
            return new RoutingView(groups, sources, group);
        }

        /**
         * Starts with a one-entry Unassigned group at index -1. The input bus's sources go into
         * inputGroup, which is handed to ModuleFactory.wrapList rather than added directly. The
         * returned group receives the aux channels and joins the result only when its item list
         * ends up non-empty.
         */
        public static GroupList<SignalSource> buildGroups(MixerBase<?> mixer) {
            GroupList<SignalSource> result = new GroupList<>();

            var unassignedGroup = new SignalGroup<SignalSource>("Unassigned", -1, null);
            unassignedGroup.items.add(new SignalSource(-1, "Unassigned"));
            result.addGroup(unassignedGroup);

            var inputGroup = new SignalGroup<SignalSource>("Input", 0, null);
            var players = mixer.getChannelsOf(mixer.model.inputBus);
            for (ProcessorModule p : players) {
                var from = SignalSource.createFromSource(p.channelState.index, p);
                inputGroup.items.add(from);
            }

            var stGroup = ModuleFactory.wrapList(result, inputGroup, "StIn", 0, null);
            ArrayList<SignalSource> stSources = stGroup.items;

            List<ProcessorModule> stereos = mixer.getChannelsOf(mixer.model.auxBus);
            for (ProcessorModule t : stereos) {
                // The loop breaks rather than skipping, so aux channels after the first disabled
                // one are left out even when they are enabled.
                if (!t.enabled) {
                    break;
                }
                var from = SignalSource.createFromSource(t.channelState.index, t);
                stSources.add(from);
            }

            if (!stSources.isEmpty()) {
                result.addGroup(stGroup);
            }

            return result;
        }

        /**
         * Scans groups in order and returns the first source whose slotValue's first element is
         * this very insert instance, compared by identity; returns null when none matches.
         */
        public static Match<SignalSource> findMatch(GroupList<SignalSource> groups, InsertEffect insert) {
            for (var group : groups.groups) {

                for (var source : group.items) {
                    var b = source.slotValue;
                    if (b != null && b.first == insert) {
                        return new Match<>(group, source);
                    }
                }
            }
            return null;
        }

        public GroupList<SignalSource> rootGroups() {
            return groupsAt(0);
        }

        public void removeListener(Refreshable l) {
            synchronized (this) {
                listeners.remove(l);
            }
        }

        /**
         * The node built from the group's items has its model flags cleared and is locked before
         * it becomes a container child.
         */
        public final void registerGroup(SignalGroup<LevelSource> group, String name) {
            var node = namedFrom(group.items, name);
            TreeNode p = node.getModel();
            p.clearFlags();
            p.setLocked();
            addContainerChild(node, false);
        }

        public GroupList<LevelSource> collectSlots(InsertEffect insert) {
            return BusViewCoordinator.collectNoneAndActive(this, insert);
        }

        public void refreshAll() {
            synchronized (this) {
                for (Refreshable listener : listeners) {
                    listener.refresh();
                }
            }
        }

        /**
         * The slot channel is chosen by effect size within the FX return bus. s does not affect the
         * result.
         */
        public ProcessorModule findSlotModule(EffectModule effect, LevelSource s) {
            return mixer.channels[mixer.model.fxReturnBus.offset + effect.size];
        }

        public void addListener(Refreshable refreshable) {
            synchronized (this) {
                listeners.add(refreshable);
            }
        }

        public Match findPlayerSlot(InsertEffect insert, int index) {
            return BusViewCoordinator.findPlayerSlot(this, insert, index);
        }

        /**
         * Base does nothing; setRoute calls it with the child-slot bindings only when the insert
         * has child slots.
         */
        public void rebind(InsertEffect insertNode, Binding[] oldBindings, Binding aBinding, Binding updateBinding) {

        }

        public RoutingView.Entry[] entries() {
            return new RoutingView.Entry[0];
        }

        public SignalGroup<LevelSource> groupAt(int busType, int selectedIndex) {
            return levelGroupAt(busType, selectedIndex);
        }

        /**
         * While this is true, visibleGroups returns rootGroups instead of building the fallback
         * list.
         */
        public boolean supportsFullRouting() {
            return true;
        }

        /**
         * Routes effectModule's slot to the source at itemIndex and code. The chosen source's
         * insert is searched for the slot-table entry belonging to this effect and index. Its
         * group/item pair is written into the insert's main binding and pushed through linked
         * inserts and child bindings. Returns silently when the source or the slot-table entry is
         * missing.
         */
        public final void setRoute(EffectModule effectModule, int index, int itemIndex, int code, GroupList<SignalSource> groups) {
            int effectSize = effectModule.size;

            var found = groups.findAtInGroup(itemIndex, code);
            if (found == null) {
                return;
            }

            var found1 = found.item;
            // The found source is taken to carry a slotValue; its first element is the insert
            // being routed.
            InsertEffect r = found1.slotValue.first;

            GroupList<SignalSource> slotTable = r.getSlotTable();
            // every group is searched; a match in a later group replaces an earlier one
            IndexPair ip = null;
            for (var g : slotTable.groups) {
                for (SignalSource item : g.items) {

                    var ref = item.groupRef;
                    // The entry must start at the effect size and end either below zero (any
                    // index) or at index. With effectSize 2 and index 1, start 2/end -1 and start
                    // 2/end 1 match, but start 2/end 0 does not.
                    if (ref != null && ref.start == effectSize && (ref.end < 0 || ref.end == index)) {
                        ip = new IndexPair(g.index, item.index);
                        break;
                    }
                }
            }
            if (ip == null) {
                return;
            }

            var ms = r.getChildSlots();
            IntBinding main = ValueSourceFactory.createSource(r.insertNode);
            // The group part goes to the second slot when there is one, and the item part always
            // goes to the first slot.
            if (main.second != null) {
                main.second.set(ip.first, this);
            }

            main.first.set(ip.second, this);

            IntBinding[] players = new IntBinding[0];
            if (ms.length > 0) {

                var ph = findPlayerSlot(r, effectSize);
                // Returning here leaves main already written but not locked or pushed.
                if (ph == null) {
                    return;
                }

                players = new IntBinding[ms.length];
                for (int j = 0; j < ms.length; j++) {
                    players[j] = ValueSourceFactory.createSource(ms[j]);
                }

                // Base.rebind is empty, so subclasses decide what the child bindings get.
                rebind(r, players, main, main);
            }

            // IntBinding.lock freezes whatever flag is passed, so main and every child binding end
            // up frozen before the values are pushed.
            main.lock(true);
            for (var d : players) {
                d.lock(true);
            }

            // Linked inserts are notified before the child bindings and main push their values.
            var inserts = r.findLinkedInserts(ip);
            for (var linked : inserts) {
                linked.insert.onUpdate(this);
            }
            for (var p : players) {
                p.setValue(this);
            }
            main.setValue(this);
        }

        /**
         * Calls onUpdate(value) on every insert whose slot ref names slot itemIndex of this exact
         * effectModule. Modules compare by identity, and all matches are handled rather than only
         * the first.
         */
        public final void clearRoute(EffectModule effectModule, int itemIndex,
                                   GroupList<SignalSource> levels, Object value) {

            for (SignalGroup<SignalSource> level : levels.groups) {

                for (SignalSource source : level.items) {

                    var b = source.slotValue;
                    if (b == null) continue;

                    InsertEffect effect = b.first;
                    var r = effect.getSlotRef();

                    if (r == null) {
                        continue;
                    }

                    if (r.processor.module == effectModule && r.slotIndex == itemIndex) {

                        effect.onUpdate(value);
                    }
                }
            }
        }

        /**
         * At the first source whose insert points at slot i1 of effectModule, s is set to that
         * source (level to the group index, balance to the source index) and refreshInsert spreads
         * the pair. s is sent with a null value only when no source matches.
         */
        public final void restoreRoute(EffectModule effectModule, int i1, LevelSource s, GroupList<SignalSource> levelGroup) {
            for (SignalGroup<SignalSource> g : levelGroup.groups) {
                for (SignalSource source : g.items) {

                    var b = source.slotValue;
                    if (b == null) continue;

                    var r = b.first.getSlotRef();

                    if (r == null) {
                        continue;
                    }

                    if (r.processor.module == effectModule && r.slotIndex == i1) {

                        s.level.set(g.index, null);
                        s.balance.set(source.index, null);

                        refreshInsert(source.slotValue.first, mixer, levelGroup, null);

                        return;
                    }
                }
            }
            sendValue(s, null);
        }

        /**
         * Looks the insert up in players and stops if absent. Otherwise it walks the level slots
         * of each effect module's selected group. On the module that owns the insert's slot ref,
         * the slot whose groupRef.end equals the ref's slotIndex is set to the match. Every other
         * slot is resent only if it already shows that match. A null slot ref sends every module
         * down the first branch.
         */
        public final void refreshInsert(InsertEffect insert, MixerBase<?> mixer, GroupList<SignalSource> players, Object v) {
            var r = insert.getSlotRef();
            var m = findMatch(players, insert);

            if (m == null) {
                return;
            }

            for (var p : mixer.effects.modules) {

                // levelGroupAt must return a group for every module here; Base returns null.
                if (r == null || p != r.processor.module) {
                    var la0 = levelGroupAt(p.size, p.selected);

                    for (LevelSource s0 : la0.items) {
                        applyIfMatches(s0, m, v);
                    }
                } else {

                    int slotIndex = r.slotIndex;

                    var la0 = levelGroupAt(p.size, p.selected);

                    for (LevelSource s0 : la0.items) {
                        if (s0.groupRef.end == slotIndex) {

                            s0.level.set(m.group.index, v);
                            s0.balance.set(m.item.index, v);
                        } else {
                            applyIfMatches(s0, m, v);
                        }
                    }
                }
            }
        }


        /**
         * Base has no level groups; implementations that route level slots supply them.
         */
        public SignalGroup<LevelSource> levelGroupAt(int busIndex, int selected) {
            return null;
        }

        public ProcessorModule processorAt(EffectModule effectModule) {
            int offset = mixer.model.fxReturnBus.offset;
            // A negative offset means the mixer has no FX return bus, so there is no processor.
            if (offset < 0) {
                return null;
            }
            return mixer.channels[offset + effectModule.size];
        }

        public GroupList<SignalSource> channelGroupsOf(ProcessorModule channel) {
            return null;
        }

        public GroupList<SignalSource> groupsOf(int busIndex) {
            return null;
        }

        public RoutingView viewFor(RoutingView.Entry routingEntry) {
            return BusViewCoordinator.buildSlotFrame(this, routingEntry);
        }

        public GroupList<SignalSource> primaryGroups() {
            return groupsAt(0);
        }

        public void applyChange(SignalGroup<LevelSource> group, LevelSource slot, ChangeBatch batch) {
            // In Base the pair is 0/0, so the slot is scheduled to group 0, item 0.
            IndexPair ip = defaultPair();
            batch.schedule(group, slot, ip.first, ip.second);
        }

        public ChangeBatch newBatch() {
            return new ChangeBatch();
        }

        public VirtualSoundcheck createSoundcheck(MixerBase<?> mixer, MixerSessionSettings settings) {
            return new SoundcheckRouting(mixer, settings, 0);
        }

        public void onRouteChanged(EffectModule effectModule, int group, int oldValue, int newValue) {

        }

        public IndexPair defaultPair() {
            return new IndexPair(0, 0);
        }

        /**
         * Without full routing support the groups are rebuilt from the mixer on every call.
         */
        public final GroupList<SignalSource> visibleGroups() {
            if (supportsFullRouting()) {
                return rootGroups();
            }
            return buildGroups(mixer);
        }

        /**
         * Base offers no bindings: the table is empty.
         */
        public BindingTable bindingTableFor(EffectModule e) {
            return new BindingTable(new blob.binding6.Binding[0]);
        }

        public void updateBindings(Binding[] oldBindings, Binding updateBinding, BindingTable newBindings) {

        }

        public void sendValue(Binding binding, Object value) {

            BusViewCoordinator.applyValueToTargets(this, binding, value);
        }
    }
}
