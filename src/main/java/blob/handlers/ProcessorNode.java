package blob.handlers;

import blob.singleton.Singleton;
import blob.bindings.BindingEntry;
import blob.binding6.BindingTable;
import blob.busview.BusViewCoordinator;
import blob.connection3.AbstractConnection;
import blob.dynamics2.InsertEffect;
import blob.binding.EffectModule;
import blob.model.Node2;
import blob.paths.NodePaths;
import blob.module.ProcessorModule;
import blob.console2.ConsoleSession;
import blob.routing13.Binding;
import blob.signal.Collector;
import blob.framing.Frame;
import blob.routing13.GroupList;
import blob.routing13.IndexPair;
import blob.routing13.LevelSource;
import blob.signal.RangeSpec;
import blob.signal.Result;
import blob.routing13.SignalGroup;

import java.util.List;

@Singleton("cRou")
public class ProcessorNode extends RoutingTargets {

    public ProcessorNode(AbstractConnection<?, ?> conn, ConsoleSession session) {
        super(conn, session);
    }

    @Override
    public final GroupList getDefaultInputs() {
        // Inputs and sources both resolve to input ports of group 0.
        return this.getInputPorts(0);
    }

    /**
     * Intentionally empty, like connect, applyEffect, applyBindings and onSelected; these calls
     * change nothing here.
     */
    @Override
    public final void unlockUpdates(int value) {
    }

    @Override
    public final GroupList collectNoneAndActive(InsertEffect effect) {
        return BusViewCoordinator.collectNoneAndActive(this, effect);
    }

    @Override
    public final String resolveName(String name) {
        return name;
    }

    @Override
    public final Result findPlayerSlot(InsertEffect effect, int slot) {
       return BusViewCoordinator.findPlayerSlot(this, effect, slot);
    }

    @Override
    public final void connect(InsertEffect effect, Binding[] bindings, Binding first, Binding second) {
    }

    @Override
    public final SignalGroup findSignal(int port, int type) {
        return this.lookupSignal(port, type);
    }

    @Override
    public final SignalGroup createSourceFor(ProcessorModule module) {
        return null;
    }

    @Override
    public final int getUsbPortCount() {
        // The USB port count is fixed at 32 and does not depend on the connection.
        return 32;
    }

    @Override
    public final void refreshPath() {
        notifyValue(this, this.getPath());
    }

    @Override
    public final Node2 getRoot() {
        return NodePaths.getTopNode(this);
    }

    @Override
    public final Frame buildFrame(Frame.Key key) {
        return BusViewCoordinator.buildSlotFrame(this, key);
    }

    @Override
    public final GroupList getDefaultSources() {
        return this.getInputPorts(0);
    }

    @Override
    public final void collect(SignalGroup group, LevelSource source, Collector collector) {
        // collect always passes the pair (0, 0) from defaultIndexPair.
        IndexPair pair = defaultIndexPair();
        collector.collect(group, source, pair.first, pair.second);
    }

    @Override
    public final Collector newCollector() {
        // Each call returns a fresh collector, so collectors are never shared.
        return new Collector();
    }

    public final List listByName(String name) {
        return NodePaths.findPath(this, name);
    }

    @Override
    public final SignalGroup lookupSignal(int port, int type) {
        return null;
    }

    public final Frame.Key newRange(int start, int end, RangeSpec spec) {
        return BusViewCoordinator.createSlotItem(this, start, end, spec);
    }

    @Override
    public final void applyEffect(EffectModule module, int first, int second, int third) {
    }

    @Override
    public final IndexPair defaultIndexPair() {
        return new IndexPair(0, 0);
    }

    @Override
    public final BindingTable defaultBindings(EffectModule module) {
        // Each call returns a new, empty table, and the module is ignored.
        return new BindingTable(new BindingEntry[0]);
    }

    @Override
    public final void applyBindings(Binding[] bindings, Binding target, BindingTable table) {
    }

    @Override
    public final void applyValue(Binding target, Object value) {
        BusViewCoordinator.applyValueToTargets(this, target, value);
    }

    @Override
    public final void onSelected(int index) {
    }

    /**
     * The variant is ignored; this behaves like the two-argument constructor.
     */
    public ProcessorNode(AbstractConnection conn, ConsoleSession session, int variant) {
        super(conn, session);
    }
}
