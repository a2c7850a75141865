/*
 * Builds and serves the routing model for the console's sources and level strips. The constructor
 * fills two fixed catalogues. sourceList holds the selectable sources grouped by id: None, Local,
 * SLink, USB, IO Port and SigGen. channelStrips holds the strips, each carrying a level/balance
 * pair: per-output strips, one FX strip per rack, and group 32, built from the channels' first tap
 * bindings and some buses. The overridden query methods assemble source menus on demand from these
 * catalogues and the mixer's buses, and bindingTableFor lists the routing choices for an effect.
 * onRouteChanged looks up the chosen binding and writes the choice into the rack's FX strip and
 * into the strip of the channel that feeds the rack.
 */
package blob.source4;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.mixer20.BaseChannel;
import blob.chains2.ProcessorChain;
import blob.mixers2.MixerConsole;
import blob.dynamics2.InsertEffect;
import blob.dynamics2.SinkSection;
import blob.dynamics10.TextureFilterHelper;
import blob.format.SerialHelper;
import blob.fxpanel.EffectDispatcher;
import blob.layout.ConsoleLayout;
import blob.linking.LinkPlanner;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.rack.RackBase;
import blob.binding6.BindingTable;
import blob.binding6.BindingTable;
import blob.routing.ModuleFactory;
import blob.routing13.Binding;
import blob.routing13.ConnectorType;
import blob.routing13.GroupList;
import blob.routing13.IndexPair;
import blob.routing13.Match;
import blob.routing13.LevelSource;
import blob.routing13.RoutingView;
import blob.routing13.ConsoleRouting;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.surface.PaflFactory;
import blob.e4.Pair2;

import java.util.ArrayList;
import java.util.List;

public final class SourceRoutingTable extends ConsoleRouting.Base<MixerConsole> {
    /**
     * Built once in the constructor; channelGroupsOf copies its groups in, and groupsOf takes
     * groups 1 to 4 from it by id instead of rebuilding them.
     */
    public final GroupList<SignalSource> sourceList;
    /**
     * Read back by group id: 43 by levelGroupAt, 32 by onRouteChanged, and 26, 28, 37, 29 and 30
     * through the entries() connectors.
     */
    public final GroupList<LevelSource> channelStrips = new GroupList<>();

    public SourceRoutingTable(int inputCount, int localCount, MixerConsole mixer) {
        super(mixer);

        GroupList<SignalSource> gl = new GroupList<>();

        SignalGroup<SignalSource> group_none = new SignalGroup<>("None", 0, null);
        SignalSource none = new SignalSource(0, "None");
        none.special = true;
        none.copyFlag = true;
        group_none.signals.add(none);
        gl.addGroup(group_none);

        SignalGroup<SignalSource> group_local = new SignalGroup<>("Local", 1, "Lcl");

        int i;
        // Local inputs take indices 0 to inputCount - 1, labelled with pad2 of the 1-based number.
        for(i = 0; i < inputCount; ++i) {
            int j = i + 1;
            group_local.signals.add(new SignalSource(i,SerialHelper.pad2(j)));
        }

        // Three stereo pairs sit at fixed indices 48 to 53; for example i = 2 gives St 3 L at 52
        // and St 3 R at 53.
        for(i = 0; i < 3; ++i) {
            int j = i + 1;
            String name = "St " + j;
            group_local.signals.add(new SignalSource(i * 2 + 48, name + " L"));
            group_local.signals.add(new SignalSource(i * 2 + 49, name + " R"));
        }

        // Talk sits at 58 and is flagged special, like None and SigGen.
        SignalSource tb = new SignalSource(58, "Talk");
        tb.special = true;
        group_local.signals.add(tb);
        gl.addGroup(group_local);

        SignalGroup<SignalSource> group_slink = new SignalGroup<>("SLink", 2, "SL");

        for(i = 0; i < 128; ++i) {
            int j = i + 1;
            group_slink.signals.add(new SignalSource(i, SerialHelper.pad2(j)));
        }

        // SLink, USB and IO Port are only passed to wrapList, each as the finished group before
        // the next is made; None, Local and SigGen go in through addGroup directly.
        SignalGroup<SignalSource> group_usb = ModuleFactory.wrapList(gl, group_slink, "USB", 3, "USB");

        for(i = 0; i < 32; ++i) {
            int j = i + 1;
            group_usb.signals.add(new SignalSource(i, SerialHelper.pad2(j)));
        }

        SignalGroup<SignalSource> group_io = ModuleFactory.wrapList(gl, group_usb, "IO Port", 4, "IO");

        for(i = 0; i < 128; ++i) {
            int j = i + 1;
            group_io.signals.add(new SignalSource(i, SerialHelper.pad2(j)));
        }

        // SigGen gets id 19, which channelGroupsOf leaves out.
        SignalGroup<SignalSource> group_siggen = ModuleFactory.wrapList(gl, group_io, "SigGen", 19, null);
        SignalSource siggen = new SignalSource(0, "SigGen");
        siggen.special = true;
        group_siggen.signals.add(siggen);
        gl.addGroup(group_siggen);

        this.sourceList = gl;

        SignalGroup<LevelSource> group_local_strip = new SignalGroup<>("Local", 26, null);
        group_local_strip.expanded = true;

        int j;
        // Local strips take indices 0 to localCount - 1; the A, B and AES strips after them use
        // the fixed indices 32, 33, 40 and 41.
        for(i = 0; i < localCount; i = j) {
            j = i + 1;
            group_local_strip.signals.add(LevelSource.createWithValues(i, 0, 0, "Local " + SerialHelper.pad2(j)));
        }

        group_local_strip.signals.add(LevelSource.createWithValues(32, 0, 0, "A"));
        group_local_strip.signals.add(LevelSource.createWithValues(33, 0, 0, "B"));
        group_local_strip.signals.add(LevelSource.createWithValues(40, 0, 0, "AES L"));
        group_local_strip.signals.add(LevelSource.createWithValues(41, 0, 0, "AES R"));

        registerGroup(group_local_strip, "lcl");

        SignalGroup<LevelSource> group_slink_strip = ModuleFactory.wrapList(this.channelStrips, group_local_strip, "SLink", 28, "SL");
        group_slink_strip.expanded = true;

        for(i = 0; i < 128; i = j) {
            ArrayList<LevelSource> items = group_slink_strip.signals;
            j = i + 1;
            items.add(LevelSource.createWithValues(i, 0, 0, "SLink " + j));
        }

        registerGroup(group_slink_strip, "slink");

        SignalGroup<LevelSource> group_me_strip = ModuleFactory.wrapList(this.channelStrips, group_slink_strip, "ME", 37, "ME");

        for(i = 0; i < 40; i = j) {
            ArrayList<LevelSource> items = group_me_strip.signals;
            // ME strips start at index 20, so ME 1 is index 20 and ME 40 is index 59.
            int channel = i + 20;
            j = i + 1;
            items.add(LevelSource.createWithValues(channel, 0, 0, "ME " + j));
        }

        registerGroup(group_me_strip, "me");

        SignalGroup<LevelSource> group_usb_strip = ModuleFactory.wrapList(this.channelStrips, group_me_strip, "USB", 29, "USB");
        group_usb_strip.expanded = true;
        for(i = 0; i < 32; i = j) {
            ArrayList<LevelSource> items = group_usb_strip.signals;
            j = i + 1;
            items.add(LevelSource.createWithValues(i, 0, 0, "USB " + j));
        }

        registerGroup(group_usb_strip, "usb");

        SignalGroup<LevelSource> group_io_section = ModuleFactory.wrapList(this.channelStrips, group_usb_strip, "IO Port", 30, "IO");
        group_io_section.expanded = true;

        for(i = 0; i < 128; i = j) {
            ArrayList<LevelSource> items = group_io_section.signals;
            j = i + 1;
            items.add(LevelSource.createWithValues(i, 0, 0, "IO " + j));
        }

        registerGroup(group_io_section, "io");

        SignalGroup<LevelSource> group_fx_strip = ModuleFactory.wrapList(this.channelStrips, group_io_section, "FX", 43, null);
        group_fx_strip.expanded = true;

        // One FX strip per effect module, taken from the module's rackOne; each module must be a
        // RackBase or the cast throws. levelGroupAt indexes this list in module order.
        for(EffectModule battery : mixer.effects.modules) {
            RackBase rack = (RackBase) battery;
            group_fx_strip.signals.add(rack.rackOne);
        }

        registerGroup(group_fx_strip, "fxIn");

        // Group 32 has an empty name; onRouteChanged searches it by channel index.
        SignalGroup<LevelSource> group_fx_return = ModuleFactory.wrapList(this.channelStrips, group_fx_strip, "", 32, null);
        ArrayList<LevelSource> fxret = group_fx_return.signals;

        for(ProcessorModule ch : mixer.channels) {
            SinkSection[] sinks = ch.settings.taps;
            if (sinks.length > 0) {
                Binding hb = sinks[0].sources[0];
                // Unlike the zero-valued strips elsewhere, these are built on the channel's first
                // binding's second and first slots.
                fxret.add(new LevelSource(ch.channelState.index, hb.secondSlot(), hb.firstSlot(), ""));
            }
        }

        // Channels of the FX return bus and then the left bus follow, with zero-valued strips.
        for(ProcessorModule ch : (List<ProcessorModule>) MixerBase.channelsInRange(mixer.model.fxReturnBus, mixer.channels)) {
            fxret.add(LevelSource.createWithValues(ch.channelState.index, 0, 0, ""));
        }

        for(ProcessorModule ch : (List<ProcessorModule>) MixerBase.channelsInRange(((ConsoleLayout) mixer.model).leftBus, mixer.channels)) {
            fxret.add(LevelSource.createWithValues(ch.channelState.index, 0, 0, ""));
        }

        // Group 32 is added directly and, unlike the other strip groups, is never passed to
        // registerGroup.
        this.channelStrips.addGroup(group_fx_return);
    }

    // Sources 16 and 23 are stored one lower, flagged by the top bit of the second value
    public static void setChannelValues(int hi, int lo, LevelSource src) {
        // Example: hi 16 and lo 3 are stored as level 15 and balance 0x80000003, and
        // RouteChangeListener undoes this before sending; any other hi is stored unchanged.
        if (hi == 16 || hi == 23) {
            hi--;
            lo |= 0x80000000;
        }
        src.level.set(hi, null);
        src.balance.set(lo, null);
    }

    /**
     * A single option, id 0, labelled Input.
     */
    @Override
    public final RoutingView.Option[] options() {
        return new RoutingView.Option[] {
                new RoutingView.Option(0, "Input"),
        };
    }

    /**
     * The last argument of each entry is the id of a strip group built in the constructor; the FX
     * groups 43 and 32 get no connector entry.
     */
    @Override
    public final RoutingView.Entry[] entries() {
        return new RoutingView.Entry[] {
                new RoutingView.Entry("Local Out", 0, ConnectorType.XLR_OUT, 26),
                new RoutingView.Entry("SLink Out", 1, ConnectorType.ETHERCON, 28),
                new RoutingView.Entry("ME", 2, ConnectorType.ETHERNET, 37),
                new RoutingView.Entry("USB Out", 3, ConnectorType.USB_B, 29),
                new RoutingView.Entry("I/O Port Out", 4, ConnectorType.SD_CARD, 30),
        };
    }

    /**
     * Adds one source per enabled channel with at least one insert, carrying its first insert and
     * i as the slot value. With i of 0 or less every such channel is taken; with i above 0, as for
     * InsR, only channels whose routing state is active.
     */
    public static void addInsertSources(SignalGroup<SignalSource> group, MixerBase<?> mixer, int i) {
        for (ProcessorModule ch : mixer.channels) {
            if (ch.enabled) {
                InsertEffect[] iefs = ch.inserts;
                if (iefs.length != 0) {
                    InsertEffect ief = iefs[0];
                    RoutingState rs = ch.channelState;
                    if(rs.active || (i <= 0)) {
                        SignalSource src = SignalSource.createFromSource(rs.index, ch);
                        src.label = "";
                        src.sourceRef = ch;
                        src.slotValue = new Pair2<>(ief, i);
                        group.signals.add(src);
                    }
                }
            }
        }
    }

    /**
     * Appends four groups built by the adder, for the group, mix, main and matrix buses in that
     * order, all under id i.
     */
    public static void addPortSources(GroupList<SignalSource> gl, MixerBase<?> mixer, int i, SourceBuilder.SourceAdder adder) {
        gl.addGroup(adder.buildGroup(i, mixer.model.groupBus));
        gl.addGroup(adder.buildGroup(i, mixer.model.mixBus));
        gl.addGroup(adder.buildGroup(i, mixer.model.mainBus));
        gl.addGroup(adder.buildGroup(i, mixer.model.matrixBus));
    }

    /**
     * Rebuilt on each call: the input bus first, then the four output buses, all under id 5, with
     * stereo skipped and a MappingHandler of 0.
     */
    public final GroupList<SignalSource> getInsertItems() {
        GroupList<SignalSource> gl = new GroupList<>();
        SourceBuilder.IdentityMapper mapper = new SourceBuilder.IdentityMapper();

        SourceBuilder.SourceAdder sa = new SourceBuilder.SourceAdder(this.mixer, mapper);
        sa.skipStereo = true;
        sa.handler = new SourceBuilder.MappingHandler(0);
        gl.addGroup(sa.buildGroup(5, this.mixer.model.inputBus));
        addPortSources(gl, this.mixer, 5, sa);

        return gl;
    }

    /**
     * Rebuilt on each call: the four buses first, then the inputs as Direct out, all under id 15;
     * groupsOf puts Direct out first instead, and no MappingHandler is set here.
     */
    public final GroupList<SignalSource> getMixReturnItems() {
        SourceBuilder.IdentityMapper mapper = new SourceBuilder.IdentityMapper();
        SourceBuilder.SourceAdder sa = new SourceBuilder.SourceAdder(this.mixer, mapper);
        sa.skipStereo = true;
        GroupList<SignalSource> gl = new GroupList<>();

        addPortSources(gl, this.mixer, 15, sa);

        SignalGroup<SignalSource> sg = new SignalGroup<>("Direct out", 15, null);
        SourceBuilder.addSources(sg, this.mixer, this.mixer.model.inputBus);
        gl.addGroup(sg);

        return gl;
    }

    @Override
    public final ProcessorModule findSlotModule(EffectModule eif, LevelSource src) {
        MixerConsole mixer = this.mixer;
        ConsoleLayout cs = (ConsoleLayout) mixer.model;
        // A selected value of 1 picks the left bus, any other the FX return bus, indexed by the
        // rack's size; for example size 3 with selected 0 gives channels[fxReturnBus.offset + 3].
        return eif.selected == 1 ?
                mixer.channels[cs.leftBus.offset + eif.getSize()] :
                mixer.channels[cs.fxReturnBus.offset + eif.getSize()];
    }

    @Override
    public final void rebind(InsertEffect obe, Binding[] hbs, Binding primary, Binding secondary) {
        LinkPlanner lp = new LinkPlanner();
        lp.addAction(0, new LinkPlanner.LinkAction());
        lp.addAction(24, new TrackSyncer());
        lp.addAction(43, new OwnerTrackSyncer(primary));
        lp.addFallbackAction(new OwnerRelay(this));
        lp.apply(hbs, primary, secondary, this);
    }

    @Override
    public final GroupList<SignalSource> channelGroupsOf(ProcessorModule ch) {
        GroupList<SignalSource> gl = new GroupList<>();

        for(SignalGroup<SignalSource> sg : this.sourceList.groups) {
            if (sg.index != 19) {
                gl.addGroup(sg);
            }
        }

        SignalGroup<SignalSource> group_fx = new SignalGroup<>("FX", 24, null);
        ArrayList<Effect> li = this.mixer.effects.effects;

        // Example: with three effects the sources are Rack 1 to Rack 3 at indices 0 to 2, each
        // tied to its effect by Span(effect, 0).
        for(int i = 0; i < li.size(); ++i) {
            SignalSource src = new SignalSource(i, "Rack " + (i + 1));
            src.groupRef = new SignalSource.Span(li.get(i), 0);
            src.special = true;
            group_fx.signals.add(src);
        }

        gl.addGroup(group_fx);
        if (ch.channelState.active) {
            return gl.withStereoPairs();
        }
        return gl;
    }

    @Override
    public final GroupList<SignalSource> groupsOf(int slotMode) {
        GroupList<SignalSource> gl = new GroupList<>();

        SignalGroup<SignalSource> group_none = new SignalGroup<>("None", 0, null);
        SignalSource none = new SignalSource(0, "None");
        none.special = true;
        none.copyFlag = true;
        group_none.signals.add(none);
        gl.addGroup(group_none);

        SignalGroup<SignalSource> group_dir = new SignalGroup<>("Direct out", 15, "IP");
        SourceBuilder.addSourcesDefault(group_dir, this.mixer, this.mixer.model.inputBus, new PaflFactory(29));
        gl.addGroup(group_dir);

        SignalGroup<SignalSource> group_mix = new SignalGroup<>("Mix out", 15, "Mix");
        // 0x1D equals the 29 given for the other buses.
        SourceBuilder.addSourcesDefault(group_mix, this.mixer, this.mixer.model.groupBus, new PaflFactory(0x1D));
        SourceBuilder.addSourcesDefault(group_mix, this.mixer, this.mixer.model.mixBus, new PaflFactory(29));
        SourceBuilder.addSourcesDefault(group_mix, this.mixer, this.mixer.model.mainBus, new PaflFactory(29));
        SourceBuilder.addSourcesDefault(group_mix, this.mixer, this.mixer.model.matrixBus, new PaflFactory(29));

        gl.addGroup(group_mix);

        SignalGroup<SignalSource> group_fxret = new SignalGroup<>("FX Rtn", 22, null);
        // FX returns use TextureFilterHelper instead of a PaflFactory.
        SourceBuilder.addSourcesDefault(group_fxret, this.mixer, this.mixer.model.fxReturnBus, new TextureFilterHelper());
        gl.addGroup(group_fxret);

        // 37 is the ME strip group id; that mode leaves out the Local, SLink, USB and IO Port
        // inputs, and every other mode includes them.
        if (slotMode != 37) {
            GroupList<SignalSource> inputGroups = this.sourceList;
            gl.addGroup(inputGroups.findGroupById(1));
            gl.addGroup(inputGroups.findGroupById(2));
            gl.addGroup(inputGroups.findGroupById(3));
            gl.addGroup(inputGroups.findGroupById(4));
        }

        SignalGroup<SignalSource> group_monitor = new SignalGroup<>("Monitor", 17, "");
        SignalSource paflL = new SignalSource(0, "PAFL L");
        group_monitor.signals.add(paflL);
        group_monitor.signals.add(new SignalSource(1, "PAFL R"));
        group_monitor.signals.add(new SignalSource(2, "Listen L"));
        group_monitor.signals.add(new SignalSource(3, "Listen R"));

        // addPair is given indices 4 and 5 with the Listen M and TB labels, after the fixed
        // monitor sources 0 to 3.
        EffectDispatcher.addPair(4, 5, "Listen M", "TB", group_monitor.signals);

        // Monitor is only passed to wrapList; Ins (5) and InsR (6) are then added directly, with
        // insert sources for arguments 0 and 1.
        SignalGroup<SignalSource> group_ins = ModuleFactory.wrapList(gl, group_monitor, "Ins", 5, null);
        addInsertSources(group_ins, this.mixer, 0);
        gl.addGroup(group_ins);

        SignalGroup<SignalSource> group_insr = new SignalGroup<>("InsR", 6, null);
        addInsertSources(group_insr, this.mixer, 1);
        gl.addGroup(group_insr);

        return gl;
    }

    @Override
    public final BindingTable bindingTableFor(EffectModule eif) {
        int size = eif.getSize();
        int sendIndex = size;

        ConsoleLayout cs = (ConsoleLayout) this.mixer.model;
        BaseChannel bus = cs.fxSendBus;
        // Example: selected 1, size 2 and fxSendBus.count 8 give sendIndex 12, source index 36 and
        // channel rightBus.offset + 2; selected 0 with size 2 gives index 26 on fxSendBus.offset +
        // 2.
        if(eif.selected == 1) {
            bus = cs.rightBus;
            sendIndex = size * 2 + cs.fxSendBus.count;
        }

        // defaultPair().first is 0, so this is the None group of sourceList.
        int i = this.defaultPair().first;
        SignalGroup<SignalSource> group = this.sourceList.findGroupById(i);

        GroupList<SignalSource> none_gl = new GroupList<>();
        none_gl.addGroup(group);

        if (size < bus.count) {
            blob.binding6.Binding none = new blob.binding6.Binding("None", none_gl, 0);

            GroupList<SignalSource> send_gl = new GroupList<>();

            if (size < bus.count) {
                ProcessorModule ch = this.mixer.channels[bus.offset + size];
                SignalGroup<SignalSource> send_sg = new SignalGroup<>("FX Send", 21, null);
                send_sg.signals.add(SignalSource.createFromSource(sendIndex + 24, ch));
                send_gl.addGroup(send_sg);
            }

            blob.binding6.Binding send = new blob.binding6.Binding("FX send", send_gl, 2);

            GroupList<SignalSource> ift = this.getMixReturnItems();
            blob.binding6.Binding fx_return = new blob.binding6.Binding("Mix->Return", ift, 2);
            ift = this.getInsertItems();
            blob.binding6.Binding insert = new blob.binding6.Binding("Insert", ift, 1);
            blob.binding6.Binding[] array = new blob.binding6.Binding[]{none, send, fx_return, insert};
            return new BindingTable(array);
        } else {
            blob.binding6.Binding none = new blob.binding6.Binding("None", none_gl, 0);
            GroupList<SignalSource> ift = this.getMixReturnItems();
            blob.binding6.Binding fx_return = new blob.binding6.Binding("Mix->Return",  ift, 2);
            ift = this.getInsertItems();
            blob.binding6.Binding insert = new blob.binding6.Binding("Insert", ift, 1);
            blob.binding6.Binding[] array = new blob.binding6.Binding[]{none, fx_return, insert};
            return new BindingTable(array);
        }
    }

    @Override
    public final GroupList<LevelSource> levelGroups() {
        return this.channelStrips;
    }

    @Override
    public final SignalGroup<LevelSource> levelGroupAt(int j, int s) {
        SignalGroup<LevelSource> sg = this.channelStrips.findGroupById(43);
        SignalGroup<LevelSource> group = new SignalGroup<>(sg.name, sg.index, null);
        LevelSource src = sg.signals.get(j);
        group.signals.add(src);
        return group;
    }

    @Override
    public final GroupList<SignalSource> groupsAt(int mode) {
        return this.sourceList;
    }

    @Override
    public final IndexPair defaultPair() {
        return new IndexPair(0, 0);
    }

    @Override
    public final void onRouteChanged(EffectModule eif, int j, int val, int val1) {
        int size = eif.size;

        BindingTable table = this.bindingTableFor(eif);
        SignalGroup<LevelSource> strip = this.levelGroupAt(size, eif.selected);
        LevelSource strip_src = strip.signals.get(0);

        blob.binding6.Binding b_route = table.find(val, val1).first;

        if(b_route.priority == 1) {
            this.setRoute(eif, j, val1, val, b_route.handler);
            return;
        }

        // Clearing first drops any Insert route before the strip values are written.
        this.clearRoute(eif, j, this.getInsertItems(), null);

        ProcessorChain adjustableEffect = (ProcessorChain) eif;
        strip_src.level.set(val, this);
        strip_src.balance.set(val1, this);

        // Get source channel
        ProcessorModule[] channels = this.mixer.channels;
        // The effect's mixerSettings offset plus its size picks the channel; group 32 must hold a
        // strip with that channel's routing index.
        int initIndex = adjustableEffect.mixerSettings.offset + eif.getSize();
        int sourceChannelIndex = channels[initIndex].channelState.index;

        // Get strip and component
        Match<LevelSource> sourceStrip = this.channelStrips.findAtInGroup(sourceChannelIndex, 32);
        LevelSource sourceSrc = sourceStrip.source;
        // A val of 0, the id of the None group, resets the channel strip to 0/0. Any other val
        // gives it 22, the FX Rtn id in groupsOf, with the rack's size as balance; for example
        // size 2 with val 15 gives 22/2.
        if(val == 0) {
            sourceSrc.level.set(0, this);
            sourceSrc.balance.set(0, this);
            return;
        } else {
            sourceSrc.level.set(22, this);
            sourceSrc.balance.set(size, this);
        }
    }
}
