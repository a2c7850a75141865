/*
 * Routing page for a console with XLR outputs, offering one input option and one output entry. The
 * constructor fills inputs with None and 32 analog sources, wraps them into an XLR group of level
 * sources, one per fourthSlot count of the model, and registers each level slot with the session
 * scheduler. groupsAt rebuilds a list of None plus the mix bus on every call, while groupsOf and
 * levelGroups return the lists built once. createSoundcheck supplies an XlrSoundcheck with index
 * 0.
 */
package blob.console.xlr;

import blob.routing.ModuleFactory;
import blob.mixsession.MixerBase;
import blob.dax.DaxProfile;
import blob.console7.MixerSession;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.ConsoleRouting;
import blob.routing13.RoutingView;
import blob.routing13.ConnectorType;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.binding7.Slot;

import org.dranevik.mixingstation.core.data.console.routing.vs.VirtualSoundcheck;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class XlrInputPage extends ConsoleRouting.Base<MixerSession> {
    @Override
    public final RoutingView.Option[] options() {
        return new RoutingView.Option[]{new RoutingView.Option(0, "Input")};
    }

    @Override
    public final RoutingView.Entry[] entries() {
        return new RoutingView.Entry[]{new RoutingView.Entry("Output", 0, ConnectorType.XLR_OUT, 0)};
    }

    /**
     * The index is ignored. Each call builds a new list with None first, then the group of the mix
     * buses.
     */
    @Override
    public final GroupList<SignalSource> groupsAt(int index) {
        GroupList groups = new GroupList<>();
        SignalGroup noneGroup = new SignalGroup<>("None", 0, (String) null);
        SignalSource noneSource = new SignalSource(0, "None");
        noneSource.copyFlag = true;
        noneGroup.members.add(noneSource);
        groups.addGroup(noneGroup);
        SignalGroup<SignalSource> busGroup = SourceBuilder.createGroup(0, ((DaxProfile) (this.host).model).mixBus);
        MixerBase host = this.host;
        // The host model must be a DaxProfile, and the counter mapper starts at 0.
        SourceBuilder.addSourcesDefault(busGroup, host, ((DaxProfile) ((MixerSession) host).model).mixBus, new SourceBuilder.CounterMapper(0));
        groups.addGroup(busGroup);
        return groups;
    }

    @Override
    public final GroupList<LevelSource> levelGroups() {
        return this.outputs;
    }

    @Override
    public final GroupList<SignalSource> groupsOf(int index) {
        return this.inputs;
    }

    @Override
    public final VirtualSoundcheck createSoundcheck(MixerBase<?> mixer, MixerSessionSettings settings) {
        return new XlrSoundcheck(mixer, settings, 0);
    }

    public XlrInputPage(MixerSession session) {
        super(session);
        SignalGroup noneGroup = new SignalGroup<>("None", 0, (String) null);
        SignalSource noneSource = new SignalSource(0, "None");
        noneSource.copyFlag = true;
        noneGroup.members.add(noneSource);
        this.inputs.addGroup(noneGroup);
        // Analog ids run from 1 to 32 with matching names, while None keeps id 0, so the ids do
        // not collide.
        SignalGroup analogGroup = new SignalGroup<>("Analog", 1, "In");

        for (int i = 0; i < 32; ++i) {
            SignalSource source = new SignalSource(i + 1, String.valueOf(i + 1));
            analogGroup.members.add(source);
        }

        // The analog group goes to wrapList instead of being added directly, and the resulting XLR
        // group is added to outputs, not inputs.
        SignalGroup xlrGroup = ModuleFactory.wrapList(this.inputs, analogGroup, "XLR", 0, (String) null);
        this.outputs.addGroup(xlrGroup);

        for (int i = 0; i < ((DaxProfile) session.model).fourthSlot; ++i) {
            // Each output gets a slot at the address computed for its index and is put on the
            // scheduler; names count from 1, so i = 0 gives XLR 1.
            Slot slot = session.dataSource.createSlot(0, session.dspProcessor.codeBase2889(i));
            session.scheduler.put(slot);
            xlrGroup.members.add(new LevelSource(i, slot, (Slot) null, "XLR " + (i + 1)));
        }

    }

    /**
     * Both lists are created before the constructor body runs, which fills them.
     */
    public final GroupList<SignalSource> inputs = new GroupList<>();
    public final GroupList<LevelSource> outputs = new GroupList<>();
}
