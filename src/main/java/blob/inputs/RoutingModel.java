/*
 * Builds the console's input routing model: it creates input objects for each physical and virtual
 * source family, registers each family as a named child container, and gathers them into numbered
 * signal groups for menus and routing views. The constructor depends on its order: port arrays
 * first, then sourceGroups from them, then the send and monitor groups, and last the two selector
 * lists that user-signal selectors were given while still empty. Later calls either return the
 * shared sourceGroups or build fresh GroupLists each time. viewFor and levelGroups also read
 * ioBank, which is assigned from outside.
 */
package blob.inputs;

import blob.binding6.Binding;
import blob.binding6.BindingTable;
import blob.mixer20.Bus;
import blob.d5.Holder;
import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.propertytree.ExportedProperty;
import blob.patching.RoutingFactory;
import blob.console5.ControlHelpers;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.wing3.ChannelNamer;
import blob.routing13.ConnectorType;
import blob.routing13.GroupList;
import blob.routing13.IndexPair;
import blob.routing13.LevelSource;
import blob.routing13.ConsoleRouting;
import blob.routing13.RoutingView;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.send.ChannelSend;
import blob.session12.MixerSessionBase;
import blob.handlers.ParamFactory;
import blob.tree.TreeNode;
import blob.wing2.WingMixer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class RoutingModel extends ConsoleRouting.Base<MixerBase<?>> {
    /**
     * Names indexed by group id: each position equals the id given to the like-named group in the
     * constructor, e.g. "AES" at 11 for the AES/EBU group and "USR" at 12 for User Signal. The
     * order differs from OutputChannel.routingNames, which puts AES fourth.
     */
    public static final String[] sourceTypes = new String[]{"OFF", "LCL", "AUX", "A", "B", "C", "SC", "USB", "CRD", "MOD", "PLAY", "AES", "USR", "OSC", "BUS", "MAIN", "MTX"};

    @ExportedProperty(order = 2)
    public final InputChannel[] auxPorts;

    @ExportedProperty(order = 2)
    public final InputChannel[] aesPorts;

    @ExportedProperty(order = 2)
    public final ClockSettings[] aesAChannels;

    @ExportedProperty(order = 2)
    public final ClockSettings[] aesBChannels;

    @ExportedProperty(order = 2)
    public final ClockSettings[] aesCChannels;

    @ExportedProperty(order = 2)
    public final ClockSettings[] stageConnectChannels;

    @ExportedProperty(order = 2)
    public final InputChannel[] usbPorts;

    @ExportedProperty(order = 2)
    public final InputChannel[] cardPorts;

    @ExportedProperty(order = 2)
    public final InputChannel[] modulePorts;

    @ExportedProperty(order = 2)
    public final InputChannel[] oscPorts;

    @ExportedProperty(order = 2)
    public final InputChannel[] usbPlayerPorts;

    /**
     * One LevelSource per effect module, added at the end of the constructor; it stays empty when
     * the mixer has no effect rack. levelGroupAt reads it by position.
     */
    public final SignalGroup<LevelSource> expansionPorts;

    @ExportedProperty(order = 2)
    public final ClockSettings[] localIoChannels;

    @ExportedProperty(order = 2)
    public final InputChannel[] userPorts;

    /**
     * The 17 source groups with ids 0 to 16, not stored in id order: AES/EBU, id 11, is added
     * fourth and User Signal, id 12, last. groupsOf hands out this instance itself.
     */
    public final StatusHolder sourceGroups;
    /**
     * Holds the "FX Snd" group (id 17) and the "Mon" group (id 18), kept out of sourceGroups and
     * appended by buildRoutingSources.
     */
    public final ArrayList extraGroups;
    /**
     * Not set here; viewFor and levelGroups dereference it, so it must be assigned before either
     * is called or they throw NullPointerException.
     */
    public InputRouting ioBank;

    public RoutingModel(MixerSessionBase mixer) {
        super(mixer);
        auxPorts = new InputChannel[8];
        aesPorts = new InputChannel[2];
        aesAChannels = new ClockSettings[48];
        aesBChannels = new ClockSettings[48];
        aesCChannels = new ClockSettings[48];
        stageConnectChannels = new ClockSettings[32];
        usbPorts = new InputChannel[48];
        cardPorts = new InputChannel[64];
        modulePorts = new InputChannel[64];
        oscPorts = new InputChannel[2];
        usbPlayerPorts = new InputChannel[4];
        expansionPorts = new SignalGroup("", 100, null);
        // Every port key below comes from namer.buildInputKey with the 0-based array index and a
        // family tag such as "LCL" or "AUX".
        ChannelNamer namer = mixer.meter;
        WingMixer uiSession = (WingMixer) mixer.model;
        // The one port family whose size is not fixed: it comes from the "localIo" setting, read
        // with 8 alongside the key.
        localIoChannels = new ClockSettings[mixer.context.settings.getInt(8, "localIo")];
        for (int i = 0; i < localIoChannels.length; i++) {
            localIoChannels[i] = new ClockSettings(mixer,
                    ((ControlHelpers) namer).buildInputKey(i, "LCL"), i);
        }
        addContainerChild(DataModelNode.namedFrom(Arrays.asList(localIoChannels), "local"), false);
        for (int iv = 0; iv < auxPorts.length; iv++) {
            auxPorts[iv] = new InputChannel(mixer, ((ControlHelpers) namer).buildInputKey(iv, "AUX"), iv, null, true, true);
        }
        addContainerChild(DataModelNode.namedFrom(Arrays.asList(auxPorts), "aux"), false);
        for (int in = 0; in < aesPorts.length; in++) {
            aesPorts[in] = new InputChannel(mixer, ((ControlHelpers) namer).buildInputKey(in, "AES"), in, null, true, true);
        }
        addContainerChild(DataModelNode.namedFrom(Arrays.asList(aesPorts), "aes"), false);
        for (int ip = 0; ip < aesAChannels.length; ip++) {
            aesAChannels[ip] = new ClockSettings(mixer, ((ControlHelpers) namer).buildInputKey(ip, "A"), ip);
        }
        addContainerChild(DataModelNode.namedFrom(Arrays.asList(aesAChannels), "aesA"), false);
        for (int u1 = 0; u1 < aesBChannels.length; u1++) {
            aesBChannels[u1] = new ClockSettings(mixer, ((ControlHelpers) namer).buildInputKey(u1, "B"), u1);
        }
        addContainerChild(DataModelNode.namedFrom(Arrays.asList(aesBChannels), "aesB"), false);
        for (int t = 0; t < aesCChannels.length; t++) {
            aesCChannels[t] = new ClockSettings(mixer, ((ControlHelpers) namer).buildInputKey(t, "C"), t);
        }
        addContainerChild(DataModelNode.namedFrom(Arrays.asList(aesCChannels), "aesC"), false);
        for (int s = 0; s < stageConnectChannels.length; s++) {
            stageConnectChannels[s] = new ClockSettings(mixer, ((ControlHelpers) namer).buildInputKey(s, "SC"), s);
        }
        addContainerChild(DataModelNode.namedFrom(Arrays.asList(stageConnectChannels), "stageConnect"), false);
        for (int r = 0; r < usbPorts.length; r++) {
            usbPorts[r] = new InputChannel(mixer, ((ControlHelpers) namer).buildInputKey(r, "USB"), r, null, true, true);
        }
        addContainerChild(DataModelNode.namedFrom(Arrays.asList(usbPorts), "usb"), false);
        for (int q = 0; q < cardPorts.length; q++) {
            cardPorts[q] = new InputChannel(mixer, ((ControlHelpers) namer).buildInputKey(q, "CRD"), q, null, true, true);
        }
        addContainerChild(DataModelNode.namedFrom(Arrays.asList(cardPorts), "card"), false);
        for (int p = 0; p < modulePorts.length; p++) {
            modulePorts[p] = new InputChannel(mixer, ((ControlHelpers) namer).buildInputKey(p, "MOD"), p, null, true, true);
        }
        addContainerChild(DataModelNode.namedFrom(Arrays.asList(modulePorts), "module"), false);
        int exp = uiSession.extraUserSignals;
        // User signals are 24 fixed selectors plus extraUserSignals more; with 8 extras the array
        // has 32 slots and the second loop fills indices 24 to 31.
        userPorts = new InputChannel[exp + 24];
        GroupList uspins = new GroupList();
        // Choices for the first 24 user signals; their positions match ids 0 to 5 of the None,
        // Input, Aux, Bus, Main and Matrix groups added to uspins later, so these selectors pick
        // mixer channels rather than physical inputs.
        String[] uprefixes = new String[]{"OFF", "CH", "AUX", "BUS", "MAIN", "MTX"};
        // uspins is still empty when these selectors are built; its groups are added near the end
        // of the constructor. Each selector node is keyed "usr" and is not expanded.
        for (int o = 0; o < 24; o++) {
            String usrKey = ((ControlHelpers) namer).buildInputKey(o, "USR");
            InputChannel usrCh = new InputChannel(mixer, usrKey, o, null, true, true);
            InputGroup usrGrp = new InputGroup(mixer, usrKey, usrCh, uspins, uprefixes, true);
            TreeNode usrNode = usrGrp.getNode();
            usrNode.key = "usr";
            usrNode.setExpanded(false);
            usrCh.addContainerChild(usrGrp, false);
            usrCh.inputGroup = usrGrp;
            userPorts[o] = usrCh;
        }
        GroupList usins = new GroupList();
        // The extra user signals choose physical inputs through usins instead; its groups are
        // likewise added only near the end, and these InputGroups pass false where the first 24
        // pass true.
        String[] uprefixes2 = new String[]{"OFF", "LCL", "AUX", "A", "B", "C", "SC", "USB", "CRD", "MOD", "PLAY", "AES"};
        for (int u = 0; u < exp; u++) {
            // Indices continue after the fixed 24, so the first extra selector is index 24 and
            // gets the key built for 24.
            int i = u + 24;
            String usrKey2 = ((ControlHelpers) namer).buildInputKey(i, "USR");
            InputChannel usrSel = new InputChannel(mixer, usrKey2, i, null, true, true);
            InputGroup usrSrc = new InputGroup(mixer, usrKey2, usrSel, usins, uprefixes2, false);
            TreeNode srcNode = usrSrc.getNode();
            srcNode.key = "usr";
            srcNode.setExpanded(false);
            usrSel.addContainerChild(usrSrc, false);
            usrSel.inputGroup = usrSrc;
            userPorts[i] = usrSel;
        }
        addContainerChild(DataModelNode.namedFrom(Arrays.asList(userPorts), "user"), false);
        for (int n = 0; n < oscPorts.length; n++) {
            // Oscillator ports pass false as the first flag, unlike the other port families here.
            oscPorts[n] = new InputChannel(mixer, ((ControlHelpers) namer).buildInputKey(n, "OSC"), n, null, false, true);
        }
        addContainerChild(DataModelNode.namedFrom(Arrays.asList(oscPorts), "osc"), false);
        for (int m = 0; m < usbPlayerPorts.length; m++) {
            usbPlayerPorts[m] = new InputChannel(mixer, ((ControlHelpers) namer).buildInputKey(m, "PLAY"), m, null, true, true);
        }
        addContainerChild(DataModelNode.namedFrom(Arrays.asList(usbPlayerPorts), "usbPlayer"), false);
        StatusHolder allSr = new StatusHolder();
        // Group 0 holds one "None" entry numbered 1 and marked copyFlag; channelGroupsOf and
        // bindingTableFor build their own None entries numbered 0 instead.
        SignalGroup offG = new SignalGroup("None", 0, null);
        SignalSource offS = new SignalSource(1, "None");
        offS.copyFlag = true;
        offG.entries.add(offS);
        allSr.addGroup(offG);
        allSr.addGroup(makeChannelGroup("Local", 1, "Lcl", localIoChannels));
        allSr.addGroup(makePortGroup("Aux", 2, "Aux", auxPorts));
        allSr.addGroup(makePortGroup("AES/EBU", 11, "AES", aesPorts));
        allSr.addGroup(makeChannelGroup("AES A", 3, "A", aesAChannels));
        allSr.addGroup(makeChannelGroup("AES B", 4, "B", aesBChannels));
        allSr.addGroup(makeChannelGroup("AES C", 5, "C", aesCChannels));
        allSr.addGroup(makeChannelGroup("Stage Con", 6, "SC", stageConnectChannels));
        allSr.addGroup(makePortGroup("USB", 7, "USB", usbPorts));
        allSr.addGroup(makePortGroup("Card", 8, "C", cardPorts));
        allSr.addGroup(makePortGroup("Module", 9, "M", modulePorts));
        allSr.addGroup(makePortGroup("USB Player", 10, "Ply", usbPlayerPorts));
        allSr.addGroup(makePortGroup("Oscillator", 13, "OSC", oscPorts));
        // Bus, Main and Matrix become stereo pairs, two sources per channel, with an empty-string
        // prefix where port groups use short tags.
        ArrayList mixSels = stereoChannels(mixer, mixer.model.mixBus);
        SignalGroup mixSrcG = new SignalGroup("Bus", 14, "");
        mixSrcG.entries.addAll(mixSels);
        allSr.addGroup(mixSrcG);
        ArrayList mainSels = stereoChannels(mixer, mixer.model.mainBus);
        SignalGroup mainSrcG = new SignalGroup("Main", 15, "");
        mainSrcG.entries.addAll(mainSels);
        allSr.addGroup(mainSrcG);
        ArrayList matrixSels = stereoChannels(mixer, mixer.model.matrixBus);
        SignalGroup matrixSrcG = new SignalGroup("Matrix", 16, "");
        matrixSrcG.entries.addAll(matrixSels);
        allSr.addGroup(matrixSrcG);
        allSr.addGroup(makePortGroup("User Signal", 12, "Usr", userPorts));
        // Marks every entry of every group, the None entry included; the port entries are the same
        // objects held in the arrays and child containers, so they carry the flag there too.
        for (SignalGroup group : allSr.groups) {
            int nSels = group.entries.size();
            for (int sel = 0; sel < nSels; sel++) {
                SignalSource src = (SignalSource) group.entries.get(sel);
                src.rightFlag = true;
            }
        }
        sourceGroups = allSr;
        ArrayList exp2 = new ArrayList();
        SignalGroup sendG = new SignalGroup("FX Snd", 17, null);
        int fx = 0;
        // Sixteen passes build 32 send inputs: pass fx uses indices fx*2 and fx*2+1, so the first
        // pass builds 0 and 1 and the last 30 and 31. The loop ends only because appendSum's
        // result replaces fx.
        while (fx < 16) {
            int l0 = fx * 2;
            InputChannel snd0 = new InputChannel(owner, ((ControlHelpers) namer).buildInputKey(l0, "$SEND"), l0, null, false, false);
            int r0 = l0 + 1;
            InputChannel snd1 = new InputChannel(owner, ((ControlHelpers) namer).buildInputKey(r0, "$SEND"), r0, null, false, false);
            StringBuilder sendName = new StringBuilder("FX ");
            // advances the counter; the right-hand label uses the advanced value
            fx = ParamFactory.appendSum(fx, 1, sendName, " L");
            snd0.label = sendName.toString();
            snd1.label = blob.items.ThemeSupport.join(fx, "FX ", " R");
            sendG.entries.add(snd0);
            sendG.entries.add(snd1);
        }
        exp2.add(sendG);
        SignalGroup monG = new SignalGroup("Mon", 18, null);
        // Four monitor inputs, indices 0 to 3, built like the sends with both flags false.
        for (int sem = 0; sem < 4; sem++) {
            InputChannel mon = new InputChannel(owner, ((ControlHelpers) namer).buildInputKey(sem, "$MON"), sem, null, false, false);
            monG.entries.add(mon);
        }
        exp2.add(monG);
        extraGroups = exp2;
        // Filled only now, after the user-signal selectors already hold uspins; all six groups,
        // and all of usins, are in place before the rack check below can return.
        uspins.addGroup(sourceGroups.getGroup(0));
        SignalGroup sigG = new SignalGroup("Input", 1, null);
        ArrayList inpSels = monoChannels(mixer, mixer.model.inputBus);
        sigG.entries.addAll(inpSels);
        uspins.addGroup(sigG);
        SignalGroup auxG = new SignalGroup("Aux", 2, null);
        ArrayList auxSels = monoChannels(mixer, mixer.model.auxBus);
        auxG.entries.addAll(auxSels);
        uspins.addGroup(auxG);
        SignalGroup rtG = new SignalGroup("Bus", 3, null);
        ArrayList rtSels = monoChannels(mixer, mixer.model.mixBus);
        rtG.entries.addAll(rtSels);
        uspins.addGroup(rtG);
        SignalGroup matG = new SignalGroup("Main", 4, null);
        ArrayList mainMonoSels = monoChannels(mixer, mixer.model.mainBus);
        matG.entries.addAll(mainMonoSels);
        uspins.addGroup(matG);
        SignalGroup muxG = new SignalGroup("Matrix", 5, null);
        ArrayList matrixMonoSels = monoChannels(mixer, mixer.model.matrixBus);
        muxG.entries.addAll(matrixMonoSels);
        uspins.addGroup(muxG);
        // getGroup reads by position: positions 0 to 11 hold the groups with ids 0 to 11, the
        // uprefixes2 entries (AES/EBU, id 11, sits at position 3; USB Player at 11).
        usins.addGroup(sourceGroups.getGroup(0));
        usins.addGroup(sourceGroups.getGroup(1));
        usins.addGroup(sourceGroups.getGroup(2));
        usins.addGroup(sourceGroups.getGroup(3));
        usins.addGroup(sourceGroups.getGroup(4));
        usins.addGroup(sourceGroups.getGroup(5));
        usins.addGroup(sourceGroups.getGroup(6));
        usins.addGroup(sourceGroups.getGroup(7));
        usins.addGroup(sourceGroups.getGroup(8));
        usins.addGroup(sourceGroups.getGroup(9));
        usins.addGroup(sourceGroups.getGroup(10));
        usins.addGroup(sourceGroups.getGroup(11));
        EffectRack<? extends EffectModule> rack = mixer.effects;
        // Without an effect rack the constructor stops here and expansionPorts stays empty; every
        // other field is already assigned, so a step placed after this point would be skipped in
        // that case.
        if (rack == null) {
            return;
        }
        for (EffectModule pk : rack.modules) {
            // Each module contributes one LevelSource sized by its size, with a Span over the same
            // size.
            LevelSource srcInf = LevelSource.createWithValues(pk.size, 0, 0, "");
            srcInf.groupRef = new SignalSource.Span(pk.size, 0);
            expansionPorts.entries.add(srcInf);
        }
    }

    public static ArrayList stereoChannels(MixerSessionBase mixer, Bus bus) {
        // Entries are numbered consecutively from 1: channel k gives L = 2k-1 and R = 2k, so three
        // channels yield 1/2, 3/4 and 5/6. Each side gets its own ChannelSend; the capacity allows
        // two entries per bus.count.
        ArrayList result = new ArrayList(bus.count * 2);
        List<ProcessorModule> ordered = (List<ProcessorModule>) MixerBase.channelsInRange(bus, mixer.channels);
        int ch = 1;
        for (ProcessorModule module : ordered) {
            int l = ch + 1;
            SignalSource sel0 = SignalSource.createFromSource(ch, module);
            sel0.label = ParamFactory.concat(new StringBuilder(), sel0.label, " L");
            sel0.routeRef = new ChannelSend();
            result.add(sel0);
            int r = ch + 2;
            SignalSource sel1 = SignalSource.createFromSource(l, module);
            sel1.label = ParamFactory.concat(new StringBuilder(), sel1.label, " R");
            sel1.routeRef = new ChannelSend();
            result.add(sel1);
            ch = r;
        }
        return result;
    }

    public static ArrayList monoChannels(MixerSessionBase mixer, Bus bus) {
        // One entry per channel in the bus's range, numbered from 1 in iteration order, so three
        // channels yield 1, 2 and 3.
        ArrayList sels = new ArrayList(bus.count);
        List<ProcessorModule> chan = (List<ProcessorModule>) MixerBase.channelsInRange(bus, mixer.channels);
        int sel = 1;
        for (ProcessorModule src : chan) {
            sels.add(SignalSource.createFromSource(sel, src));
            sel++;
        }
        return sels;
    }

    /**
     * Each ClockSettings needs a "source" child that is an InputChannel: with no such child the
     * linkedChannels assignment throws NullPointerException, and another type throws
     * ClassCastException. Each channel's linkedChannels is the group's own entries list, so it
     * sees all its siblings once the loop ends.
     */
    public static SignalGroup<SignalSource> makeChannelGroup(String name, int idx, String prefix, ClockSettings[] rawChan) {
        SignalGroup grp = new SignalGroup(name, idx, prefix);
        for (ClockSettings clk : rawChan) {
            DataModelNode source = clk.findChildContainer("source");
            if (source == null) {
                source = null;
            }
            InputChannel ch = (InputChannel) source;
            ch.linkedChannels = grp.entries;
            grp.entries.add(ch);
        }
        return grp;
    }

    /**
     * linkedChannels is set to the group's entries list before anything is added; because it is
     * the same list object, each port sees the whole group after addAll. A null element in ports
     * throws NullPointerException in the loop.
     */
    public static SignalGroup<SignalSource> makePortGroup(String name, int idx, String prefix, InputChannel[] ports) {
        List ps = Arrays.asList(ports);
        SignalGroup grp = new SignalGroup(name, idx, prefix);
        Iterator it = ps.iterator();
        while (it.hasNext()) {
            InputChannel port = (InputChannel) it.next();
            ArrayList subs = grp.entries;
            port.linkedChannels = subs;
        }
        grp.entries.addAll(ps);
        return grp;
    }

    @Override
    public final RoutingView.Option[] options() {
        return new RoutingView.Option[]{
                new RoutingView.Option(0, "Input"),
                new RoutingView.Option(1, "Alt-In")
        };
    }

    /**
     * Builds a fresh list on every call: pre-fader groups use MappingHandler(0), post-fader groups
     * MappingHandler(1), and both skip stereo. Ids run 1 to 9 in bus order; input, mix, main and
     * matrix get a pre and a post group, while aux gets only a pre group.
     */
    public final GroupList<SignalSource> buildInsertPoints() {
        PreFaderRouting pre = new PreFaderRouting(owner, new SourceBuilder.CounterMapper());
        pre.handler = new SourceBuilder.MappingHandler(0);
        pre.skipStereo = true;
        PostFaderRouting post = new PostFaderRouting(owner, new SourceBuilder.CounterMapper());
        post.handler = new SourceBuilder.MappingHandler(1);
        post.skipStereo = true;
        GroupList result = new GroupList();
        result.addGroup(pre.buildGroup(1, owner.model.inputBus));
        result.addGroup(post.buildGroup(2, owner.model.inputBus));
        result.addGroup(pre.buildGroup(3, owner.model.auxBus));
        result.addGroup(pre.buildGroup(4, owner.model.mixBus));
        result.addGroup(post.buildGroup(5, owner.model.mixBus));
        result.addGroup(pre.buildGroup(6, owner.model.mainBus));
        result.addGroup(post.buildGroup(7, owner.model.mainBus));
        result.addGroup(pre.buildGroup(8, owner.model.matrixBus));
        result.addGroup(post.buildGroup(9, owner.model.matrixBus));
        return result;
    }

    @Override
    public final RoutingView.Entry[] entries() {
        ConnectorType xlrOut = ConnectorType.XLR_OUT;
        // viewFor looks ioBank.sourceMenu up by each entry's ordinal.
        return new RoutingView.Entry[]{
                new RoutingView.Entry("Local", 0, xlrOut, 0),
                new RoutingView.Entry("Aux", 1, ConnectorType.TRS, 1),
                new RoutingView.Entry("AES/EBU", 2, ConnectorType.AES_EBU, 10),
                new RoutingView.Entry("AES A", 3, ConnectorType.ETHERCON, 2),
                new RoutingView.Entry("AES B", 4, ConnectorType.ETHERCON, 3),
                new RoutingView.Entry("AES C", 5, ConnectorType.ETHERCON, 4),
                new RoutingView.Entry("USB", 6, ConnectorType.USB_B, 6),
                new RoutingView.Entry("USB-Rec", 7, ConnectorType.USB_A, 9),
                new RoutingView.Entry("Card", 8, ConnectorType.EXPANSION_CARD, 7),
                new RoutingView.Entry("Module", 9, ConnectorType.ETHERNET, 8),
                new RoutingView.Entry("Stage Con", 10, ConnectorType.STAGE_CONNECT, 5)
        };
    }

    /**
     * Shares the source group's SignalSource objects rather than copying them: only the group is
     * new, carrying targetIndex as its index. src goes straight to sourceGroups.getGroup.
     */
    public final SignalGroup<SignalSource> copyGroup(int src, int targetIndex) {
        SignalGroup orig = sourceGroups.getGroup(src);
        SignalGroup cp = new SignalGroup(orig.name, targetIndex, orig.description);
        cp.entries.addAll(orig.entries);
        return cp;
    }

    @Override
    public final GroupList<SignalSource> channelGroupsOf(ProcessorModule mod) {
        GroupList dst = new GroupList();
        SignalGroup offT = new SignalGroup("None", 0, null);
        SignalSource offP = new SignalSource(0, "None");
        offP.copyFlag = true;
        offT.entries.add(offP);
        dst.addGroup(offT);
        SignalGroup fxT = RoutingFactory.createLabeledList("FX", 1, null, dst);
        EffectRack<? extends EffectModule> effects = owner.effects;
        ArrayList fxGroups = effects.getSecondaryList();
        int fc = 1;
        for (Object fxg : fxGroups) {
            for (Effect<?> fx : effects.getEffectList(((Holder) fxg).code)) {
                SignalSource rackSource = new SignalSource(fc, "Rack " + (fx.getOffset() + 1));
                rackSource.groupRef = new SignalSource.Span(fx, 0);
                fxT.entries.add(rackSource);
                fc++;
            }
        }
        return dst;
    }

    /**
     * Builds a new list on each call: copies get indices 0 to 16 and the two extra groups follow,
     * 19 groups in all, as many as OutputChannel.routingNames has names. Each copyGroup's first
     * argument goes to sourceGroups.getGroup and its second becomes the copy's index.
     */
    public final GroupList buildRoutingSources() {
        GroupList metaT = new GroupList();
        metaT.addGroup(copyGroup(0, 0));
        metaT.addGroup(copyGroup(1, 1));
        metaT.addGroup(copyGroup(2, 2));
        metaT.addGroup(copyGroup(11, 3));
        metaT.addGroup(copyGroup(3, 4));
        metaT.addGroup(copyGroup(4, 5));
        metaT.addGroup(copyGroup(5, 6));
        metaT.addGroup(copyGroup(6, 7));
        metaT.addGroup(copyGroup(7, 8));
        metaT.addGroup(copyGroup(8, 9));
        metaT.addGroup(copyGroup(9, 10));
        metaT.addGroup(copyGroup(10, 11));
        metaT.addGroup(copyGroup(13, 12));
        metaT.addGroup(copyGroup(14, 13));
        metaT.addGroup(copyGroup(15, 14));
        metaT.addGroup(copyGroup(16, 15));
        metaT.addGroup(copyGroup(12, 16));
        ArrayList x = extraGroups;
        for (Object v : x) {
            // The send and monitor groups are added themselves, not copied, so every call's result
            // shares them.
            metaT.addGroup((SignalGroup) v);
        }
        return metaT;
    }

    /**
     * Both modes from options receive the same list.
     */
    @Override
    public final GroupList<SignalSource> groupsAt(int mode) {
        return buildRoutingSources();
    }

    @Override
    public final RoutingView viewFor(RoutingView.Entry section) {
        // The section's group sets the initial capacity of the empty result list; the view also
        // gets a freshly built source list.
        SignalGroup type = ioBank.sourceMenu.findGroupById(section.ordinal);
        ArrayList result = new ArrayList(type.entries.size());
        GroupList src = buildRoutingSources();
        return new RoutingView(src, result, type);
    }

    @Override
    public final GroupList<LevelSource> levelGroups() {
        return ioBank.sourceMenu;
    }

    @Override
    public final SignalGroup<LevelSource> levelGroupAt(int idx, int slot) {
        SignalGroup proto = expansionPorts;
        SignalGroup repr = new SignalGroup(proto.name, proto.index, null);
        LevelSource dom = (LevelSource) proto.entries.get(idx);
        repr.entries.add(dom);
        return repr;
    }

    @Override
    public final void onRouteChanged(EffectModule mod, int idx, int inPoint, int idx2) {
        // inPoint 0 clears the route at point 0; any other value sets the route with inPoint
        // passed on. Both paths rebuild the insert-point list on each call.
        if (inPoint == 0) {
            clearRoute(mod, 0, buildInsertPoints(), this);
            return;
        }
        setRoute(mod, idx, idx2, inPoint, buildInsertPoints());
    }

    @Override
    public final GroupList<SignalSource> groupsOf(int mode) {
        // Returns the live sourceGroups and ignores mode; unlike groupsAt, this list lacks the
        // send and monitor groups and keeps the constructor's group order.
        return sourceGroups;
    }

    @Override
    public final IndexPair defaultPair() {
        return new IndexPair(0, 0);
    }

    @Override
    public final BindingTable bindingTableFor(EffectModule mod) {
        GroupList offS = new GroupList();
        SignalGroup tempG = new SignalGroup("None", 0, null);
        SignalSource to = new SignalSource(0, "None");
        to.copyFlag = true;
        tempG.entries.add(to);
        offS.addGroup(tempG);
        Binding offB = new Binding("None", offS, 0);
        GroupList<SignalSource> insf = buildInsertPoints();
        Binding[] bindings = new Binding[]{offB, new Binding("Insert", insf, 1)};
        return new BindingTable(bindings);
    }
}
