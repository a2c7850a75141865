/*
 * Builds the display texts for one channel strip through the Element interface. Every text starts
 * from baseLabel, which picks a decoded lead and a location part from the strip's location type
 * and index. prefixLabel, suffixLabel and rootLabel each add a decoded ending to it, and most
 * other texts add one more ending to one of these four. Texts that name a bus go through
 * buildLabel, which joins a bus part, a clip name and the strip's own location part. A text that
 * has no form for a given type or index comes back as null.
 */
package blob.ember;

import blob.channel.ParamFactory;
import blob.dispatch2.Element;
import blob.handlers.DataFactory;
import blob.fxpanel.ObjectFactory;
import blob.mixer.ModuleFactory;
import blob.mixer20.Bus;
import blob.strings.StringDecoder;
import blob.strips4.ChannelStrip;

public final class ChannelLabels implements Element {

    static {
        // Runs one decode call when the class loads; its result is not kept.
        StringDecoder.decode(-53822448085200L);
    }

    /**
     * The strip is kept as given. Every label reads its location type and index, and formatValue
     * also reads its project.
     */
    public ChannelLabels(ChannelStrip<?> state) {
        this.state = state;
    }

    /**
     * Appends a part chosen by state.location.type. Types 0, 1, 3, 4 and 8 each pass state.index
     * and 1 to ParamFactory.appendSum with their own decoded prefix, and type 6 adds one fixed
     * text with no index. Any other type gives null, which StringBuilder.append writes as the text
     * null, so the returned string itself is never null.
     */
    public final String baseLabel() {
        StringBuilder sb = new StringBuilder().append(StringDecoder.decode(-53392951355600L));
        sb.append(switch (state.location.type) {
            case 0 -> ParamFactory.appendSum(state.index, 1, new StringBuilder().append(StringDecoder.decode(-53478850701520L)));
            case 1 -> ParamFactory.appendSum(state.index, 1, new StringBuilder().append(StringDecoder.decode(-53517505407184L)));
            case 3 -> ParamFactory.appendSum(state.index, 1, new StringBuilder().append(StringDecoder.decode(-53577634949328L)));
            case 4 -> ParamFactory.appendSum(state.index, 1, new StringBuilder().append(StringDecoder.decode(-53642059458768L)));
            case 6 -> StringDecoder.decode(-53697894033616L);
            case 8 -> ParamFactory.appendSum(state.index, 1, new StringBuilder().append(StringDecoder.decode(-53766613510352L)));
            default -> null;
        });
        return sb.toString();
    }

    /**
     * Each one-line text here is one of the four base texts with a decoded ending added by
     * String.concat, so the base is rebuilt from state on every call.
     */
    @Override
    public final String subtitle()        { return suffixLabel().concat(StringDecoder.decode(-49213948176592L)); }
    @Override
    public final String suffixText()      { return suffixLabel().concat(StringDecoder.decode(-49308437457104L)); }
    @Override
    public final String badgeText()       { return StringDecoder.decode(-52826015672528L); }
    @Override
    public final String segmentText(int i){ return ModuleFactory.appendIntAndLong(new StringBuilder().append(baseLabel()).append(StringDecoder.decode(-52688576719056L)), i + 1, -52710051555536L); }
    @Override
    public final String errorText()       { return baseLabel().concat(StringDecoder.decode(-48015652301008L)); }
    /**
     * Same buildLabel call shape as groupLabel and formatLabel, with appendAt off and showChannel
     * on; only the decoded clip name differs.
     */
    @Override
    public final String shortLabel(Bus bus, int row, int col) { return buildLabel(bus.type, row, false, StringDecoder.decode(-48599767853264L), true); }
    @Override
    public final String placeholderText() { return baseLabel().concat(StringDecoder.decode(-49020674648272L)); }
    /**
     * Fixes the bus type to 6 and the index to 0, so the bus part is the single fixed text
     * buildLabel uses for type 6.
     */
    @Override
    public final String detailText()       { return buildLabel(6, 0, false, StringDecoder.decode(-48071486875856L), true); }
    @Override
    public final String outputText()      { return prefixLabel().concat(StringDecoder.decode(-50974884767952L)); }
    @Override
    public final String name()            { return baseLabel().concat(StringDecoder.decode(-47633400211664L)); }
    @Override
    public final String headerText()      { return baseLabel().concat(StringDecoder.decode(-48453738965200L)); }

    /**
     * Shared base for outputText, linkText, hashText, codeText, tooltip, keyLabel and helpText.
     */
    public final String prefixLabel() {
        return baseLabel().concat(StringDecoder.decode(-51902597703888L));
    }

    /**
     * Shared base for subtitle, suffixText, pathText, quoteText, queryText and trailingText.
     */
    public final String suffixLabel() {
        return baseLabel().concat(StringDecoder.decode(-50588337711312L));
    }

    @Override
    public final String linkText() {
        return prefixLabel().concat(StringDecoder.decode(-51077963983056L));
    }

    @Override
    public final String groupLabel(Bus bus, int row, int col) {
        return buildLabel(bus.type, row, false, StringDecoder.decode(-48685667199184L), true);
    }

    @Override
    public final String noteText() {
        return baseLabel().concat(StringDecoder.decode(-48354954717392L));
    }

    @Override
    public final String indexLabel(int row) {
        // Shows row 1-based through string concatenation, so row 2 appends 3.
        return baseLabel() + StringDecoder.decode(-52624152209616L) + (row + 1);
    }

    @Override
    public final String hashText() {
        return prefixLabel().concat(StringDecoder.decode(-50639877318864L));
    }

    @Override
    public final String pathText() {
        return suffixLabel().concat(StringDecoder.decode(-49497416018128L));
    }

    @Override
    public final String codeText() {
        return prefixLabel().concat(StringDecoder.decode(-51181043198160L));
    }

    @Override
    public final String rowTitle(int index) {
        // For an index outside 0 to 3, ordinalLabel gives null, and concatenation turns it into
        // the text null ahead of the ending.
        return ordinalLabel(index) + StringDecoder.decode(-52349274302672L);
    }

    @Override
    public final String caption() {
        return baseLabel().concat(StringDecoder.decode(-48969135040720L));
    }

    /**
     * Maps index 0 to 3 to rootLabel plus one of four decoded endings. Any other index, negative
     * ones included, gives null.
     */
    public final String ordinalLabel(int index) {
        return switch (index) {
            case 0 -> rootLabel().concat(StringDecoder.decode(-52400813910224L));
            case 1 -> rootLabel().concat(StringDecoder.decode(-52439468615888L));
            case 2 -> rootLabel().concat(StringDecoder.decode(-52478123321552L));
            case 3 -> rootLabel().concat(StringDecoder.decode(-52516778027216L));
            default -> null;
        };
    }

    @Override
    public final String altText() {
        return baseLabel().concat(StringDecoder.decode(-52572612602064L));
    }

    @Override
    public final String quoteText() {
        return suffixLabel().concat(StringDecoder.decode(-49407221704912L));
    }

    @Override
    public final String stateText() {
        return baseLabel().concat(StringDecoder.decode(-48393609423056L));
    }

    @Override
    public final String cellText(int index) {
        return ModuleFactory.appendIntAndLong(new StringBuilder().append(baseLabel()).append(StringDecoder.decode(-52744411293904L)), index + 1,
                -52791655934160L);
    }

    @Override
    public final String hintText() {
        return baseLabel().concat(StringDecoder.decode(-48045717072080L));
    }

    @Override
    public final String sectionTitle() {
        return rootLabel().concat(StringDecoder.decode(-48543933278416L));
    }

    @Override
    public final String tooltip() {
        return prefixLabel().concat(StringDecoder.decode(-50884690454736L));
    }

    @Override
    public final String rangeLabel(int row, int col) {
        return ordinalLabel(row) + StringDecoder.decode(-52156000774352L);
    }

    @Override
    public final String keyLabel() {
        return prefixLabel().concat(StringDecoder.decode(-50790201174224L));
    }

    @Override
    public final String queryText() {
        return suffixLabel().concat(StringDecoder.decode(-49102279026896L));
    }

    /**
     * Shared base for ordinalLabel, sectionTitle, displayText and footerText.
     */
    public final String rootLabel() {
        return baseLabel().concat(StringDecoder.decode(-52555432732880L));
    }

    @Override
    public final String displayText() {
        return rootLabel().concat(StringDecoder.decode(-48483803736272L));
    }

    @Override
    public final String footerText() {
        return rootLabel().concat(StringDecoder.decode(-52001381951696L));
    }

    @Override
    public final String trailingText() {
        return suffixLabel().concat(StringDecoder.decode(-49063624321232L));
    }

    /**
     * Returns a label for the bus slot at position, or null where none is shown.
     */
    @Override
    public final String formatValue(int position, Bus bus) {
        int busType = bus.type;
        // A bus of type 2 never gets a label here.
        if (busType != 2) {
            // On a bus of the strip's own location type, this skips the strip's slot and the one
            // just below it: a strip at index 3 gets null for positions 3 and 2.
            if (state.location.type == busType && (state.index == position || state.index == position + 1)) {
                return null;
            }
            // For bus type 4, the last mix position (mixBus.count - 1) also gets no label.
            if (busType != 4 || position != state.project.mixBus.count - 1) {
                // Unlike the other callers, this passes appendAt true and showChannel false, so a
                // type 4 bus gets the numbered form and location type 6 the second of its two
                // texts.
                return buildLabel(busType, position, true, StringDecoder.decode(-48762976610512L), false);
            }
        }
        return null;
    }

    @Override
    public final String columnWidthFor(int columnIndex, int value) {
        return ordinalLabel(columnIndex) + StringDecoder.decode(-52035741690064L);
    }

    /**
     * Only pages 0 and 3 have a label; every other page returns null.
     */
    @Override
    public final String pageCountFor(int page, int value) {
        if (page == 0) return ordinalLabel(page) + StringDecoder.decode(-52203245414608L);
        if (page == 3) return ordinalLabel(page) + StringDecoder.decode(-52276259858640L);
        return null;
    }

    @Override
    public final String spanLabel(int row, int col) {
        return ordinalLabel(row) + StringDecoder.decode(-52095871232208L);
    }

    /**
     * Passes a decoded lead plus a bus part, with clipName, to ObjectFactory.builderOf, then
     * appends a second bus part built from other constants and a separator. With appendAt on a
     * type 4 bus, the bus part is a decoded prefix plus busIndex + 1, given to
     * DataFactory.appendDecoded with busIndex and 2. Otherwise types 2 and 4 use appendDecoded
     * with an empty builder and 1, type 6 uses a fixed text, and other types give null.
     */
    public final String buildLabel(int busType, int busIndex, boolean appendAt, String clipName, boolean showChannel) {
        StringBuilder labelBuilder = ObjectFactory.builderOf(
                new StringBuilder().append(StringDecoder.decode(-52830310639824L))
                        .append(appendAt && busType == 4
                                ? DataFactory.appendDecoded(-53036469070032L,
                                    new StringBuilder().append(StringDecoder.decode(-53014994233552L)).append(busIndex + 1),
                                    busIndex, 2)
                                : (switch (busType) {
                                    case 2 -> DataFactory.appendDecoded(-53045059004624L,
                                                new StringBuilder(), busIndex, 1);
                                    case 4 -> DataFactory.appendDecoded(-53062238873808L,
                                                new StringBuilder(), busIndex, 1);
                                    case 6 -> StringDecoder.decode(-53083713710288L);
                                    default -> null;
                                }))
                        .toString(),
                clipName)
        .append(appendAt && busType == 4
                ? DataFactory.appendDecoded(-52941979789520L,
                    new StringBuilder().append(StringDecoder.decode(-52924799920336L)).append(busIndex + 1),
                    busIndex, 2)
                : (switch (busType) {
                    case 2 -> DataFactory.appendDecoded(-52950569724112L,
                                new StringBuilder(), busIndex, 1);
                    case 4 -> DataFactory.appendDecoded(-52963454626000L,
                                new StringBuilder(), busIndex, 1);
                    case 6 -> StringDecoder.decode(-52980634495184L);
                    default -> null;
                }))
        .append(StringDecoder.decode(-52916209985744L));

        // Mirrors baseLabel's location part, except that for location type 6 showChannel picks
        // between two decoded texts.
        labelBuilder.append(switch (state.location.type) {
            case 0 -> ParamFactory.appendSum(state.index, 1, new StringBuilder().append(StringDecoder.decode(-53118073448656L)));
            case 1 -> ParamFactory.appendSum(state.index, 1, new StringBuilder().append(StringDecoder.decode(-53156728154320L)));
            case 3 -> ParamFactory.appendSum(state.index, 1, new StringBuilder().append(StringDecoder.decode(-53216857696464L)));
            case 4 -> ParamFactory.appendSum(state.index, 1, new StringBuilder().append(StringDecoder.decode(-53251217434832L)));
            case 6 -> StringDecoder.decode(showChannel ? -53289872140496L : -53358591617232L);
            default -> null;
        });

        return labelBuilder.toString();
    }

    @Override
    public final String helpText() {
        return prefixLabel().concat(StringDecoder.decode(-50678532024528L));
    }

    /** This strip has no colour, summary or prefix address; as ScenePaths, an unsupported text is null. */
    @Override
    public final String rawText() {
        return null;
    }

    @Override
    public final String summaryText() {
        return null;
    }

    @Override
    public final String prefixText() {
        return null;
    }

    @Override
    public final String formatLabel(int position, Bus bus) {
        // Unlike formatValue, this never returns null and does not skip the strip's own slot.
        return buildLabel(bus.type, position, false, StringDecoder.decode(-48848875956432L), true);
    }

    public static final class LabelPair {
        public final String first;
        public final String second;
        public LabelPair(String first, String second) { this.first = first; this.second = second; }
    }

    @Override
    public final String iconName() {
        return baseLabel().concat(StringDecoder.decode(-48419379226832L));
    }

    /**
     * The strip being labelled: location.type selects the location part, and index feeds the
     * number.
     */
    public final ChannelStrip<?> state;
}
