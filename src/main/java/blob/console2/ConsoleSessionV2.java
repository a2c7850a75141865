/*
 * Like ConsoleSessionV1, but with QuadEffect24 as both model and settings model and a
 * ProcessorNode built with 0 as routing table. createChannelGroups repeats the base body, so
 * groups still come from buildChannels with its 40 placeholder pages.
 */
package blob.console2;

import blob.effects.quad.BusEffect;
import blob.effects.quad.QuadEffect24;
import blob.values.Group;
import blob.mixer6.MixerModel;
import blob.net.Binding;
import blob.handlers.ProcessorNode;
import blob.handlers.RoutingTargets;

import java.util.List;

public final class ConsoleSessionV2 extends ConsoleSession {
    @Override
    public final BusEffect createSettingsModel() {
        return new QuadEffect24();
    }

    @Override
    public final RoutingTargets createRoutingTable() {
        return new ProcessorNode(this.engine, this, 0);
    }

    @Override
    public final List<Group> createChannelGroups() {
        return buildChannels();
    }

    @Override
    public final MixerModel createModel() {
        return new QuadEffect24();
    }

    public ConsoleSessionV2(Binding eng) {
        super(eng);
    }
}
