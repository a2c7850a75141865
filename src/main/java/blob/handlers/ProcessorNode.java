/*
 * Routing node for one console session. It mostly hands its work to static BusViewCoordinator
 * helpers, passing itself along, or to the path lookups of blob.channel.ParamFactory. Several
 * overrides are empty or return fixed values. Group lookups by port return null. Both group lists
 * come from groupsOf(0). Changes are scheduled into a new ChangeBatch per newBatch call at the
 * pair from defaultPair.
 */
package blob.handlers;

import blob.singleton.Singleton;
import blob.binding6.BindingTable;
import blob.busview.BusViewCoordinator;
import blob.connection3.AbstractConnection;
import blob.dynamics2.InsertEffect;
import blob.binding.EffectModule;
import blob.model.Node2;
import blob.channel.ParamFactory;
import blob.module.ProcessorModule;
import blob.console2.ConsoleSession;
import blob.routing13.Binding;
import blob.routing13.ChangeBatch;
import blob.routing13.RoutingView;
import blob.routing13.GroupList;
import blob.routing13.IndexPair;
import blob.routing13.LevelSource;
import blob.routing13.ConnectorType;
import blob.routing13.Match;
import blob.routing13.SignalGroup;

import java.util.List;

@Singleton("cRou")
public class ProcessorNode extends RoutingTargets {

    public ProcessorNode(AbstractConnection<?, ?> conn, ConsoleSession session) {
        super(conn, session);
    }

    @Override
    public final GroupList primaryGroups() {
        // Same list as rootGroups, both using group set 0.
        return this.groupsOf(0);
    }

    @Override
    public final void unlockUpdates(int value) {
    }

    @Override
    public final GroupList collectSlots(InsertEffect effect) {
        return BusViewCoordinator.collectNoneAndActive(this, effect);
    }

    @Override
    public final String resolveName(String name) {
        // Names pass through unchanged.
        return name;
    }

    @Override
    public final Match findPlayerSlot(InsertEffect effect, int slot) {
       return BusViewCoordinator.findPlayerSlot(this, effect, slot);
    }

    @Override
    public final void rebind(InsertEffect effect, Binding[] bindings, Binding first, Binding second) {
    }

    @Override
    public final SignalGroup groupAt(int port, int type) {
        // levelGroupAt returns null here, so this also returns null for any port and type.
        return this.levelGroupAt(port, type);
    }

    @Override
    public final GroupList channelGroupsOf(ProcessorModule module) {
        // No channel groups are given for any module.
        return null;
    }

    @Override
    public final int getUsbPortCount() {
        // Fixed at 32 regardless of session.
        return 32;
    }

    @Override
    public final void clearChildren() {
        // Only calls notifyValue with this node and its path; no children are touched in this
        // class.
        notifyValue(this, this.getPath());
    }

    @Override
    public final Node2 getRoot() {
        return ParamFactory.getTopNode(this);
    }

    @Override
    public final RoutingView viewFor(RoutingView.Entry key) {
        return BusViewCoordinator.buildSlotFrame(this, key);
    }

    @Override
    public final GroupList rootGroups() {
        return this.groupsOf(0);
    }

    @Override
    public final void applyChange(SignalGroup group, LevelSource source, ChangeBatch collector) {
        // applyChange always passes the pair (0, 0) from defaultPair.
        IndexPair pair = defaultPair();
        collector.schedule(group, source, pair.first, pair.second);
    }

    @Override
    public final ChangeBatch newBatch() {
        // Each call returns a fresh batch, so batches are never shared.
        return new ChangeBatch();
    }

    public final List listByName(String name) {
        // The lookup runs in blob.channel.ParamFactory, not the handlers class of that name, and
        // returns a raw List.
        return ParamFactory.findPath(this, name);
    }

    @Override
    public final SignalGroup levelGroupAt(int port, int type) {
        return null;
    }

    public final RoutingView.Entry newRange(int start, int end, ConnectorType spec) {
        return BusViewCoordinator.createSlotItem(this, start, end, spec);
    }

    @Override
    public final void onRouteChanged(EffectModule module, int first, int second, int third) {
    }

    @Override
    public final IndexPair defaultPair() {
        return new IndexPair(0, 0);
    }

    @Override
    public final BindingTable bindingTableFor(EffectModule module) {
        // Each call returns a new table with no bindings, whatever the module.
        return new BindingTable(new blob.binding6.Binding[0]);
    }

    @Override
    public final void updateBindings(Binding[] bindings, Binding target, BindingTable table) {
    }

    @Override
    public final void sendValue(Binding target, Object value) {
        BusViewCoordinator.applyValueToTargets(this, target, value);
    }

    @Override
    public final void lockUpdates(int index) {

    }

    /**
     * The variant is ignored, so this behaves like the two-argument constructor.
     */
    public ProcessorNode(AbstractConnection conn, ConsoleSession session, int variant) {
        super(conn, session);
    }
}
