/*
 * Presents one ChannelStrip through the ChannelPaths and StringSource lookups. Every ChannelPaths
 * getter and most text getters return null. The rest build a label by concatenating decoded
 * constant fragments around sourceLabel() and channelIndex(). Label methods without a Bus argument
 * hand that builder to MultiFactory.appendTimestamp or, with an extra int, to
 * ModuleFactory.appendLongAndInt. Label methods taking a Bus join the strings directly and add
 * sourceSuffix and adjustedIndex for that Bus, so their result depends on both the strip and the
 * argument. Nothing is cached: each call rereads the strip's location, index and mix count.
 */
package blob.paths3;

import blob.dispatch2.AbstractElement;
import blob.e4.Pair2;
import blob.strips4.ChannelStrip;
import blob.mixer.ModuleFactory;
import blob.mixer20.Bus;
import blob.netheader.MultiFactory;
import blob.strings.StringDecoder;

/**
 * Paths for a single channel strip; entries that do not apply here return {@code null}.
 */
public final class ScenePaths extends AbstractElement implements ChannelPaths {

    /**
     * Every non-null label below is built from source.location, source.index and the project's
     * mono mix count reached through source; every ChannelPaths path returns null.
     */
    public ScenePaths(ChannelStrip s) {
        // The strip's location, index and project are read later through the inherited source
        // field; no label is computed at construction.
        super(s);
    }

    /**
     * setupPath and the other ChannelPaths getters return null for every strip, so a caller
     * needing a path must check for null.
     */
    @Override public String setupPath() { return null; }
    @Override public String noteText() { return null; }
    @Override public String indexLabel(int i) { return null; }
    /**
     * Joins a decoded fragment, sourceLabel(), a second fragment and channelIndex(), then lets
     * ModuleFactory.appendLongAndInt finish the builder with its constant and i. spanLabel,
     * rangeLabel and pageCountFor use the same shape with their own constants and first int
     * argument.
     */
    @Override
    public String columnWidthFor(int i, int span) {
        return ModuleFactory.appendLongAndInt(-60024380860624L,
                new StringBuilder().append(StringDecoder.decode(-59904121776336L)).append(sourceLabel())
                .append(StringDecoder.decode(-59968546285776L)).append(channelIndex()), i);
    }

    /**
     * Uses the same prefix shape as columnWidthFor, but the builder goes to
     * MultiFactory.appendTimestamp with only its constant. lookupName and the no-argument labels
     * such as name and caption follow this pattern.
     */
    @Override
    public String findRange(int index, int span) {
        return MultiFactory.appendTimestamp(-58117415381200L,
                new StringBuilder().append(StringDecoder.decode(-58014336166096L)).append(sourceLabel())
                .append(StringDecoder.decode(-58078760675536L)).append(channelIndex()));
    }
    /**
     * The text getters that return null here do so for every strip and argument, regardless of
     * location or index.
     */
    @Override public String stateText() { return null; }
    @Override public String pathText() { return null; }

    @Override
    public String name() {
        return MultiFactory.appendTimestamp(-58641401391312L,
                new StringBuilder().append(StringDecoder.decode(-58521142307024L)).append(sourceLabel())
                .append(StringDecoder.decode(-58585566816464L)).append(channelIndex()));
    }

    /**
     * The parameter named source is the Bus, while sourceLabel() and channelIndex() read the
     * strip's own source. Take a strip on a stereo type 4 location with index 2 and 1 mono mix,
     * called with a stereo type 4 Bus and index 3: the numbers placed are 5 and 7. A Bus type
     * other than 2, 4 or 7 makes sourceSuffix return null, which the concatenation writes as the
     * text null.
     */
    @Override
    public String shortLabel(Bus source, int index, int span) {
        return StringDecoder.decode(-59053718251728L) + sourceLabel() + StringDecoder.decode(-59118142761168L) + sourceSuffix(source) + StringDecoder.decode(-59126732695760L) + channelIndex() + StringDecoder.decode(-59161092434128L) + adjustedIndex(index, source);
    }

    @Override public String detailText() { return null; }
    @Override public String footerText() { return null; }
    @Override public String fxPath() { return null; }
    @Override public String keyLabel() { return null; }
    @Override public String channelLinkPath() { return null; }
    /**
     * A type 7 Bus yields null before any concatenation. Otherwise the shape matches shortLabel,
     * with kind used as the ordinal for adjustedIndex.
     */
    @Override
    public String formatLabel(int kind, Bus source) {
        return source.type == 7 ? null : (StringDecoder.decode(-59380135766224L) + sourceLabel() + StringDecoder.decode(-59444560275664L) + sourceSuffix(source) + StringDecoder.decode(-59453150210256L) + channelIndex() + StringDecoder.decode(-59496099883216L) + adjustedIndex(kind, source));
    }
    @Override
    public String formatValue(int kind, Bus source) {
        // Types 7 and 2 yield null, so among the types that have a suffix only type 4 gets its
        // suffix text. A type 6 Bus passes this check and, through adjustedIndex, contributes
        // ordinal 0.
        if (source.type != 7 && source.type != 2) {
            return StringDecoder.decode(-59272761583824L) + sourceLabel() + StringDecoder.decode(-59337186093264L) + sourceSuffix(source) + StringDecoder.decode(-59345776027856L) + channelIndex() + StringDecoder.decode(-59371545831632L) + adjustedIndex(kind, source);
        }
        return null;
    }
    @Override public String rowTitle(int i) { return null; }
    @Override
    public String getDetail() {
        return MultiFactory.appendTimestamp(-58400883222736L,
                new StringBuilder().append(StringDecoder.decode(-58246264400080L)).append(sourceLabel())
                .append(StringDecoder.decode(-58362228517072L)).append(channelIndex()));
    }
    @Override public String segmentText(int i) { return null; }
    @Override public Pair2<String, Boolean> sendPathWithFlag(int i) { return null; }
    @Override public String iconName() { return null; }
    @Override public String altText() { return null; }
    @Override public String quoteText() { return null; }
    @Override
    public String caption() {
        return MultiFactory.appendTimestamp(-58916279298256L,
                new StringBuilder().append(StringDecoder.decode(-58791725246672L)).append(sourceLabel())
                .append(StringDecoder.decode(-58856149756112L)).append(channelIndex()));
    }

    /**
     * The result is static and driven only by the Bus type: types 2, 4 and 7 each map to a decoded
     * fragment, and every other type, including 6, returns null.
     */
    public static String sourceSuffix(Bus source) {
        switch (source.type) {
            case 2:
                return StringDecoder.decode(-60389453080784L);
            case 4:
                return StringDecoder.decode(-60363683277008L);
            case 7:
                return StringDecoder.decode(-60410927917264L);
            default:
                return null;
        }
    }

    @Override public String matrixPath() { return null; }
    @Override public String mixSendPath() { return null; }
    @Override public String errorText() { return null; }

    /**
     * Mirrors columnWidthFor with different constants, passing a as the int for
     * ModuleFactory.appendLongAndInt.
     */
    @Override
    public String spanLabel(int a, int span) {
        return ModuleFactory.appendLongAndInt(-59895531841744L,
                new StringBuilder().append(StringDecoder.decode(-59762387855568L)).append(sourceLabel())
                .append(StringDecoder.decode(-59826812365008L)).append(channelIndex()), a);
    }

    @Override public String headerText() { return null; }
    @Override public String matrixSendPath() { return null; }
    @Override public String mixPath() { return null; }
    @Override public String summaryText() { return null; }

    @Override public String trailingText() { return null; }

    /**
     * Uses the appendTimestamp shape; its result differs from name and caption only through the
     * decoded constants.
     */
    @Override
    public String rawText() {
        return MultiFactory.appendTimestamp(-58778840344784L,
                new StringBuilder().append(StringDecoder.decode(-58654286293200L)).append(sourceLabel())
                .append(StringDecoder.decode(-58718710802640L)).append(channelIndex()));
    }

    @Override public String sectionTitle() { return null; }

    @Override
    public String displayText() {
        return MultiFactory.appendTimestamp(-59607769032912L,
                new StringBuilder().append(StringDecoder.decode(-59504689817808L)).append(sourceLabel())
                .append(StringDecoder.decode(-59569114327248L)).append(channelIndex()));
    }

    @Override public String subtitle() { return null; }
    @Override public String suffixText() { return null; }
    @Override
    public String placeholderText() {
        return MultiFactory.appendTimestamp(-59040833349840L,
                new StringBuilder().append(StringDecoder.decode(-58929164200144L)).append(sourceLabel())
                .append(StringDecoder.decode(-58993588709584L)).append(channelIndex()));
    }

    @Override public String headAmpPath() { return null; }
    @Override public String queryText() { return null; }
    @Override public String channelPath() { return null; }
    @Override
    public String rangeLabel(int a, int span) {
        return ModuleFactory.appendLongAndInt(-59753797920976L,
                new StringBuilder().append(StringDecoder.decode(-59620653934800L)).append(sourceLabel())
                .append(StringDecoder.decode(-59685078444240L)).append(channelIndex()), a);
    }

    @Override public String linkText() { return null; }
    @Override public String bankInfoPath() { return null; }
    @Override public String muteAssignmentPath() { return null; }
    @Override public String describeIndex(int i) { return null; }
    @Override public String toStereoPath() { return null; }
    @Override public String muteGroupPath() { return null; }
    @Override public String gatePath() { return null; }
    @Override public String panRoutingPath() { return null; }
    @Override public String filtersPath() { return null; }
    @Override public String codeText() { return null; }
    @Override
    public String lookupName(int index, int span) {
        return MultiFactory.appendTimestamp(-58233379498192L,
                new StringBuilder().append(StringDecoder.decode(-58130300283088L)).append(sourceLabel())
                .append(StringDecoder.decode(-58194724792528L)).append(channelIndex()));
    }

    @Override public String badgeText() { return null; }
    @Override public String hintText() { return null; }
    @Override public String helpText() { return null; }
    @Override
    public String pageCountFor(int i, int span) {
        return ModuleFactory.appendLongAndInt(-60166114781392L,
                new StringBuilder().append(StringDecoder.decode(-60032970795216L)).append(sourceLabel())
                .append(StringDecoder.decode(-60097395304656L)).append(channelIndex()), i);
    }

    /**
     * Built the same way as shortLabel, differing only in its decoded fragments, so the same
     * null-suffix and paired-index rules apply.
     */
    @Override
    public String groupLabel(Bus source, int index, int span) {
        return StringDecoder.decode(-59169682368720L) + sourceLabel() + StringDecoder.decode(-59234106878160L) + sourceSuffix(source) + StringDecoder.decode(-59242696812752L) + channelIndex() + StringDecoder.decode(-59264171649232L) + adjustedIndex(index, source);
    }

    @Override public String tooltip() { return null; }
    @Override public String outputText() { return null; }
    @Override public String hashText() { return null; }
    @Override public String prefixText() { return null; }

    @Override public String cellText(int i) { return null; }

    /**
     * getSummary and getDetail use the appendTimestamp shape and vary only in their constants.
     */
    @Override
    public String getSummary() {
        return MultiFactory.appendTimestamp(-58508257405136L,
                new StringBuilder().append(StringDecoder.decode(-58413768124624L)).append(sourceLabel())
                .append(StringDecoder.decode(-58478192634064L)).append(channelIndex()));
    }

    /**
     * Type 6 sources always map to 0. A stereo type 4 source doubles the ordinal and adds the
     * project's mono mix count, e.g. ordinal 3 with 1 mix gives 7; others keep the ordinal. The count
     * is read from this strip's project, not from the Bus argument.
     */
    public int adjustedIndex(int ordinal, Bus source) {
        // The type 6 check comes first, so a type 6 Bus returns 0 whatever its stereo flag or the
        // ordinal.
        if (source.type != 6) {
            if (source.type == 4 && source.stereo) {
                ordinal = ordinal * 2 + this.source.project.mixBus.count;
            }
            return ordinal;
        }
        return 0;
    }

    /**
     * Same pairing rule as adjustedIndex, but driven by this strip's location: index 5 with
     * 1 mono mix on a stereo type 4 location gives 11; every other case returns the index
     * unchanged.
     */
    public int channelIndex() {
        // Stereo strips of type 4 are numbered in pairs, offset by the project's mono mix count.
        return source.location.type != 4 ? source.index : source.location.stereo ? source.index * 2 + source.project.mixBus.count : source.index;
    }

    /**
     * Chooses the strip's label from its location type. Any other type, such as 5, falls to the
     * default and returns null, which the label methods then write as the text null.
     */
    public String sourceLabel() {
        Bus l = source.location;
        switch (l.type) {
            case 0: return StringDecoder.decode(-60174704715984L);
            case 1: return StringDecoder.decode(-60196179552464L);
            case 2: return StringDecoder.decode(-60226244323536L);
            case 3: return StringDecoder.decode(-60239129225424L);
            case 4: return StringDecoder.decode(-60273488963792L);
            case 6:
                // Type 6 has two labels: one when the location has a parent and another when
                // parent is null.
                if (l.parent != null) {
                    return StringDecoder.decode(-60312143669456L);
                }
                return StringDecoder.decode(-60333618505936L);
            case 7: return StringDecoder.decode(-60290668832976L);
            case 8: return StringDecoder.decode(-60346503407824L);
            default: return null;
        }
    }
}
