/*
 * Variant of ConsoleSession that uses QuadEffect32 as its model, with a separate new instance from
 * both createSettingsModel and createModel. Its routing table is a ProcessorNode built with 0.
 * Because configure builds the table through createRoutingTable, a fresh configure stores this
 * ProcessorNode in routingTable.
 */
package blob.console2;

import blob.effects.quad.BusEffect;
import blob.effects.quad.QuadEffect32;
import blob.mixer6.MixerModel;
import blob.net.Binding;
import blob.handlers.ProcessorNode;
import blob.handlers.RoutingTargets;

public class ConsoleSessionV1 extends ConsoleSession {
    @Override
    public final BusEffect createSettingsModel() {
        return new QuadEffect32();
    }

    @Override
    public final RoutingTargets createRoutingTable() {
        return new ProcessorNode(this.engine, this, 0);
    }

    @Override
    public final MixerModel createModel() {
        return new QuadEffect32();
    }

    public ConsoleSessionV1(Binding eng2) {
        super(eng2);
    }
}
