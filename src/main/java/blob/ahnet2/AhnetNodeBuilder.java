/*
 * Creates and looks up the named state nodes of a console model in a shared NodeRegistry, which
 * keeps one node per name. Names are built by buildName from a prefix, a middle part, a 1-based
 * number and an optional suffix. Helpers turn a bus and a channel index into that number using the
 * library offsets, stereo pairing and the stMain and mono channels of the context. Most create
 * methods go through createNode, which registers a new DungeonState only when the name is new.
 * Subclasses supply the model-specific builders declared abstract, and several hooks return null
 * here.
 */
package blob.ahnet2;

import blob.allenheath.PrimaryTable;
import blob.allenheath.SecondaryTable;
import blob.avantis.ContextHolder;
import blob.text.Strings;
import blob.parameters2.ParameterCalculator;
import blob.codes.EmptyStrings;
import blob.codes.ZeroCodes;
import blob.command.AhnetSendMessageCommand;
import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;
import blob.effects.quad.EffectBase;
import blob.adapter2.EqBandAdapter;
import blob.filelibrary.FileLibrary;
import blob.format.SerialHelper;
import blob.fxpanel.ObjectFactory;
import blob.keys.KeyResolver;
import blob.layout6.BaseLayout;
import blob.mixaddr.BaseAddresses;
import blob.mixaddr.NullAddresses;
import blob.mixaddr.ParamAddresses;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.netheader.MultiFactory;
import blob.nodes.EntryNode;
import blob.nodes.FaderNode;
import blob.params.Accessor;
import blob.params.BandParams;
import blob.params.SidechainSource;
import blob.layouts2.WrappedPageTable;
import blob.singleton.Singleton;
import blob.strings.StringDecoder;
import blob.text.IndexedEntry;

import java.util.ArrayList;

/**
 * Generic over the console context T; the naming helpers read its buses, stMain and mono settings,
 * enabled flag and library.
 */
@Singleton("ahObj")
public abstract class AhnetNodeBuilder<T extends EffectBase> {
    /**
     * Name fragments are decoded once when the class loads; the public and protected ones can also
     * be read by subclasses and other classes.
     */
    public static final String KEY_16391808100560 = StringDecoder.decode(-16391808100560L);
    private static final String KEY_16456232610000 = StringDecoder.decode(-16456232610000L);
    private static final String KEY_16550721890512 = StringDecoder.decode(-16550721890512L);
    private static final String KEY_16653801105616 = StringDecoder.decode(-16653801105616L);
    private static final String KEY_16739700451536 = StringDecoder.decode(-16739700451536L);
    protected static final String KEY_16834189732048 = StringDecoder.decode(-16834189732048L);
    protected static final String KEY_16890024306896 = StringDecoder.decode(-16890024306896L);
    private static final String KEY_16967333718224 = StringDecoder.decode(-16967333718224L);
    private static final String KEY_17053233064144 = StringDecoder.decode(-17053233064144L);
    private static final String KEY_17143427377360 = StringDecoder.decode(-17143427377360L);
    private static final String KEY_17242211625168 = StringDecoder.decode(-17242211625168L);
    private static final String KEY_17302341167312 = StringDecoder.decode(-17302341167312L);
    private static final String KEY_17349585807568 = StringDecoder.decode(-17349585807568L);
    private static final String KEY_17422600251600 = StringDecoder.decode(-17422600251600L);
    public static final String KEY_17448370055376 = StringDecoder.decode(-17448370055376L);
    protected static final String KEY_17517089532112 = StringDecoder.decode(-17517089532112L);
    protected static final String KEY_17572924106960 = StringDecoder.decode(-17572924106960L);
    private static final String KEY_17641643583696 = StringDecoder.decode(-17641643583696L);
    private static final String KEY_17697478158544 = StringDecoder.decode(-17697478158544L);
    protected static final String KEY_17787672471760 = StringDecoder.decode(-17787672471760L);
    private static final String KEY_17839212079312 = StringDecoder.decode(-17839212079312L);
    protected static final String KEY_17912226523344 = StringDecoder.decode(-17912226523344L);
    protected static final String KEY_17976651032784 = StringDecoder.decode(-17976651032784L);
    private static final String KEY_18062550378704 = StringDecoder.decode(-18062550378704L);
    private static final String KEY_18114089986256 = StringDecoder.decode(-18114089986256L);
    private static final String KEY_18157039659216 = StringDecoder.decode(-18157039659216L);
    public static final String KEY_18247233972432 = StringDecoder.decode(-18247233972432L);
    public static final String KEY_18320248416464 = StringDecoder.decode(-18320248416464L);
    public static final String KEY_18388967893200 = StringDecoder.decode(-18388967893200L);
    public static final String KEY_18419032664272 = StringDecoder.decode(-18419032664272L);
    private static final String KEY_18466277304528 = StringDecoder.decode(-18466277304528L);
    public static final String KEY_18496342075600 = StringDecoder.decode(-18496342075600L);
    /**
     * Every name resolved through this builder is stored here, so builders that share one registry
     * also share nodes and ids.
     */
    protected final NodeRegistry registry;
    protected final T context;

    /**
     * Joins str and str2, then the zero-based i as i + 1 formatted by SerialHelper.pad2, then str3
     * only when it is not null. Index 0 therefore appears as number 1. Callers pass null for names
     * that end in the number.
     */
    public static String buildName(String str, String str2, int i, String str3) {
        if (str3 == null) {
            return ObjectFactory.builderOf(str, str2).append(SerialHelper.pad2(i + 1)).toString();
        }
        return ObjectFactory.builderOf(str, str2).append(SerialHelper.pad2(i + 1)).append(str3).toString();
    }

    public abstract Accessor createGroupNode(Bus bus, int i, int i2);

    /**
     * Both methods ask the library to map a channel of the bus; getOffset asks for channel 0, and
     * buildIndexedName adds that to the channel index.
     */
    public int getChannelIndex(Bus bus, int i) {
        return this.context.library.getOffsetFor(i, bus);
    }

    public final int getOffset(Bus bus) {
        return this.context.library.getOffsetFor(0, bus);
    }

    /**
     * Only bus types 0 and 4 to 7 produce a result; any other type returns null. Type 0 builds its
     * name from i3 + 1 and channel i, and registers the node with index i. Types 4 to 7 build the
     * name with buildIndexedName and register with i2. The returned EmptyStrings is filled from
     * the registry node through copyFrom.
     */
    public final EmptyStrings createSlotNode(Bus bus, int i, int i2, int i3) {
        EmptyStrings emptyStrings;
        int type = bus.type;
        if (type == 0) {
            String appendTimestamp = MultiFactory.appendTimestamp(-12973014132944L, new StringBuilder().append(StringDecoder.decode(-12938654394576L)).append(i3 + 1));
            emptyStrings = new EmptyStrings();
            emptyStrings.copyFrom(createNode(buildName(appendTimestamp, StringDecoder.decode(-12985899034832L), i, StringDecoder.decode(-13050323544272L)), i));
            return emptyStrings;
        } else if (type != 4 && type != 5 && type != 6 && type != 7) {
            return null;
        } else {
            emptyStrings = new EmptyStrings();
            emptyStrings.copyFrom(createNode(buildIndexedName(StringDecoder.decode(-12899999688912L), bus, i, StringDecoder.decode(-13119043021008L)), i2));
            return emptyStrings;
        }
    }

    /**
     * Buses are matched by identity against the context's bus fields in this order, and input and
     * aux share one name. A bus matching none of them is still named when its type is 6. Otherwise
     * the method throws a RuntimeException that includes the bus and its label, and so do
     * getParamName, createBinding and createLinkNode.
     */
    public String getTypeName(Bus bus) {
        T t = this.context;
        if (bus == t.inputBus || bus == t.auxBus) {
            return StringDecoder.decode(-15219282028752L);
        }
        if (bus == t.groupBus) {
            return StringDecoder.decode(-15283706538192L);
        }
        if (bus == t.stGroup) {
            return StringDecoder.decode(-15369605884112L);
        }
        if (bus == t.fxSendBus) {
            return StringDecoder.decode(-15464095164624L);
        }
        if (bus == t.stFxSend) {
            return StringDecoder.decode(-15558584445136L);
        }
        if (bus == t.fxReturnBus) {
            return StringDecoder.decode(-15661663660240L);
        }
        if (bus == t.mixBus) {
            return StringDecoder.decode(-15743268038864L);
        }
        if (bus == t.stereoMix) {
            return StringDecoder.decode(-15820577450192L);
        }
        if (bus == t.matrixBus) {
            return StringDecoder.decode(-15906476796112L);
        }
        if (bus == t.stMatrix) {
            return StringDecoder.decode(-15996671109328L);
        }
        if (bus == t.dcaBus) {
            return StringDecoder.decode(-16095455357136L);
        }
        if (bus == t.monitor) {
            return StringDecoder.decode(-16151289931984L);
        }
        // This check comes after the named buses, so a type-6 bus that is also one of them keeps
        // that bus's name.
        if (bus.type == 6) {
            return StringDecoder.decode(-16224304376016L);
        }
        throw new RuntimeException(StringDecoder.decode(-16284433918160L) + bus + StringDecoder.decode(-16383218165968L) + bus.label);
    }

    /**
     * Gets or creates, with index -1, the node named by the bus type plus a fixed suffix. It wraps
     * that node with the context, bus and channel i.
     */
    public ParameterCalculator createBinding(Bus bus, int i) {
        String str = getTypeName(bus).concat(StringDecoder.decode(-12045301197008L));
        DungeonStateView node = this.registry.getNode(str);
        return new ParameterCalculator(this.context, node, bus, i);
    }

    /**
     * Channels of stMain keep their index; all others are placed after stMain, and the mono bus
     * and the buses after it are shifted further. Example: stMain has 2 channels, mono.count is 1
     * and enabled is false. Mono channel 0 gives 0 + 2 + 1 = 3, and channel 0 of another bus gives
     * 0 + 2 + 2 = 4. With mono.count 0, that other channel gives 2.
     */
    private int computeOffset(int i, Bus bus) {
        if (bus == this.context.stMain) {
            return i;
        }
        int channelCount = i + this.context.stMain.getChannelCount();
        if (bus == this.context.mono) {
            T t = this.context;
            if (t.enabled || t.mono.count != 1) {
                return channelCount;
            }
            return channelCount + 1;
        } else if (this.context.mono.count > 0) {
            channelCount += 2;
        }
        return channelCount;
    }

    /**
     * Fixed-name lookups like this create the node with index -1 on the first call and return the
     * same node afterwards.
     */
    public DungeonStateView createRootNode() {
        return this.registry.getNode(StringDecoder.decode(-11890682374352L));
    }

    public DungeonStateView createSyncNode() {
        return this.registry.getNode(StringDecoder.decode(-12131200542928L));
    }

    public DungeonStateView createPanNode() {
        return this.registry.getNode(StringDecoder.decode(-11942221981904L));
    }

    public final NodeRegistry getRegistry() {
        return this.registry;
    }

    /**
     * Types 0 and 1 register new nodes with index i, types 2 and 4 to 7 with i2, and any other
     * type returns null. For type 2, bus.stereo chooses the middle part of the name.
     */
    public EntryNode createEntryNodes(Bus bus, int i, int i2) {
        EntryNode entryNode = new EntryNode();
        int type = bus.type;
        if (type == 0) {
            String buildName = buildName(StringDecoder.decode(-13187762497744L), StringDecoder.decode(-13222122236112L), i, null);
            entryNode.copyFrom(createNode(buildName, i));
            return entryNode;
        } else if (type == 1) {
            // Type-1 channels are numbered after all input channels, two per channel. With 64
            // inputs, i = 3 gives 3 * 2 + 64 = 70, which is written as number 71.
            String buildName2 = buildName(StringDecoder.decode(-13286546745552L), StringDecoder.decode(-13320906483920L), i * 2 + this.context.inputBus.count, null);
            entryNode.copyFrom(createNode(buildName2, i));
            return entryNode;
        } else if (type == 4 || type == 5 || type == 6 || type == 7) {
            String str = StringDecoder.decode(-13385330993360L);
            entryNode.copyFrom(createNode(buildIndexedName(str, bus, i, StringDecoder.decode(-13419690731728L)), i2));
            return entryNode;
        } else if (type != 2) {
            return null;
        } else {
            String buildName3 = buildName(StringDecoder.decode(-13488410208464L), StringDecoder.decode(bus.stereo ? -13522769946832L : -13625849161936L), i, null);
            entryNode.copyFrom(createNode(buildName3, i2));
            return entryNode;
        }
    }

    /**
     * The name is built by EqBandAdapter.appendEncoded from a fixed code and i, looked up with
     * index -1 and wrapped in BaseAddresses.
     */
    public BaseAddresses createIntNode(int i) {
        String appendEncoded = EqBandAdapter.appendEncoded(-12307294202064L, new StringBuilder(), i, 1);
        DungeonStateView node = this.registry.getNode(appendEncoded);
        return new BaseAddresses(node);
    }

    /**
     * Unlike createIntNode, a new node here is registered with index i2.
     */
    public DungeonStateView createIndexedNodeB(int i, int i2) {
        String appendEncoded = EqBandAdapter.appendEncoded(-14660936280272L, new StringBuilder(), i, 1);
        return createNode(appendEncoded, i2);
    }

    public DungeonStateView createMainNode() {
        return this.registry.getNode(StringDecoder.decode(-14506317457616L));
    }

    public final DungeonStateView createNamedNode(int i, int i2) {
        String buildName = buildName(StringDecoder.decode(-14733950724304L), StringDecoder.decode(-14802670201040L), i, StringDecoder.decode(-14849914841296L));
        return createNode(buildName, i2);
    }

    public DungeonStateView createIndexedNodeC(int i, int i2) {
        String appendEncoded = EqBandAdapter.appendEncoded(-14596511770832L, new StringBuilder(), i, 1);
        return createNode(appendEncoded, i2);
    }

    public final DungeonStateView createLinkNode(Bus bus, int i, int i2) {
        return createNode(getParamName(StringDecoder.decode(-12509157664976L), bus, i), i2);
    }

    public String getPrefix() {
        return StringDecoder.decode(-14918634318032L);
    }

    /**
     * The number comes from computeOffset, and bus.stereo picks the suffix.
     */
    public final DungeonStateView createLevelNode(int i, int i2, Bus bus) {
        int computeOffset = computeOffset(i, bus);
        return createNode(buildName(StringDecoder.decode(-14321633863888L), StringDecoder.decode(-14411828177104L), computeOffset, StringDecoder.decode(bus.stereo ? -14471957719248L : -14497727523024L)), i2);
    }

    /**
     * This hook, getIdentity, getOptionInfo, createOptionalA and createOptionalB return null
     * unless a subclass overrides them, so callers must handle null.
     */
    public ParamAddresses getSendInfo(int i) {
        return null;
    }

    /**
     * z picks both the middle part and the suffix; i2 is used only when the name is new.
     * createSelectNode follows the same pattern.
     */
    public final DungeonStateView createMuteNode(int i, boolean z, int i2) {
        return createNode(buildName(StringDecoder.decode(-14008101251280L), StringDecoder.decode(z ? -14098295564496L : -14197079812304L), i, StringDecoder.decode(z ? -14287274125520L : -14313043929296L)), i2);
    }

    public final DungeonStateView createSceneNode() {
        return this.registry.getNode(StringDecoder.decode(-14965878958288L));
    }

    public final DungeonStateView createSelectNode(int i, boolean z, int i2) {
        return createNode(buildName(StringDecoder.decode(-13720338442448L), StringDecoder.decode(z ? -13810532755664L : -13896432101584L), i, StringDecoder.decode(z ? -13973741512912L : -13999511316688L)), i2);
    }

    /**
     * Produces prefix + type name + (number + 1) + one of three endings. Only type-6 buses pass
     * their index through computeOffset. The stereo ending is used for stereo buses that are not
     * type 1. Other buses get one ending for input and aux and another for everything else.
     */
    public final String getParamName(String str, Bus bus, int i) {
        MixerModel mixerModel = this.context;
        int otherBus = bus != mixerModel.inputBus && bus != mixerModel.auxBus ? 1 : 0;
        int number = bus.type == 6 ? computeOffset(i, bus) : i;
        boolean stereo = bus.stereo;
        boolean stereoSuffix = bus.type != 1 ? stereo : false;
        return Strings.builderOf(str).append(getTypeName(bus)).append(SerialHelper.pad2(number + 1))
                .append(StringDecoder.decode(stereoSuffix ? -15180627323088L : otherBus != 0 ? -15206397126864L : -15214987061456L)).toString();
    }

    /**
     * Adds the bus base offset, and stereo buses that are not type 6 take two slots per channel.
     * Example: with offset 10, stereo i = 3 gives 3 * 2 + 10 = 16, written as 17. A non-stereo bus
     * with the same values gives 13, written as 14.
     */
    public final String buildIndexedName(String str, Bus bus, int i, String str2) {
        int offset = getOffset(bus);
        if (bus.stereo && bus.type != 6) {
            i = (i * 2) + offset;
        } else {
            i += offset;
        }
        return buildName(str, StringDecoder.decode(-15124792748240L), i, str2);
    }

    public DungeonStateView createGlobalNode() {
        return this.registry.getNode(StringDecoder.decode(-15038893402320L));
    }

    public abstract DungeonState createState();

    public abstract BandParams createEqNode(Bus bus, int i, int i2);

    public abstract BandParams createDynNode(Bus bus, int i, int i2);

    public abstract ZeroCodes createMixNode(Bus bus, int i, int i2);

    /**
     * The library settings are cast to ArrayList, so any other list type throws
     * ClassCastException.
     */
    public final int countConnections(Bus bus, int i) {
        return FileLibrary.offsetOf(bus, i, (ArrayList) this.context.library.settings);
    }

    public abstract FaderNode createFaderNode(Bus bus, int i, int i2);

    public abstract ParamAddresses createRouteNode(Bus bus, int i, int i2);

    public abstract ZeroCodes createSelectMixNode(Bus bus, int i, int i2);

    /**
     * Every i wraps the same fixed-name node, and only the IndexedEntry differs.
     */
    public final ParamAddresses createIndexedNode(int i) {
        return new IndexedEntry(getNode(StringDecoder.decode(-11985171654864L)), i);
    }

    public abstract SidechainSource createKeyNode(Bus bus, int i, int i2);

    public abstract <X extends DungeonStateView> X createCustomNode(Bus bus, int i, int i2);

    public abstract <X extends DungeonStateView> X createExtendedNode(Bus bus, int i, int i2);

    public abstract <X extends DungeonStateView> X createGenericNode(Bus bus, int i, int i2);

    public ContextHolder getIdentity() {
        return null;
    }

    public final DungeonStateView getNode(String str) {
        return this.registry.getNode(str);
    }

    /**
     * createState must return an object that is also a KeyResolver, or the final cast throws. The
     * registered node is the plain DungeonState from createNode, and it is handed to the subclass
     * state through copyFrom.
     */
    public final KeyResolver createParamNode(Bus bus, int i, int i2) {
        DungeonState state = createState();
        state.copyFrom(createNode(buildIndexedName(StringDecoder.decode(-11585739696336L), bus, i, StringDecoder.decode(-11641574271184L)), i2));
        return (KeyResolver) state;
    }

    public NullAddresses createInfoNode() {
        return new NullAddresses(getNode(StringDecoder.decode(-12221394856144L)));
    }

    /**
     * If the name is already registered with a node of another class, that node comes back and the
     * caller's use of it as X throws ClassCastException.
     */
    public final <X extends DungeonStateView> X getOrCreateNode(String str, X x) {
        return this.registry.getOrAddNode(str, -1, x);
    }

    public final WrappedPageTable createMeterNode() {
        return new WrappedPageTable(getNode(StringDecoder.decode(-11478365513936L)));
    }

    public abstract BaseLayout createSettings();

    /**
     * This is the common path for the name-based builders; the new DungeonState is kept only if
     * the name was unseen.
     */
    public final DungeonStateView createNode(String str, int i) {
        NodeRegistry nodeRegistry = this.registry;
        return nodeRegistry.getOrAddNode(str, i, new DungeonState());
    }

    /**
     * Only builds the name; nothing is registered.
     */
    public final String buildNumberName(int i) {
        return buildName(StringDecoder.decode(-11710293747920L), StringDecoder.decode(-11757538388176L), i, StringDecoder.decode(-11821962897616L));
    }

    /**
     * This method and createCounterNode look up with index -1, unlike createIndexedNodeB and
     * createIndexedNodeC.
     */
    public final DungeonStateView createNumberNode(int i) {
        String appendEncoded = EqBandAdapter.appendEncoded(-12599351978192L, new StringBuilder(), i, 1);
        return this.registry.getNode(appendEncoded);
    }

    public final DungeonStateView createCounterNode(int i) {
        String appendEncoded = EqBandAdapter.appendEncoded(-12762560735440L, new StringBuilder(), i, 1);
        return this.registry.getNode(appendEncoded);
    }

    public final <X extends DungeonStateView> X getOrCreateIndexedNode(String str, int i, X x) {
        return this.registry.getOrAddNode(str, i, x);
    }

    public final DungeonStateView createIndexedNode(int i, int i2) {
        String buildName = buildName(StringDecoder.decode(-12358833809616L), StringDecoder.decode(-12444733155536L), i, null);
        return createNode(buildName, i2);
    }

    public AhnetSendMessageCommand getOptionInfo(int i) {
        return null;
    }

    public PrimaryTable createOptionalA(Bus bus, int i, int i2) {
        return null;
    }

    public SecondaryTable createOptionalB(Bus bus, int i, int i2) {
        return null;
    }

    /**
     * Only stores the registry and context; no node exists until a builder method runs.
     */
    public AhnetNodeBuilder(NodeRegistry nodeRegistry, T t) {
        this.registry = nodeRegistry;
        this.context = t;
    }
}
