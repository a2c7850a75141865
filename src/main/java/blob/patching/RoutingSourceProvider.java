/*
 * Describes the routing of a fixed console layout: local inputs, port groups for channel inputs,
 * and level sources for outputs patched over "dsp". The constructor builds these lists once and
 * links each channel's input selector to the port entries in both directions. RouteListener turns
 * a selector change into a write to the chosen entry's slot, and RoutingPortEntry turns a slot
 * change back into selector values. Output source lists are rebuilt on each groupsAt call, and
 * applyParamValues is the inbound half of DspParamBinder's level encoding.
 */
package blob.patching;

import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.mixer10.MixerConsole;
import blob.layer.Log2;
import blob.mixsession.MixerBase;
import blob.phone.PhoneMenu;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.routing.ModuleFactory;
import blob.netheader.NetHeaderBase;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.dynamics2.SinkSection;
import blob.param4.Parameter2;
import blob.pref.PrefFactory;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.RoutingView;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.ConnectorType;
import blob.routing13.SourceBuilder;
import blob.routing13.ConsoleRouting;
import blob.cq.SceneCommands;
import blob.mixsession.SettingKeys;
import blob.busview.BusViewCoordinator;
import blob.e4.Pair2;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.routing.vs.VirtualSoundcheck;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class RoutingSourceProvider extends ConsoleRouting.Base<MixerBase<?>> {
    /**
     * Port entries for channel inputs, created in the constructor for groups 1 (Analog), 21
     * (Bluetooth) and 2 (SD/USB); each entry owns a parameter slot.
     */
    public final GroupList<RoutingPortEntry> analogSources;
    public final GroupList<SignalSource> localSources;
    /**
     * Level sources bound by DspParamBinder; their indices are the addresses its SysexReceiver
     * decodes.
     */
    public final GroupList<LevelSource> patchRoot = new GroupList<>();

    /**
     * Maps source choice for a channel to a (group id, entry index) pair in analogSources. choice 0
     * on a channel whose target id is 1 gives group 1, or Bluetooth group 21 for the last
     * position. choice 1 on such a channel gives group 2. Otherwise, choice 0 gives group 1, choice 1 gives group
     * 2, and any other choice gives group 0, each with the initial index.
     */
    public static Pair2<Integer, Integer> resolveRoute(int choice, MixerBase<?> mixerBase, ProcessorModule processorModule) {
        RoutingState routingState = processorModule.channelState;
        BaseChannel baseChannel = routingState.target;
        int n2 = baseChannel.id;
        int n3 = 0;
        boolean bl2 = n2 == 1;
        // Example: offset 0, count 3 and initialIndex 1 give position 1, which is not last, so
        // choice 0 returns (1, 26), the "St2 L" entry. initialIndex 2 is last and returns (21, 0).
        int position = routingState.initialIndex - baseChannel.offset;
        boolean isLast = position == baseChannel.count - 1;
        if (choice == 0) {
            if (bl2) {
                if (isLast) {
                    return new Pair2<Integer, Integer>(21, 0);
                }
                return new Pair2<Integer, Integer>(1, position * 2 + 24);
            }
            n3 = 1;
        } else if (choice == 1) {
            if (bl2) {
                int offset = mixerBase.model.auxBus.offset;
                // Counts disabled aux channels ahead of this module, stopping at the module
                // itself, so the indices of enabled channels stay packed. Example: position 2, one
                // disabled channel before it and inputBus.count 16 give (2 - 1) * 2 + 16 = 18.
                int skipped = 0;
                for (; n3 < mixerBase.model.auxBus.count; ++n3) {
                    ProcessorModule other = mixerBase.channels[offset + n3];
                    if (other == processorModule) break;
                    if (!other.enabled) {
                        ++skipped;
                    }
                }
                return new Pair2<Integer, Integer>(2, (position - skipped) * 2 + mixerBase.model.inputBus.count);
            }
            n3 = 2;
        }
        // n3 is 1 or 2 from the branches above, or 0 for any other choice; the index is
        // initialIndex unshifted.
        return new Pair2<Integer, Integer>(n3, processorModule.channelState.initialIndex);
    }

    @Override
    public final VirtualSoundcheck createSoundcheck(MixerBase<?> mixerBase, MixerSessionSettings mixerSessionSettings) {
        return null;
    }

    @Override
    public final RoutingView.Entry[] entries() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(BusViewCoordinator.createSlotItem(this, 0, 0, ConnectorType.SD_CARD));
        arrayList.add(BusViewCoordinator.createSlotItem(this, 2, 1, ConnectorType.TRS));
        arrayList.add(BusViewCoordinator.createSlotItem(this, 1, 2, ConnectorType.HEADPHONES));
        return (RoutingView.Entry[])arrayList.toArray(new RoutingView.Entry[0]);
    }

    @Override
    public final RoutingView.Option[] options() {
        return new RoutingView.Option[]{new RoutingView.Option(0, "Input")};
    }

    public RoutingSourceProvider(MixerConsole mixerConsole, SceneCommands sceneCommands) {
        super(mixerConsole);
        // Local list: one group with id 0, holding Analog (0) and SD/USB (1).
        GroupList groupList = new GroupList<>();
        SignalGroup localGroup = new SignalGroup<>("Local", 0, null);
        SignalSource analogSource = new SignalSource(0, "Analog");
        analogSource.rightFlag = true;
        ArrayList localMembers = localGroup.members;
        localMembers.add(analogSource);
        SignalSource sdUsbSource = new SignalSource(1, "SD/USB");
        sdUsbSource.rightFlag = true;
        localMembers.add(sdUsbSource);
        groupList.addGroup(localGroup);
        this.localSources = groupList;
        this.analogSources = new GroupList<>();
        SignalGroup analogGroup = new SignalGroup<>("Analog", 1, null);
        this.analogSources.addGroup(analogGroup);
        // XLR 1–16 take indices 0–15. The stereo pairs take 24–27, the indices resolveRoute
        // produces as position * 2 + 24.
        for (int i = 0; i < 16; ++i) {
            analogGroup.members.add(new RoutingPortEntry(i, "XLR " + (i + 1)));
        }
        analogGroup.members.add(new RoutingPortEntry(24, "St1 L"));
        analogGroup.members.add(new RoutingPortEntry(25, "St1 R"));
        analogGroup.members.add(new RoutingPortEntry(26, "St2 L"));
        analogGroup.members.add(new RoutingPortEntry(27, "St2 R"));
        SignalGroup bluetoothGroup = new SignalGroup<>("Bluetooth", 21, "BT");
        bluetoothGroup.members.add(new RoutingPortEntry(0, "L"));
        bluetoothGroup.members.add(new RoutingPortEntry(1, "R"));
        SignalGroup sdUsbGroup = ModuleFactory.wrapList(this.analogSources, bluetoothGroup, "SD/USB", 2, "D");
        this.analogSources.addGroup(sdUsbGroup);
        // SD/USB entries 0–23 are the targets of resolveRoute's choice-1 indices.
        for (int i = 0; i < 24; ++i) {
            sdUsbGroup.members.add(new RoutingPortEntry(i, String.valueOf(i + 1)));
        }
        SignalGroup usbGroup = new SignalGroup<>("USB/SD", 0, null);
        for (int i = 0; i < ((PhoneMenu)mixerConsole.model).digitCount * 2; ++i) {
            // Entries get index 5136 + i and names counting from 17; SysexReceiver reaches only
            // 5136–5143, the first eight.
            usbGroup.members.add(LevelSource.createWithValues(i + 5136, 0, 0, String.valueOf(i + 17)));
        }
        SignalGroup altGroup = ModuleFactory.wrapList(this.patchRoot, usbGroup, "Alt out", 2, null);
        for (int i = 0; i < ((PhoneMenu)mixerConsole.model).leadingSpacing; ++i) {
            // Alt outputs are indexed from 4878 and lettered from A through the character code;
            // SysexReceiver reaches 4878 and 4879.
            altGroup.members.add(LevelSource.createWithValues(i + 4878, 0, 0, "ALT " + (char)(i + 65)));
        }
        SignalGroup headphoneGroup = ModuleFactory.wrapList(this.patchRoot, altGroup, "Headphone", 1, null);
        ArrayList headphoneMembers = headphoneGroup.members;
        for (int i = 0; i < ((PhoneMenu)mixerConsole.model).phones.count; ++i) {
            StringBuilder stringBuilder = new StringBuilder("Phones ");
            stringBuilder.append(i + 1).append(" L");
            // Each headphone output adds L at 4880 + 2i and R at 4881 + 2i, so phones 1 and 2 fill
            // 4880–4883, the range SysexReceiver accepts.
            headphoneMembers.add(LevelSource.createWithValues(i * 2 + 4880, 0, 0, stringBuilder.toString()));
            headphoneMembers.add(LevelSource.createWithValues(i * 2 + 4881, 0, 0, "Phones " + (i + 1) + " R"));
        }
        this.patchRoot.addGroup(headphoneGroup);
        for (SignalGroup<RoutingPortEntry> group : this.analogSources.groups) {
            for (Object member : group.members) {
                RoutingPortEntry entry = (RoutingPortEntry)member;
                // context and owner are set before the listener is added, because onValueChanged
                // reads both.
                entry.context = mixerConsole;
                entry.owner = group;
                PrefFactory prefFactory = mixerConsole.dataSource;
                // The slot key is formed from 2317, the entry index and the group id, so equal
                // indices in different groups get different slots.
                entry.paramHandle = prefFactory.resourcePref(0, NetHeaderBase.formatTriple(2317, entry.index, group.id));
                entry.paramHandle.addListener(entry);
                mixerConsole.scheduler.put(entry.paramHandle);
            }
        }
        for (ProcessorModule processorModule : mixerConsole.channels) {
            SinkSection[] sinks = processorModule.settings.taps;
            // Channels without taps get no listener, matching RoutingPortEntry, which returns
            // early on empty taps.
            if (sinks.length == 0) continue;
            // The second slot of the first tap's first source holds the choice that resolveRoute
            // reads.
            sinks[0].sources[0].secondSlot().addListener(new RouteListener(processorModule));
        }
    }

    @Override
    public final boolean supportsFullRouting() {
        return false;
    }

    /**
     * listenIndex is the left listen index. The right uses the same value with the sign bit set, so 57
     * becomes 57 | 0x80000000.
     */
    public final GroupList<SignalSource> buildMixSources(int listenIndex) {
        GroupList groupList = new GroupList<>();
        SignalGroup noneGroup = new SignalGroup<>("None", 0, null);
        SignalSource noneSource = new SignalSource(0, "None");
        noneGroup.members.add(noneSource);
        groupList.addGroup(noneGroup);
        SignalGroup mixesGroup = RoutingFactory.createLabeledList("Mixes", 7, "Mix", groupList);
        MixerBase<?> mixerBase = this.mixer;
        SourceBuilder.addSourcesDefault(mixesGroup, mixerBase, mixerBase.model.mixBus, new Log2(27));
        mixerBase = this.mixer;
        SourceBuilder.addSourcesDefault(mixesGroup, mixerBase, mixerBase.model.mainBus, new Log2(27));
        SignalGroup listenGroup = new SignalGroup<>("Listen", 11, "");
        SignalSource leftSource = new SignalSource(listenIndex, "L");
        ArrayList listenMembers = listenGroup.members;
        listenMembers.add(leftSource);
        // Integer.MIN_VALUE has only bit 31 set, so the OR changes only the sign bit. listenIndex
        // 0 therefore gives a right entry equal to Integer.MIN_VALUE.
        listenMembers.add(new SignalSource(listenIndex | Integer.MIN_VALUE, "R"));
        groupList.addGroup(listenGroup);
        return groupList;
    }

    public final Pair2<Integer, Integer> resolveRouteFor(int listenIndex, ProcessorModule processorModule) {
        return RoutingSourceProvider.resolveRoute(listenIndex, this.mixer, processorModule);
    }

    /**
     * Built fresh on every call. Group ids are 7 (mix, main and aux sources) and 14 (FX returns);
     * PairCursor looks groups up by these ids using a source's level.
     */
    public final GroupList<SignalSource> buildChOutSources() {
        GroupList groupList = new GroupList<>();
        SignalGroup chOutGroup = RoutingFactory.createLabeledList("Ch out", 7, "Mix", groupList);
        MixerBase<?> mixerBase = this.mixer;
        SourceBuilder.addSourcesDefault(chOutGroup, mixerBase, mixerBase.model.mixBus, new Log2(27));
        mixerBase = this.mixer;
        SourceBuilder.addSourcesDefault(chOutGroup, mixerBase, mixerBase.model.mainBus, new Log2(27));
        Bus bus = new Bus(this.mixer.model.auxBus);
        bus.type = 2;
        SourceBuilder.addSourcesDefault(chOutGroup, this.mixer, bus, new Log2(27));
        SignalGroup fxGroup = RoutingFactory.createLabeledList("FX Rtn", 14, "FX", groupList);
        mixerBase = this.mixer;
        SourceBuilder.addSourcesDefault(fxGroup, mixerBase, mixerBase.model.fxReturnBus, new ModuleFactory(20));
        return groupList;
    }

    @Override
    public final GroupList<SignalSource> groupsAt(int output) {
        // Output 0 gets channel-output sources, 1 gets Listen 57 and 2 gets Listen 0; any other
        // output returns null.
        if (output != 0) {
            if (output != 1) {
                if (output != 2) {
                    return null;
                }
                return this.buildMixSources(0);
            }
            return this.buildMixSources(57);
        }
        return this.buildChOutSources();
    }

    @Override
    public final GroupList<SignalSource> groupsOf(int n) {
        // Returns the same local list for every n.
        return this.localSources;
    }

    @Override
    public final GroupList<LevelSource> levelGroups() {
        return this.patchRoot;
    }

    /**
     * Modes 8, 12 and 15 store level mode - 1 with bit 31 set in balance. Example: mode 12 and
     * data 3 give level 11 and balance 3 | 0x80000000. Other modes are stored unchanged.
     */
    public static void applyParamValues(int mode, int data, LevelSource levelSource) {
        int level = mode;
        int balance = data;
        if (mode == 8 || mode == 15 || mode == 12) {
            balance |= Integer.MIN_VALUE;
            --level;
        }
        // A null origin keeps DspParamBinder's listeners from sending the value back. Level goes
        // first because those listeners read both slots.
        levelSource.level.set(level, null);
        levelSource.balance.set(balance, null);
    }

    /**
     * Watches one channel's input choice and writes the channel's index into the slot of the port
     * entry that the choice resolves to.
     */
    public final class RouteListener implements Callback {
        public final ProcessorModule paramValueKey;

        public RouteListener(ProcessorModule processorModule) {
            this.paramValueKey = processorModule;
        }

        @Override
        public final void onValueChanged(Object object, Object origin) {
            Integer integer = (Integer)object;
            if (origin == null) {
                return;
            }
            RoutingSourceProvider routingSourceProvider = RoutingSourceProvider.this;
            ProcessorModule processorModule = this.paramValueKey;
            Pair2<Integer, Integer> pair = routingSourceProvider.resolveRouteFor(integer.intValue(), processorModule);
            int n = pair.first;
            int n2 = pair.second;
            // Both the group id and the entry index must match; when nothing matches, no slot is
            // written.
            for (SignalGroup<RoutingPortEntry> group : routingSourceProvider.analogSources.groups) {
                if (group.id != n) continue;
                for (Object member : group.members) {
                    RoutingPortEntry entry = (RoutingPortEntry)member;
                    if (entry.index != n2) continue;
                    Slot slot = processorModule.settingsState.getSlot(SettingKeys.retTrim);
                    Parameter2 parameter = slot.getParameter();
                    // The return trim is reset to its default on each route change, as
                    // RoutingPortEntry also does.
                    slot.set(parameter.fromLinear(parameter.getDefaultValue()), null);
                    // Example: channel index 3 stores 5891 (0x1703), which RoutingPortEntry
                    // decodes back to 3; the entry itself is passed as the origin.
                    entry.paramHandle.set(processorModule.channelState.index + 5888, entry);
                    return;
                }
            }
        }
    }
}
