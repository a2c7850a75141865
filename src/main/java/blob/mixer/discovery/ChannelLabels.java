/*
 * Builds label and key strings for one channel strip. Most results are a base label for the
 * strip's bus, then a decoded suffix, sometimes followed by a one-based index. The static
 * baseLabel picks a decoded text by bus id, and formatChannelLabel adds a separator and the index
 * plus one. getBaseLabel feeds the wrapped strip's own index and location into that, so most
 * instance methods start from the same prefix. Branching methods choose a suffix by the location's
 * type or stereo flag, or by the type of the bus passed in. Overrides that return null or a fixed
 * text ignore the strip.
 */
package blob.mixer.discovery;

import blob.strips4.ChannelStrip;
import blob.dispatch2.AbstractElement;
import blob.mixer20.Bus;
import blob.netheader.MultiFactory;
import blob.strings.StringDecoder;

public final class ChannelLabels extends AbstractElement {
    /**
     * The index arrives zero-based and is shown one-based: index 3 gives the bus's base label, a
     * decoded separator, then "4".
     */
    public static String formatChannelLabel(int i, Bus bus) {
        return baseLabel(bus)
                + StringDecoder.decode(-40812992145616L)
                + (i + 1);
    }

    public static String baseLabel(Bus bus) {
        // Any id without its own case, including 7, falls to the default label. Id 6 is the
        // only case that depends on the stereo flag.
        return switch (bus.id) {
            default ->
                StringDecoder.decode(-41143704627408L);
            case 0 ->
                StringDecoder.decode(-40830172014800L);
            case 1 ->
                StringDecoder.decode(-40851646851280L);
            case 2 ->
                StringDecoder.decode(-40937546197200L);
            case 3 ->
                StringDecoder.decode(-40881711622352L);
            case 4 ->
                StringDecoder.decode(-40920366328016L);
            case 5 ->
                StringDecoder.decode(-40963316000976L);
            case 6 ->
                (bus.stereo)
                        ? StringDecoder.decode(-40980495870160L)
                        : StringDecoder.decode(-41001970706640L);
            case 8 ->
                StringDecoder.decode(-41092165019856L);
            case 9 ->
                StringDecoder.decode(-41053510314192L);
            case 100 ->
                StringDecoder.decode(-41023445543120L);
        };
    }

    /**
     * Key part naming bus index of the given strip kind in a bus-assign key. Its text stands in
     * no file, so the key is unbound (null), as with the other unsupported texts here.
     */
    public static String busName(int index, int kind) {
        return null;
    }

    /**
     * The caller's text goes after the strip's base label and a decoded separator, so for one
     * strip the key varies only with str.
     */
    public final String eqKey(String str) {
        return getBaseLabel() +
                StringDecoder.decode(-40550999140560L) +
                str;
    }

    /**
     * Reads source, the strip given to the constructor, on every call, so the prefix follows the
     * strip's current index and location rather than a cached value.
     */
    public final String getBaseLabel() {
        ChannelStrip channelStrip = source;
        return formatChannelLabel(channelStrip.index, channelStrip.location);
    }

    @Override
    public final String iconName() {
        return null;
    }

    /**
     * The strip goes to the superclass, which exposes it as source for getBaseLabel and for the
     * methods that branch on the strip's location.
     */
    public ChannelLabels(ChannelStrip channelStrip) {
        super(channelStrip);
    }

    @Override
    public final String formatLabel(int i, Bus bus) {
        // Returns one fixed text whatever index and bus are passed.
        return StringDecoder.decode(-38291846342864L);
    }

    @Override
    public final String formatValue(int i, Bus bus) {
        // Appends i + 1 and i + 2 back to back with nothing between them, so i = 0 gives the
        // prefix, a separator, then "12". The builder then goes to MultiFactory.appendTimestamp
        // with a constant.
        return MultiFactory.appendTimestamp(-38218831898832L, new StringBuilder(getBaseLabel()).append(StringDecoder.decode(-38197357062352L)).append(i + 1).append(i + 2));
    }

    @Override
    public final String helpText() {
        return getBaseLabel().concat(StringDecoder.decode(-38476529936592L));
    }

    @Override
    public final String summaryText() {
        return getBaseLabel().concat(StringDecoder.decode(-37346953537744L));
    }

    @Override
    public final String quoteText() {
        return getBaseLabel().concat(StringDecoder.decode(-37785040201936L));
    }

    @Override
    public final String badgeText() {
        return StringDecoder.decode(-40744272668880L);
    }

    /**
     * Ignores its index and returns a fixed text, as badgeText and segmentText do.
     */
    @Override
    public final String cellText(int i) {
        return StringDecoder.decode(-40735682734288L);
    }

    @Override
    public final String spanLabel(int i, int i2) {
        // Only the first argument counts; i2 plays no part in the result.
        return getBaseLabel() + StringDecoder.decode(-40503754500304L) + (i + 1);
    }

    @Override
    public final String hintText() {
        ChannelStrip channelStrip = source;
        // Location types 4, 5 and 6 share one suffix; every other type, including unknown ones,
        // takes the default suffix.
        return switch (channelStrip.location.type) {
            case 4, 5, 6 ->
                getBaseLabel().concat(StringDecoder.decode(-38296141310160L));
            default ->
                getBaseLabel().concat(StringDecoder.decode(-38339090983120L));
        };
    }

    @Override
    public final String segmentText(int i) {
        return StringDecoder.decode(-40739977701584L);
    }

    @Override
    public final String altText() {
        ChannelStrip channelStrip = source;
        // The strip location's stereo flag alone selects between the two suffixes.
        return (channelStrip.location.stereo)
                ? getBaseLabel().concat(StringDecoder.decode(-37664781117648L))
                : getBaseLabel().concat(StringDecoder.decode(-37643306281168L));
    }

    @Override
    public final String displayText() {
        return getBaseLabel().concat(StringDecoder.decode(-39902459078864L));
    }

    @Override
    public final String linkText() {
        return getBaseLabel().concat(StringDecoder.decode(-40203106789584L));
    }

    @Override
    public final String codeText() {
        return getBaseLabel().concat(StringDecoder.decode(-37742090528976L));
    }

    @Override
    public final String rawText() {
        return getBaseLabel().concat(StringDecoder.decode(-39958293653712L));
    }

    @Override
    public final String stateText() {
        return getBaseLabel().concat(StringDecoder.decode(-38528069544144L));
    }

    @Override
    public final String pathText() {
        return getBaseLabel().concat(StringDecoder.decode(-38583904118992L));
    }

    @Override
    public final String indexLabel(int i) {
        return null;
    }

    @Override
    public final String outputText() {
        return getBaseLabel().concat(StringDecoder.decode(-40267531299024L));
    }

    @Override
    public final String errorText() {
        return null;
    }

    @Override
    public final String subtitle() {
        return getBaseLabel().concat(StringDecoder.decode(-39696300648656L));
    }

    @Override
    public final String keyLabel() {
        return getBaseLabel().concat(StringDecoder.decode(-37712025757904L));
    }

    @Override
    public final String tooltip() {
        return getBaseLabel().concat(StringDecoder.decode(-38407810459856L));
    }

    @Override
    public final String groupLabel(Bus bus, int i, int i2) {
        return
                switch (bus.type) {
                    case 5 ->
                        getBaseLabel() + StringDecoder.decode(-38008378501328L) + (i + 1);
                    case 4 ->
                        getBaseLabel() + StringDecoder.decode(-38029853337808L) + (i + 1);
                    // (char) (i + 65) maps 0 to 'A', 1 to 'B' and 25 to 'Z'; larger indexes run
                    // past the letters.
                    case 2 ->
                        getBaseLabel() + StringDecoder.decode(-38051328174288L) + (char) (i + 65);
                    default ->
                        StringDecoder.decode(-38068508043472L);
                };
    }

    @Override
    public final String caption() {
        return getBaseLabel().concat(StringDecoder.decode(-37381313276112L));
    }

    @Override
    public final String trailingText() {
        return getBaseLabel().concat(StringDecoder.decode(-38369155754192L));
    }

    @Override
    public final String rowTitle(int i) {
        return getBaseLabel() + StringDecoder.decode(-40679848159440L) + (i + 1);
    }

    /** This model has no hash-text, section-title, note or prefix address; as ScenePaths,
     * an unsupported text is null. */
    @Override
    public final String hashText() {
        return null;
    }

    @Override
    public final String sectionTitle() {
        return null;
    }

    @Override
    public final String noteText() {
        return null;
    }

    @Override
    public final String prefixText() {
        return null;
    }

    /**
     * Like pageCountFor and columnWidthFor, this uses only the first argument plus one and ignores
     * the second.
     */
    @Override
    public final String rangeLabel(int i, int i2) {
        return getBaseLabel() + StringDecoder.decode(-40469394761936L) + (i + 1);
    }

    @Override
    public final String shortLabel(Bus bus, int i, int i2) {
        return
                switch (bus.type) {
                    case 5 ->
                        getBaseLabel() + StringDecoder.decode(-38072803010768L) + (i + 1);
                    case 4 ->
                        getBaseLabel() + StringDecoder.decode(-38094277847248L) + (i + 1);
                    case 2 ->
                        getBaseLabel() + StringDecoder.decode(-38145817454800L) + (i + 1);
                    default ->
                        StringDecoder.decode(-38193062095056L);
                };
    }

    @Override
    public final String pageCountFor(int i, int i2) {
        return getBaseLabel() + StringDecoder.decode(-40374905481424L) + (i + 1);
    }

    @Override
    public final String name() {
        // Location type 8 is the only case that takes the first suffix; every other type takes the
        // second.
        return (source.location.type == 8)
                ? getBaseLabel().concat(StringDecoder.decode(-37248169289936L))
                : getBaseLabel().concat(StringDecoder.decode(-37273939093712L));
    }

    @Override
    public final String placeholderText() {
        return getBaseLabel().concat(StringDecoder.decode(-40018423195856L));
    }

    @Override
    public final String suffixText() {
        return getBaseLabel().concat(StringDecoder.decode(-39855214438608L));
    }

    @Override
    public final String footerText() {
        return getBaseLabel().concat(StringDecoder.decode(-39803674831056L));
    }

    @Override
    public final String columnWidthFor(int i, int i2) {
        return getBaseLabel() + StringDecoder.decode(-40422150121680L) + (i + 1);
    }

    @Override
    public final String headerText() {
        return getBaseLabel().concat(StringDecoder.decode(-37316888766672L));
    }

    @Override
    public final String queryText() {
        return getBaseLabel().concat(StringDecoder.decode(-39734955354320L));
    }

    @Override
    public final String detailText() {
        ChannelStrip channelStrip = source;
        return
                switch (channelStrip.location.type) {
                    case 4, 5 ->
                        getBaseLabel().concat(StringDecoder.decode(-37407083079888L));
                    default ->
                        getBaseLabel().concat(StringDecoder.decode(-37454327720144L));
                };
    }
}
