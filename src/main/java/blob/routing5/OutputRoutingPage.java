/*
 * Describes the routing page of a console session: three output connector kinds with their patch
 * slots, and four input kinds with numbered channels. The constructor creates a float pref per
 * output slot under "outputpatchrouter/", registers it with the scheduler and wraps it in a
 * ScaledFloatProperty whose scale is a source list's size minus one, then files the slots in
 * outputGroups and a hidden, locked tree node. buildOutputSources and buildInputSources rebuild
 * their lists on every call, numbering entries from one counter starting at 0. inputGroups holds
 * the fixed input channel lists that rootGroups and groupsOf serve.
 */
package blob.routing5;

import blob.binding4.ScaledFloatProperty;
import blob.headamp.CommandDispatcher;
import blob.dispatch2.Registry;
import blob.patching.RoutingFactory;
import blob.ioconfig.IdIncrementerA;
import blob.ioconfig.IdIncrementerB;
import blob.ioconfig.IdIncrementerC;
import blob.ioconfig.IdIncrementerD;
import blob.layout5.MixerLayout;
import blob.mixsession.MixerBase;
import blob.model.DataModelLeaf;
import blob.model.DataModelNode;
import blob.pref.PrefFactory;
import blob.remote2.CallbackDispatcher;
import blob.remote2.TaggedCallback;
import blob.routing.DispatchAdapter;
import blob.routing13.ConnectorType;
import blob.routing13.GroupList;
import blob.routing13.LevelSource;
import blob.routing13.ConsoleRouting;
import blob.routing13.RoutingView;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.routing13.SourceBuilder;
import blob.mastersession.MasterSectionSession;
import blob.text.BuilderHelper;
import blob.text.Strings;
import blob.tree.TreeNode;
import blob.binding7.Slot;

import java.util.concurrent.atomic.AtomicInteger;

import org.dranevik.mixingstation.core.data.console.routing.vs.VirtualSoundcheck;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class OutputRoutingPage extends ConsoleRouting.Base<MasterSectionSession>
{
    /**
     * Fixed input channel lists, filled once by the constructor and returned by rootGroups and
     * groupsOf.
     */
    public final GroupList<SignalSource> inputGroups = new GroupList<>();
    /**
     * Output patch slots, one LevelSource per slot, served by levelGroups.
     */
    public final GroupList<LevelSource> outputGroups = new GroupList<>();

    @Override
    public final RoutingView.Entry[] entries()
    {
        // The numbers 0 to 2 match those given to the Analog, AVB and USB output groups built in
        // the constructor.
        return new RoutingView.Entry[]
                {
                        new RoutingView.Entry("Analog Out", 0, ConnectorType.XLR_OUT, 0),
                        new RoutingView.Entry("AVB Out", 1, ConnectorType.ETHERCON, 1),
                        new RoutingView.Entry("USB Out", 2, ConnectorType.USB_B, 2)
                };
    }

    public final GroupList<SignalSource> buildOutputSources()
    {
        // One counter is shared by every mapper and the solo entries, so ids continue across
        // groups in the order groups are filled instead of restarting per group; starting at 0 on
        // each call keeps numbering stable between calls.
        AtomicInteger counter = new AtomicInteger(0);
        final GroupList result = new GroupList();
        {
            SignalGroup mixGroup = RoutingFactory.createLabeledList("Mix", 0, null, result);
            // BusIdAllocator is given mode 5, but its result does not depend on mode.
            SourceBuilder.addSourcesDefault(mixGroup, this.host, ((MixerLayout)(this.host).model).mixBus, new BusIdAllocator(counter, 5));
        }
        // The FX send group is added only when the main bus mode is 0; later groups start wherever
        // the counter stands after this point.
        if (((MixerLayout)(this.host).model).mainBus.mode == 0)
        {
            SignalGroup fxGroup = RoutingFactory.createLabeledList("FX", 0, null, result);
            SourceBuilder.addSourcesDefault(fxGroup, this.host, ((MixerLayout)(this.host).model).fxSendBus, new CallbackDispatcher(7, counter));
        }
        {
            SignalGroup groupGroup = RoutingFactory.createLabeledList("Group", 0, null, result);
            SourceBuilder.addSourcesDefault(groupGroup, this.host, ((MixerLayout)(this.host).model).groupBus, new SourceIdAllocator(counter, 0));
        }
        {
            SignalGroup mainGroup = RoutingFactory.createLabeledList("Main", 0, null, result);
            // Stereo main and main buses share one labeled "Main" list, filled in that order.
            SourceBuilder.addSourcesDefault(mainGroup, this.host, ((MixerLayout)(this.host).model).stMainBus, new IdIncrementerA(counter, 1));
            SourceBuilder.addSourcesDefault(mainGroup, this.host, ((MixerLayout)(this.host).model).mainBus, new IdIncrementerB(counter, 1));
            // Solo L and Solo R go in a second group also titled "Main", each taking the next
            // counter value after all bus mappers, so they are always the last two ids.
            SignalGroup soloGroup = new SignalGroup("Main", 0, null);
            result.addGroup(soloGroup);
            SignalSource soloLeft = new SignalSource(counter.getAndIncrement(), "Solo L");
            soloGroup.sources.add(soloLeft);
            SignalSource soloRight = new SignalSource(counter.getAndIncrement(), "Solo R");
            soloGroup.sources.add(soloRight);
        }
        return result;
    }

    public final GroupList<SignalSource> buildInputSources()
    {
        // Same counter scheme as buildOutputSources, but "None" takes id 0 first, so bus numbering
        // continues from 1.
        AtomicInteger counter = new AtomicInteger(0);
        final GroupList result = new GroupList();
        {
            SignalGroup noneGroup = new SignalGroup("None", 0, null);
            int noneId = counter.getAndIncrement();
            SignalSource noneSrc = new SignalSource(noneId, "None");
            noneGroup.sources.add(noneSrc);
            result.addGroup(noneGroup);
        }
        {
            SignalGroup inGroup = RoutingFactory.createLabeledList("In", 0, null, result);
            SourceBuilder.addSourcesDefault(inGroup, this.host, ((MixerLayout)(this.host).model).inputBus, new TaggedCallback(6, counter));
        }
        {
            SignalGroup auxGroup = RoutingFactory.createLabeledList("Aux", 0, null, result);
            SourceBuilder.addSourcesDefault(auxGroup, this.host, ((MixerLayout)(this.host).model).auxBus, new IdIncrementerC(counter, 1));
            // Talkback sources join the Aux list right after the aux bus sources.
            SourceBuilder.addSourcesDefault(auxGroup, this.host, ((MixerLayout)(this.host).model).talkbackBus, new IdIncrementerD(counter, 1));
        }
        {
            SignalGroup mixGroup = RoutingFactory.createLabeledList("Mix", 0, null, result);
            SourceBuilder.addSourcesDefault(mixGroup, this.host, ((MixerLayout)(this.host).model).mixBus, new DispatchAdapter(7, counter));
        }
        // Same mode check as the output list, so both lists include or omit FX together.
        if (((MixerLayout)(this.host).model).mainBus.mode == 0)
        {
            SignalGroup fxGroup = RoutingFactory.createLabeledList("FX", 0, null, result);
            SourceBuilder.addSourcesDefault(fxGroup, this.host, ((MixerLayout)(this.host).model).fxSendBus, new BusIdAllocator(counter, 0));
        }
        {
            // Built directly rather than through createLabeledList and added only if the group bus
            // produced sources, so an empty group bus leaves no empty "Groups" entry.
            SignalGroup groupsGroup = new SignalGroup("Groups", 0, null);
            SourceBuilder.addSourcesDefault(groupsGroup, this.host, ((MixerLayout)(this.host).model).groupBus, new GroupIdAllocator(counter, 0));
            if (!groupsGroup.sources.isEmpty())
            {
                result.addGroup(groupsGroup);
            }
        }
        {
            SignalGroup mainGroup = RoutingFactory.createLabeledList("Main", 0, null, result);
            SourceBuilder.addSourcesDefault(mainGroup, this.host, ((MixerLayout)(this.host).model).stMainBus, new MainIdAllocator(counter, 0));
            SourceBuilder.addSourcesDefault(mainGroup, this.host, ((MixerLayout)(this.host).model).mainBus, new FxIdAllocator(counter, 0));
        }
        {
            // Solo L and Solo R are drawn last here too.
            SignalGroup soloGroup = new SignalGroup("Main", 0, null);
            result.addGroup(soloGroup);
            SignalSource soloLeft = new SignalSource(counter.getAndIncrement(), "Solo L");
            soloGroup.sources.add(soloLeft);
            SignalSource soloRight = new SignalSource(counter.getAndIncrement(), "Solo R");
            soloGroup.sources.add(soloRight);
        }
        return result;
    }

    @Override
    public final GroupList<SignalSource> rootGroups()
    {
        // The root list is the fixed input channel list, not a counter-numbered source list.
        return this.inputGroups;
    }

    @Override
    public final RoutingView.Option[] options()
    {
        // Option ids 0 to 3 match the numbers of the Analog In, AVB In, USB IN and SD IN groups
        // built in the constructor.
        return new RoutingView.Option[]
        {
            new RoutingView.Option(0, "Analog In"),
            new RoutingView.Option(1, "AVB In"),
            new RoutingView.Option(2, "USB IN"),
            new RoutingView.Option(3, "SD IN"),
        };
    }

    @Override
    public final GroupList<SignalSource> groupsAt(int kind)
    {
        // Kind 0 yields the output source list and any other value the input list; each call
        // builds a new list from a fresh counter.
        return kind == 0 ? this.buildOutputSources() : this.buildInputSources();
    }

    @Override
    public final GroupList<LevelSource> levelGroups()
    {
        return this.outputGroups;
    }

    @Override
    public final VirtualSoundcheck createSoundcheck(MixerBase<?> console, MixerSessionSettings mixerSessionSettings)
    {
        return null;
    }

    @Override
    public final GroupList<SignalSource> groupsOf(int groupId)
    {
        // If no group matches groupId the whole input list is returned; otherwise a new list
        // holding just the matched group.
        GroupList<SignalSource> groupRoot = this.inputGroups;
        SignalGroup<SignalSource> group = groupRoot.findGroupById(groupId);
        if (group == null)
        {
            return groupRoot;
        }
        else
        {
            GroupList<SignalSource> groupList2 = new GroupList<SignalSource>();
            groupList2.addGroup(group);
            return groupList2;
        }
    }

    public OutputRoutingPage(MasterSectionSession session)
    {
        super(session);
        MasterSectionSession controller = session;
        // The session model is cast to MixerLayout; its widths set how many slots and channels
        // each group gets.
        MixerLayout model = (MixerLayout) controller.model;

        DataModelNode treeNode;
        treeNode = new DataModelNode();

        Registry scheduler = this.host.scheduler;

        // --- Output sources ---
        GroupList<SignalSource> outputSources = buildOutputSources();

        // Count total output sources
        int leftCount = 0;
        // The list is built here only to be counted and is not kept.
        for (SignalGroup<SignalSource> g : outputSources.groups) {
            leftCount += g.sources.size();
        }
        // One less than the output source count, the highest zero-based position in that list;
        // with 40 sources it is 39. Each analog slot's ScaledFloatProperty gets it as its scale.
        int rightCount = leftCount - 1;

        // Analog output mapper (grouped into "Analog"); the helper advances the index
        SignalGroup analogGroup = new SignalGroup("Analog", 0, null);
        // With no update clause, the loop ends only because appendNext returns a value above i on
        // each pass; it stops once that value reaches faderWidth.
        for (int i = 0; i < ((MixerLayout) (this.host).model).faderWidth; ) {
            PrefFactory dataSource = controller.dataSource;

            StringBuilder builder = new StringBuilder();
            builder.append("outputpatchrouter/mix");
            // The pref key is "outputpatchrouter/mix", then what appendNext writes for the index,
            // then "_src".
            i = BuilderHelper.appendNext(i, 1, builder, "_src");
            Slot<Float> valueConfig = dataSource.scopedFloatPref(builder.toString(), 0.0f, null);
            scheduler.put(valueConfig);
            ScaledFloatProperty propBinding = new ScaledFloatProperty(rightCount, valueConfig);
            // The label uses i after appendNext has moved it, not the value the pass started with.
            LevelSource levelSource = new LevelSource(propBinding, null, Strings.concatWithNumber(i, "Mix "));
            analogGroup.sources.add(levelSource);
        }

        this.outputGroups.addGroup(analogGroup);
        // The slot list is also exposed in the tree as a hidden leaf named "an"; the AVB and USB
        // lists below follow the same pattern.
        DataModelLeaf analogLeaf = DataModelNode.namedFrom(analogGroup.sources, "an");
        analogLeaf.getModel().setVisible(false);
        treeNode.addContainerChild(analogLeaf, false);

        // Count total input sources
        int inputTotal = 0;
        for (SignalGroup<SignalSource> g : buildInputSources().groups) {
            inputTotal += g.sources.size();
        }
        // AVB and USB slots are scaled by the input source count minus one, unlike analog slots,
        // which use the output count; with 50 input sources the scale is 49.
        int rightCount2 = inputTotal - 1;

        // AVB output mapper (grouped into "AVB")
        SignalGroup avbGroup = new SignalGroup("AVB", 1, null);
        // 0x40 gives a fixed 64 AVB output slots, independent of the model widths; the loop again
        // relies on appendNext to advance j.
        for (int j = 0; j < 0x40; ) {
            PrefFactory avbPrefs = controller.dataSource;

            StringBuilder builder1 = new StringBuilder();
            builder1.append("outputpatchrouter/avb");
            j = BuilderHelper.appendNext(j, 1, builder1, "_src");
            Slot<Float> valueConfig2 = avbPrefs.scopedFloatPref(builder1.toString(), 0.0f, null);
            scheduler.put(valueConfig2);
            ScaledFloatProperty propBinding2 = new ScaledFloatProperty(rightCount2, valueConfig2);
            LevelSource avbSource = new LevelSource(propBinding2, null, Strings.concatWithNumber(j, "AVB "));
            avbGroup.sources.add(avbSource);
        }

        this.outputGroups.addGroup(avbGroup);
        DataModelLeaf avbLeaf = DataModelNode.namedFrom(avbGroup.sources, "avb");
        avbLeaf.getModel().setVisible(false);
        treeNode.addContainerChild(avbLeaf, false);

        // USB output mapper (grouped into "USB")
        SignalGroup usbGroup = new SignalGroup("USB", 2, null);
        // The USB slot count comes from labelWidth, the same width used for the USB input channels
        // below.
        for (int k = 0; k < model.labelWidth; ) {
            PrefFactory usbPrefs = controller.dataSource;

            StringBuilder builder2 = new StringBuilder();
            builder2.append("outputpatchrouter/usb");
            k = BuilderHelper.appendNext(k, 1, builder2, "_src");
            Slot<Float> valueConfig4 = usbPrefs.scopedFloatPref(builder2.toString(), 0.0f, null);
            scheduler.put(valueConfig4);
            ScaledFloatProperty propBinding3 = new ScaledFloatProperty(rightCount2, valueConfig4);
            LevelSource usbSource = new LevelSource(propBinding3, null, Strings.concatWithNumber(k, "USB "));
            usbGroup.sources.add(usbSource);
        }

        this.outputGroups.addGroup(usbGroup);
        DataModelLeaf usbLeaf = DataModelNode.namedFrom(usbGroup.sources, "usb");
        usbLeaf.getModel().setVisible(false);
        treeNode.addContainerChild(usbLeaf, false);

        // Key, lock and category are set on the node's model before it is attached to this page.
        TreeNode routeModel = treeNode.getModel();
        routeModel.key = "outRouting";
        routeModel.setLocked();
        routeModel.category = 0x19;
        addContainerChild(treeNode, false);

        // --- Input sources (signal list for In page) ---

        // Analog input group (expanded = true)
        SignalGroup analogInput = new SignalGroup("Analog In", 0, null);
        // Only the analog input group starts expanded.
        analogInput.expanded = true;
        this.inputGroups.addGroup(analogInput);

        // Default "None" input
        SignalSource inNone = new SignalSource(0, "None");
        analogInput.sources.add(inNone);

        // Numbered analog inputs
        for (int m = 1; m <= model.meterWidth; m++) {
            SignalSource src = new SignalSource(m, Strings.concatWithNumber(m, "In "));
            analogInput.sources.add(src);
        }

        // AVB input group
        SignalGroup avbInput = new SignalGroup("AVB In", 1, null);
        this.inputGroups.addGroup(avbInput);

        // Default "None" input
        SignalSource avbInNone = new SignalSource(0, "None");
        avbInput.sources.add(avbInNone);

        // Numbered AVB inputs (64 channels)
        for (int n = 1; n <= 0x40; n++) {
            SignalSource src = new SignalSource(n, Strings.concatWithNumber(n, "AVB "));
            avbInput.sources.add(src);
        }

        // USB input group
        SignalGroup usbInput = new SignalGroup("USB IN", 2, null);
        this.inputGroups.addGroup(usbInput);

        // Default "None" input
        SignalSource usbInNone = new SignalSource(0, "None");
        usbInput.sources.add(usbInNone);

        // Numbered USB inputs
        for (int p = 1; p <= model.labelWidth; p++) {
            SignalSource src = new SignalSource(p, Strings.concatWithNumber(p, "USB "));
            usbInput.sources.add(src);
        }

        // SD input group
        SignalGroup sdInput = new SignalGroup("SD IN", 3, null);
        this.inputGroups.addGroup(sdInput);

        // Default "None" input
        SignalSource sdInNone = new SignalSource(0, "None");
        sdInput.sources.add(sdInNone);

        // Numbered SD inputs (panWidth channels)
        for (int q = 1; q <= model.panWidth; q++) {
            SignalSource src = new SignalSource(q, Strings.concatWithNumber(q, "SD "));
            sdInput.sources.add(src);
        }
    }
}
