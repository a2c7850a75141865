/*
 * Describes one console model's output patching. The constructor creates one resource-backed
 * ChannelPort per output: 8 XLR, 18 USB and 16 more when the model's dualMode flag is set. Each
 * port's pref is registered with the session scheduler and its group is collected in slots.
 * entries lists the connector groups, groupsAt lists the signals an output can take and groupsOf
 * lists the inputs; CODEC packs a group and an index into the single integer each port stores.
 */
package blob.io;

import blob.routing.ModuleFactory;
import blob.compressor3.CompressorSideBinder;
import blob.yamahadm.YamahaDmDevice;
import blob.dispatch2.Sink;
import blob.dynamics10.ProcessorFactory;
import blob.fxpanel.EffectDispatcher;
import blob.paths3.PathBuilder;
import blob.pref.PrefFactory;
import blob.patching.RoutingFactory;
import blob.routing13.ConsoleRouting;
import blob.routing13.ConnectorType;
import blob.routing13.GroupList;
import blob.routing13.IndexPair;
import blob.routing13.LevelSource;
import blob.routing13.RoutingView;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.routing13.ValueMapper;
import blob.console9.MixerSession;
import blob.binding7.Slot;
import blob.util2.ArrayUtils;

import java.util.ArrayList;

public final class IoRouting extends ConsoleRouting.Base<MixerSession> {
    // Packs a group index into the upper bits and a channel into the low byte.
    public static final ValueMapper CODEC = new ValueMapper() {
        @Override
        public final int mapValue(int group, int index) {
            // Group 1 with index 5 gives (1 << 8) | 5 = 261. The index is masked to 8 bits, so 256
            // wraps to 0; the group is masked to 24 bits.
            return (0xFFFFFF & group) << 8 | index & 0xFF;
        }

        @Override
        public final IndexPair getSlot(int n) {
            // Inverse of mapValue: 261 splits back into group 1 and index 5.
            return new IndexPair(n >> 8 & 0xFFFFFF, n & 0xFF);
        }
    };

    /**
     * Filled by the constructor and returned unchanged by levelGroups.
     */
    public final GroupList<LevelSource> slots = new GroupList<>();

    public IoRouting(MixerSession mixerSession, PathBuilder pathBuilder) {
        super(mixerSession);
        PrefFactory prefFactory = mixerSession.prefs;
        Sink sink = mixerSession.scheduler;
        SignalGroup signalGroup = new SignalGroup<>("XLR", 0, "XLR");
        // The pre-increment names ports "1" to "8", while the path uses the 0-based n.
        int n = 0;
        while (n < 8) {
            Slot slot = prefFactory.resourcePref(0, pathBuilder.outputPortSource(n));
            sink.put(slot);
            ChannelPort port = new ChannelPort(String.valueOf(++n), slot, CODEC);
            signalGroup.members.add(port);
        }
        // The XLR group is handed to wrapList together with slots, and the returned group is
        // filled below with USB ports.
        SignalGroup signalGroup2 = ModuleFactory.wrapList(this.slots, signalGroup, "USB", 1, "USB");
        n = 0;
        do {
            // The loop only ends here, after 18 USB ports (paths ",0" to ",17"). It then adds the
            // USB group and, optionally, the third group.
            if (n >= 18) {
                this.slots.addGroup(signalGroup2);
                // The extra 16 ports exist only when dualMode is set; entries, groupsAt and
                // groupsOf check the same flag.
                if (((YamahaDmDevice) mixerSession.model).dualMode) {
                    SignalGroup signalGroup3 = new SignalGroup<>("Dante", 2, "D");
                    n = 0;
                    while (n < 16) {
                        Slot slot = prefFactory.resourcePref(0, "Processing/Dante/OutputPort," + n + "/Patch/Source");
                        sink.put(slot);
                        ChannelPort port = new ChannelPort(String.valueOf(++n), slot, CODEC);
                        signalGroup3.members.add(port);
                    }
                    this.slots.addGroup(signalGroup3);
                    return;
                }
                return;
            }
            Slot slot = prefFactory.resourcePref(0, "Processing/USBToHost/OutputPort," + n + "/Patch/Source");
            sink.put(slot);
            ChannelPort port = new ChannelPort(String.valueOf(++n), slot, CODEC);
            signalGroup2.members.add(port);
        } while (true);
    }

    @Override
    public final RoutingView.Option[] options() {
        return new RoutingView.Option[]{new RoutingView.Option(0, "Input")};
    }

    @Override
    public final RoutingView.Entry[] entries() {
        // Connector ids 0 and 1 match the group ids the constructor gives the XLR and USB port
        // groups; the optional third entry uses 2.
        RoutingView.Entry[] outputSpecArray = new RoutingView.Entry[]{new RoutingView.Entry("Local XLR", 0, ConnectorType.XLR_OUT, 0), new RoutingView.Entry("USB", 1, ConnectorType.USB_B, 1)};
        if (((YamahaDmDevice) (this.mixer).model).dualMode) {
            return ArrayUtils.concat(outputSpecArray, new RoutingView.Entry[]{new RoutingView.Entry("Dante", 2, ConnectorType.ETHERCON, 2)});
        }
        return outputSpecArray;
    }

    @Override
    public final GroupList<SignalSource> groupsAt(int n) {
        GroupList groupList = new GroupList<>();
        int usbIndex = 0;
        SignalGroup signalGroup = new SignalGroup<>("None", 0, null);
        SignalSource signalSource = new SignalSource(0, "None");
        signalGroup.members.add(signalSource);
        groupList.addGroup(signalGroup);
        SignalGroup group = RoutingFactory.createLabeledList("Mix out", 270336, "Mix", groupList);
        MixerSession mixerSession = this.mixer;
        // Mix bus sources take their index unchanged through WrapMode.map.
        SourceBuilder.addSourcesDefault(group, mixerSession, ((YamahaDmDevice) mixerSession.model).mixBus, new WrapMode(0));
        group = RoutingFactory.createLabeledList("Main out", 286720, "Main", groupList);
        mixerSession = this.mixer;
        SourceBuilder.addSourcesDefault(group, mixerSession, ((YamahaDmDevice) mixerSession.model).mainBus, new ProcessorFactory(4));
        group = RoutingFactory.createLabeledList("Matrix out", 278528, "Mtx", groupList);
        mixerSession = this.mixer;
        SourceBuilder.addSourcesDefault(group, mixerSession, ((YamahaDmDevice) mixerSession.model).matrixBus, new CompressorSideBinder());
        group = new SignalGroup<>("Monitor out", 335872, "Mon");
        // Monitor, and cue below, each get an L/R pair at indices 0 and 1.
        EffectDispatcher.addPair(0, 1, "L", "R", group.members);
        SignalGroup cueGroup = ModuleFactory.wrapList(groupList, group, "Cue out", 327680, "Cue");
        EffectDispatcher.addPair(0, 1, "L", "R", cueGroup.members);
        group = ModuleFactory.wrapList(groupList, cueGroup, "Osc", 344064, "Osc");
        // The oscillator group holds one source at index 0 with an empty label.
        SignalSource signalSource3 = new SignalSource(0, "");
        group.members.add(signalSource3);
        groupList.addGroup(group);
        group = RoutingFactory.createLabeledList("Direct out", 81920, "Ch", groupList);
        mixerSession = this.mixer;
        SourceBuilder.addSourcesDefault(group, mixerSession, ((YamahaDmDevice) mixerSession.model).inputBus, new RoutingFactory(10));
        group = new SignalGroup<>("USB", 90112, "USB");
        // Indices 0 to 17, labelled "1" to "18" by the pre-increment.
        while (usbIndex < 18) {
            SignalSource usbSource = new SignalSource(usbIndex, String.valueOf(++usbIndex));
            group.members.add(usbSource);
        }
        groupList.addGroup(group);
        groupList.addGroup(IoRouting.createPlayerChannels());
        groupList.addGroup(IoRouting.createFxChannels());
        if (((YamahaDmDevice) (this.mixer).model).dualMode) {
            groupList.addGroup(IoRouting.createDanteChannels());
        }
        return groupList;
    }

    @Override
    public final GroupList<LevelSource> levelGroups() {
        return this.slots;
    }

    @Override
    public final GroupList<SignalSource> groupsOf(int n) {
        GroupList groupList = new GroupList<>();
        int usbIndex = 0;
        SignalGroup signalGroup = new SignalGroup<>("None", 0, null);
        SignalSource signalSource = new SignalSource(0, "None");
        signalSource.rightFlag = true;
        signalGroup.members.add(signalSource);
        groupList.addGroup(signalGroup);
        SignalGroup group = RoutingFactory.createLabeledList("Local", 81920, null, groupList);
        n = 0;
        while (n < 16) {
            int number = n + 1;
            SignalSource object = new SignalSource(n, "In " + number);
            group.members.add(object);
            n = number;
        }
        group = RoutingFactory.createLabeledList("USB", 90112, null, groupList);
        while (usbIndex < 18) {
            n = usbIndex + 1;
            SignalSource object = new SignalSource(usbIndex, "USB " + n);
            group.members.add(object);
            usbIndex = n;
        }
        groupList.addGroup(IoRouting.createPlayerChannels());
        groupList.addGroup(IoRouting.createFxChannels());
        if (((YamahaDmDevice) (this.mixer).model).dualMode) {
            groupList.addGroup(IoRouting.createDanteChannels());
        }
        return groupList;
    }

    public static SignalGroup createPlayerChannels() {
        // Two playback sources at indices 0 and 1.
        SignalGroup signalGroup = new SignalGroup<>("Player", 491520, null);
        EffectDispatcher.addPair(0, 1, "PB L", "PB R", signalGroup.members);
        return signalGroup;
    }

    public static SignalGroup createFxChannels() {
        SignalGroup signalGroup = new SignalGroup<>("FX", 409600, null);
        int n = 0;
        while (n < 2) {
            int fxNumber = n + 1;
            String string = "FX" + fxNumber;
            // Each effect's pair starts at n * 16: FX1 gets 0 and 1, and FX2 gets 16 and 17. n is
            // reset to fxNumber afterwards, so the loop still counts 0, 1.
            n *= 16;
            SignalSource signalSource = new SignalSource(n, string.concat(" L"));
            ArrayList arrayList = signalGroup.members;
            arrayList.add(signalSource);
            SignalSource signalSource2 = new SignalSource(n + 1, string.concat(" R"));
            arrayList.add(signalSource2);
            n = fxNumber;
        }
        return signalGroup;
    }

    public static SignalGroup createDanteChannels() {
        // Sixteen sources at indices 0 to 15, labelled "1" to "16".
        SignalGroup signalGroup = new SignalGroup<>("Dante", 98304, null);
        int n = 0;
        while (n < 16) {
            int number = n + 1;
            SignalSource object = new SignalSource(n, String.valueOf(number));
            signalGroup.members.add(object);
            n = number;
        }
        return signalGroup;
    }
}
