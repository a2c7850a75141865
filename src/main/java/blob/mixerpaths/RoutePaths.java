/*
 * Implements ChannelPaths for one channel route module: most accessors return null, and the rest
 * build paths from decoded fragments around the same four parts. Those parts are routeName (the
 * module's own bus type), channelTag (the target bus type), channelIndex (the module index) and
 * adjustIndex (the slot). For stereo type 4 buses, both index methods double the value and add the
 * project layout's side offset. caption, titleText, placeholderText, name and subtitleText use
 * only routeName and channelIndex and pass the builder to PathFormat.finish. formatValue,
 * formatLabel, shortLabel and groupLabel use all four parts.
 */
package blob.mixerpaths;

import blob.strips4.ChannelStrip;
import blob.dispatch2.AbstractElement;
import blob.format.PathFormat;
import blob.paths3.ChannelPaths;
import blob.mixer20.Bus;
import blob.strings.StringDecoder;
import blob.e4.Pair2;

/**
 * Paths for a channel route, built from the bus type, the channel index and
 * the slot; every path not listed here is null.
 */
public final class RoutePaths extends AbstractElement implements ChannelPaths {

    static {
        StringDecoder.decode(-74932212345040L);
        StringDecoder.decode(-74996636854480L);
    }

    public RoutePaths(ChannelStrip<?> mixer) { super(mixer); }

    /** Bus part of a slot path; null for types without one. */
    public static String channelTag(Bus bus) {
        // Only types 2, 4 and 7 have a tag; the callers append the result directly while building
        // a path, without checking for null.
        return switch (bus.type) {
            case 2  -> StringDecoder.decode(-74880672737488L);
            case 4  -> StringDecoder.decode(-74854902933712L);
            case 7  -> StringDecoder.decode(-74902147573968L);
            default -> null;
        };
    }

    @Override public String bankInfoPath() { return null; }

    /** Channel index used in paths; stereo type 4 buses take two slots per channel. */
    public final int channelIndex() {
        ChannelStrip<?> module = source;
        Bus bus = module.bus;
        // The decision uses the module's own bus, not the bus a path targets. For example, a
        // stereo type 4 module with index 3 and side offset 1 gives 3 * 2 + 1 = 7. Mono type 4 and
        // every other type give the index unchanged.
        if (bus.type != 4) {
            return module.index;
        }
        if (bus.stereo) {
            int side = module.project.layout.sideOffset;
            return module.index * 2 + side;
        }
        return module.index;
    }

    @Override public String rangeText(int idx, int enabled) { return null; }

    @Override public String keyLabel() { return null; }

    /** Route part of the path for the module's bus type; null for types without one. */
    public final String routeName() {
        // The fragment depends on the module's bus, not on a target bus. Type 6 picks between two
        // fragments depending on whether the bus has a parent.
        Bus bus = source.bus;
        return switch (bus.type) {
            case 0  -> StringDecoder.decode(-74678809274576L);
            case 1  -> StringDecoder.decode(-74700284111056L);
            case 3  -> StringDecoder.decode(-74730348882128L);
            case 4  -> StringDecoder.decode(-74764708620496L);
            case 6  -> bus.parent != null
                        ? StringDecoder.decode(-74803363326160L)
                        : StringDecoder.decode(-74824838162640L);
            case 7  -> StringDecoder.decode(-74781888489680L);
            case 8  -> StringDecoder.decode(-74837723064528L);
            default -> null;
        };
    }

    @Override public String linkText() { return null; }

    @Override public String traceKey(int srCh) { return null; }

    @Override public String formatValue(int srIdx, Bus newLoc) {
        // Target types 7 and 2 get no value path. Any other target yields prefix, routeName, tag,
        // channelIndex and adjusted slot, joined by fixed fragments.
        if (newLoc.type != 7 && newLoc.type != 2) {
            return StringDecoder.decode(-74446881040592L) + routeName() + StringDecoder.decode(-74511305550032L)
                 + channelTag(newLoc) + StringDecoder.decode(-74519895484624L)
                 + channelIndex() + StringDecoder.decode(-74545665288400L) + adjustIndex(srIdx, newLoc);
        }
        return null;
    }

    @Override public String caption() {
        // This has the same shape as titleText, placeholderText, name and subtitleText; only the
        // decoded fragments and the coded argument to PathFormat.finish differ.
        return PathFormat.finish(-74090398755024L,
                new StringBuilder().append(StringDecoder.decode(-73965844703440L)).append(routeName())
                .append(StringDecoder.decode(-74030269212880L)).append(channelIndex()));
    }

    @Override public String meterText(int idx, int sub) { return null; }

    @Override public String sendText(int idx, int sub) { return null; }

    @Override public String matrixPath() { return null; }

    /** Slot index in paths: doubled plus side offset for stereo type 4, always 0 for type 6. */
    public final int adjustIndex(int srIdx, Bus bus) {
        // The stereo test reads the target bus, but the side offset comes from the source module's
        // project layout. For example, a stereo type 4 bus with srIdx 2 and side offset 0 gives 4.
        // Type 6 always collapses to slot 0, and other types pass srIdx through unchanged.
        if (bus.type != 4) {
            if (bus.type == 6) return 0;
        } else if (bus.stereo) {
            srIdx = srIdx * 2 + source.project.layout.sideOffset;
        }
        return srIdx;
    }

    @Override public String dynamicsShort() { return null; }

    @Override public String matrixSendPath() { return null; }

    @Override public String hintText() { return null; }

    @Override public String trailingText() { return null; }

    @Override public String insertText(int idx, int sub) { return null; }

    @Override public String formatLabel(int srIdx, Bus newLoc) {
        // Unlike formatValue, only type 7 is excluded here, so type 2 targets still get a label
        // path.
        if (newLoc.type == 7) return null;
        return StringDecoder.decode(-74554255222992L) + routeName() + StringDecoder.decode(-74618679732432L)
             + channelTag(newLoc) + StringDecoder.decode(-74627269667024L)
             + channelIndex() + StringDecoder.decode(-74670219339984L) + adjustIndex(srIdx, newLoc);
    }

    @Override public String quoteText() { return null; }

    @Override public String detailLabel(int srIdx) { return null; }

    @Override public String cellText(int slotInPage) { return null; }

    @Override public String queryText() { return null; }

    @Override public String detailText() { return null; }

    @Override public String shortLabel(Bus bus, int srIdx, int sub) {
        // The result is built for every bus type, with no null return. It differs from groupLabel
        // and formatLabel only in its decoded fragments.
        return StringDecoder.decode(-74227837708496L) + routeName() + StringDecoder.decode(-74292262217936L)
             + channelTag(bus) + StringDecoder.decode(-74300852152528L)
             + channelIndex() + StringDecoder.decode(-74335211890896L) + adjustIndex(srIdx, bus);
    }

    /**
     * The method returns null itself, not a pair holding null, so callers must check the pair
     * before reading its flag.
     */
    @Override public Pair2<String, Boolean> sendPathWithFlag(int slot) { return null; }

    @Override public String rawText() { return null; }

    @Override public String codeText() { return null; }

    @Override public String muteAssignmentPath() { return null; }

    @Override public String channelLinkPath() { return null; }

    @Override public String delayText(int idx) { return null; }

    @Override public String altText() { return null; }

    @Override public String headAmpPath() { return null; }

    @Override public String toStereoPath() { return null; }

    @Override public String summaryText() { return null; }

    @Override public String phasePath() { return null; }

    @Override public String insertPath() { return null; }

    @Override public String footerText() { return null; }

    @Override public String sceneText() { return null; }

    @Override public String soloPath() { return null; }

    @Override public String crossPatchPath(int dst, int src) { return null; }

    @Override public String panPath() { return null; }

    @Override public String balancePath() { return null; }

    @Override public String titleText() {
        return PathFormat.finish(-73682376861904L,
                new StringBuilder().append(StringDecoder.decode(-73587887581392L)).append(routeName())
                .append(StringDecoder.decode(-73652312090832L)).append(channelIndex()));
    }

    @Override public String trimPath() { return null; }

    @Override public String cueSendPath(int idx, int sub) { return null; }

    @Override public String placeholderText() {
        return PathFormat.finish(-74214952806608L,
                new StringBuilder().append(StringDecoder.decode(-74103283656912L)).append(routeName())
                .append(StringDecoder.decode(-74167708166352L)).append(channelIndex()));
    }

    @Override public String delayPath() { return null; }

    @Override public String gatePath() { return null; }

    @Override public String name() {
        return PathFormat.finish(-73815520848080L,
                new StringBuilder().append(StringDecoder.decode(-73695261763792L)).append(routeName())
                .append(StringDecoder.decode(-73759686273232L)).append(channelIndex()));
    }

    @Override public String fxPath() { return null; }

    @Override public String limiterPath() { return null; }

    /**
     * This uses the same four parts and order as shortLabel; EqNodeBuilder binds this result as a
     * send's on switch and shortLabel as its level.
     */
    @Override public String groupLabel(Bus bus, int srIdx, int sub) {
        return StringDecoder.decode(-74343801825488L) + routeName() + StringDecoder.decode(-74408226334928L)
             + channelTag(bus) + StringDecoder.decode(-74416816269520L)
             + channelIndex() + StringDecoder.decode(-74438291106000L) + adjustIndex(srIdx, bus);
    }

    @Override public String iconPath() { return null; }

    @Override public String colorPath() { return null; }

    @Override public String widthPath() { return null; }

    @Override public String polarityPath() { return null; }

    @Override public String directOutPath() { return null; }

    @Override public String subtitleText() {
        return PathFormat.finish(-73952959801552L,
                new StringBuilder().append(StringDecoder.decode(-73828405749968L)).append(routeName())
                .append(StringDecoder.decode(-73892830259408L)).append(channelIndex()));
    }

    @Override public String sidechainPath() { return null; }

    @Override public String compressorPath() { return null; }

    @Override public String recordPath() { return null; }

    @Override public String talkbackPath() { return null; }

    @Override public String monitorPath() { return null; }

    @Override public String cuePath() { return null; }

    @Override public String matrixSendLevel(int idx) { return null; }

    @Override public String oscillatorPath() { return null; }

}
