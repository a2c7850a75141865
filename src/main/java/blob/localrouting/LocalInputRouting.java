/*
 * Input routing with one fixed group named Local, holding two sources, Analog (0) and Track (1),
 * both with rightFlag set. The same group list is returned for every id, and the only option is
 * Input. Full routing is reported as unsupported, and the soundcheck and level-group getters
 * return null.
 */
package blob.localrouting;

import blob.mixsession.MixerBase;
import blob.dynamicsmixer.DynamicsModule;
import blob.routing13.ConsoleRouting;
import blob.routing13.GroupList;
import blob.routing13.RoutingView;
import blob.routing13.LevelSource;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;

import org.dranevik.mixingstation.core.data.console.routing.vs.VirtualSoundcheck;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class LocalInputRouting extends ConsoleRouting.Base<MixerBase<?>> {
    public final GroupList<SignalSource> groups = new GroupList<>();
    /**
     * Builds the single group once, so groupsAt always returns this same instance.
     */
    public LocalInputRouting(DynamicsModule module) {
        super(module);
        SignalGroup<SignalSource> group = new SignalGroup<>("Local", 0, null);
        SignalSource section = new SignalSource(0, "Analog");
        section.rightFlag = true;
        group.signals.add(section);
        SignalSource source = new SignalSource(1, "Track");
        source.rightFlag = true;
        group.signals.add(source);
        groups.addGroup(group);
    }
    @Override
    public final boolean supportsFullRouting() {
        return false;
    }
    @Override
    public final GroupList<SignalSource> groupsAt(int id) {
        return groups;
    }
    @Override
    public final RoutingView.Option[] options() {
        return new RoutingView.Option[]{new RoutingView.Option(0, "Input")};
    }
    @Override
    public final VirtualSoundcheck createSoundcheck(MixerBase<?> params, MixerSessionSettings settings) {
        return null;
    }

    @Override
    public final GroupList<LevelSource> levelGroups() {
        return null;
    }
}
