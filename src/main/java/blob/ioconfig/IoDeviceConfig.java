/*
 * Describes the I/O routing of one console configuration: a single view option, three connector
 * entries, and a list of output signal groups assembled anew on each request. groupsAt starts with
 * group 0 of outputPorts. It then appends bus input, bus output and bus insert groups, which are
 * numbered by one counter that is reset before each group. It adds monitor, surround and
 * monitor-matrix groups with fixed ids for most ports, and ends with Direct Out. levelGroups and
 * groupsOf return the stored port lists unchanged, and both module lookups return null.
 */
package blob.ioconfig;

import blob.binding.EffectModule;
import blob.consolemodel.ConsoleMixerLayout;
import blob.fxpanel.EffectDispatcher;
import blob.module.ProcessorModule;
import blob.routing.ModuleFactory;
import blob.routing13.RoutingView;
import blob.routing13.ConnectorType;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.ConsoleRouting;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.routing15.RoutingModel;
import blob.handlers.SourceFactory;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class IoDeviceConfig
    extends ConsoleRouting.Base<RoutingModel> {
    public IoDeviceConfig(RoutingModel fxRouter) {
        super(fxRouter);
    }

    public final ArrayList list = new ArrayList();

    /**
     * Returned as-is by groupsOf for every id; groupsAt takes only the group with id 0 from it.
     */
    public final GroupList<SignalSource> outputPorts = new GroupList<SignalSource>();

    /**
     * Returned unchanged by levelGroups.
     */
    public final GroupList<LevelSource> inputPorts = new GroupList<LevelSource>();

    /**
     * One option only, with id 0.
     */
    @Override
    public final RoutingView.Option[] options() {
        return new RoutingView.Option[] {
            new RoutingView.Option(0, "Input")
        };
    }

    /**
     * No modules are mapped for this configuration, so both this lookup and processorAt return
     * null.
     */
    @Override
    public final ProcessorModule findSlotModule(EffectModule definition, LevelSource port) {
        return null;
    }

    /**
     * Three connector entries with ids 0, 1 and 2, one per connector type.
     */
    @Override
    public final RoutingView.Entry[] entries() {
        return new RoutingView.Entry[] {
                new RoutingView.Entry("Dante", 0, ConnectorType.ETHERCON, 0x0),
                new RoutingView.Entry("Omni/AES Out", 0x1, ConnectorType.XLR_OUT, 0x1),
                new RoutingView.Entry("Slot Out", 0x2, ConnectorType.EXPANSION_CARD, 0x2)
        };
    }

    @Override
    public final ProcessorModule processorAt(EffectModule definition) {
        return null;
    }

    @Override
    public final GroupList<SignalSource> groupsAt(int portId) {
        SignalSource source;
        SignalGroup group;
        // A new list is built on every call, while the group taken from outputPorts is added by
        // reference.
        GroupList list = new GroupList();
        group = outputPorts.findGroupById(0);
        list.addGroup(group);

        // One counter feeds the bus input, output, insert and direct-out mappers, and it starts at
        // 1 here. The set calls below fix the first id of each later group regardless of how many
        // sources came before, so bus output always starts at 25 and bus insert at 33.
        AtomicInteger counter = new AtomicInteger(1);

        // The mixer model is cast to ConsoleMixerLayout for each bus group, so a mixer with
        // another model type throws ClassCastException here.
        group = new SignalGroup(((ConsoleMixerLayout) (mixer).model).busInput.label, 10, null);

        SourceBuilder.addSourcesWith(group, mixer, ((ConsoleMixerLayout) (mixer).model).busInput,
                new IdIncrementerA(counter, 0),
                new SourceFactory(22));

        list.addGroup(group);

        counter.set(25);

        group = new SignalGroup(((ConsoleMixerLayout) (mixer).model).busOutput.label, 11, null);

        SourceBuilder.addSourcesWith(group, mixer, ((ConsoleMixerLayout) (mixer).model).busOutput,
                new IdIncrementerB(counter, 0),
                new SourceFactory(22));

        list.addGroup(group);

        counter.set(33);

        group = new SignalGroup(((ConsoleMixerLayout) (mixer).model).busInsert.label, 12, null);

        SourceBuilder.addSourcesWith(group, mixer, ((ConsoleMixerLayout) (mixer).model).busInsert,
                new IdIncrementerC(counter, 0),
                new SourceFactory(22));

        list.addGroup(group);

        // Port 3 gets no Monitor, Surr. or Mon Mtx. groups. Every other port id includes them,
        // with fixed source ids 38–40, 564–569 and 570–575.
        if (portId != 3) {
            group = new SignalGroup("Monitor", 12, null);
            source = new SignalSource(38, "L");
            group.members.add(source);
            source = new SignalSource(39, "R");
            group.members.add(source);
            source = new SignalSource(40, "C");
            group.members.add(source);
            list.addGroup(group);

            group = new SignalGroup("Surr.", 12, null);
            source = new SignalSource(564, "L");
            group.members.add(source);
            source = new SignalSource(565, "R");
            group.members.add(source);
            source = new SignalSource(566, "C");
            group.members.add(source);
            source = new SignalSource(567, "LFE");
            group.members.add(source);
            EffectDispatcher.addPair(568, 569, "Ls", "Rs", group.members);

            // The surround group is handed to wrapList together with the list instead of being
            // added here. The group that wrapList returns receives the matrix sources and is then
            // added.
            SignalGroup fpl = ModuleFactory.wrapList(list,
                    group,
                    "Mon Mtx.", 13,
                    null);
            source = new SignalSource(570, "L");
            fpl.members.add(source);
            source = new SignalSource(571, "R");
            fpl.members.add(source);
            source = new SignalSource(572, "C");
            fpl.members.add(source);
            source = new SignalSource(573, "LFE");
            fpl.members.add(source);
            EffectDispatcher.addPair(574, 575, "Ls", "Rs", fpl.members);
            list.addGroup(fpl);
        }

        group = new SignalGroup("Direct Out", 14, null);
        // Direct-out ids start at 152 and are mapped over the inputBus sources.
        counter.set(152);
        SourceBuilder.addSourcesWith(group, mixer, ((ConsoleMixerLayout) (mixer).model).inputBus,
                new IdIncrementerD(counter, 0),
                new SourceFactory(22));
        list.addGroup(group);

        return list;
    }

    @Override
    public final GroupList<LevelSource> levelGroups() {
        return inputPorts;
    }

    @Override
    public final GroupList<SignalSource> groupsOf(int id) {
        return outputPorts;
    }
}
