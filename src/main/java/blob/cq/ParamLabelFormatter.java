/*
 * Builds the texts for the parameters of one channel strip. Almost every method passes a fixed
 * code, the strip's base offset from getBaseOffset and a sub-index to the inherited formatTriple
 * or formatPair. The strip's location kind picks the code family: in several methods kind 3 and
 * kinds 4 and 6 have codes of their own, and kind 8 switches a few others. Of the Bus methods,
 * formatValue answers only for bus type 4 and the other three also answer for type 2. A few texts
 * are fixed decoded constants with the offset appended, and several methods always return null.
 */
package blob.cq;

import static blob.strings.StringDecoder.decode;

import blob.netheader.NetHeaderBase;
import blob.dispatch2.Element;
import blob.mixer20.Bus;
import blob.strips4.ChannelStrip;

public final class ParamLabelFormatter extends NetHeaderBase implements Element, LabelSource {

    /**
     * The strip's index, location.kind and location.id decide every offset and branch below.
     */
    public final ChannelStrip<?> source;

    public ParamLabelFormatter(ChannelStrip<?> source) {
        super(5);
        this.source = source;
    }

    @Override public final String sectionTitle() { return formatTriple(3084, getBaseOffset(), 0); }
    @Override public final String helpText() { return formatTriple(3343, getBaseOffset(), 0); }
    /**
     * Only bus type 4 gives a text, and the sub-index is shifted by 8, so i = 2 gives sub-index
     * 10.
     */
    @Override public final String formatValue(int i, Bus b) { return b.busType != 4 ? null : formatTriple(1552, getBaseOffset(), i + 8); }
    /**
     * The phones bus (id 100) uses the raw strip index because getBaseOffset() has no case for it. Kind 8 shares kind 0's offset but uses its own code.
     */
    @Override public final String caption() { return source.location.id == 100 ? formatTriple(5924, source.index, 0) : source.location.kind == 8 ? formatTriple(1566, getBaseOffset(), 0) : formatTriple(1550, getBaseOffset(), 16); }
    /**
     * Three code families: 10255 with i for kinds 4 and 6, 8215 with i * 3 for kind 3 (i = 2 gives
     * 6), and 3855 with i otherwise. j is not read.
     */
    @Override public final String pageCountFor(int i, int j) { return isTypeFourOrSix() ? formatTriple(10255, getBaseOffset(), i) : isTypeThree() ? formatTriple(8215, getBaseOffset(), i * 3) : formatTriple(3855, getBaseOffset(), i); }
    /**
     * Same three-way choice as pageCountFor, each code one lower.
     */
    @Override public final String columnWidthFor(int i, int j) { return isTypeFourOrSix() ? formatTriple(10254, getBaseOffset(), i) : isTypeThree() ? formatTriple(8214, getBaseOffset(), i * 3) : formatTriple(3854, getBaseOffset(), i); }
    @Override public final String footerText() { return formatTriple(3085, getBaseOffset(), 0); }
    @Override public final String tooltip() { return formatTriple(4113, getBaseOffset(), 0); }
    @Override public final String iconName() { return null; }
    /**
     * Bus type 2 shifts the index by 18 and type 4 by 8, so i = 1 gives 19 or 9. Any other type
     * gives null.
     */
    @Override public final String formatLabel(int i, Bus b) { int tail = b.busType; if (tail == 2) return formatTriple(1551, getBaseOffset(), i + 18); return tail != 4 ? null : formatTriple(1551, getBaseOffset(), i + 8); }
    @Override public final String summaryText() { return formatTriple(4109, getBaseOffset(), 0); }
    /**
     * The caller's index is passed through unchanged as the sub-index.
     */
    @Override public final String cellText(int i) { return formatTriple(1565, getBaseOffset(), i); }
    @Override public final String headerText() { return formatTriple(2576, getBaseOffset(), 0); }
    /**
     * Same bus-type rule as formatLabel with code 1550, the code caption's default branch uses
     * with the fixed sub-index 16.
     */
    @Override public final String shortLabel(Bus b, int i, int i1) { int mode = b.busType; if (mode == 2) return formatTriple(1550, getBaseOffset(), i + 18); return mode != 4 ? null : formatTriple(1550, getBaseOffset(), i + 8); }
    @Override public final String subtitle() { return formatTriple(4114, getBaseOffset(), 0); }
    /**
     * Two-part format, with no sub-index, unlike most texts here.
     */
    @Override public final String getLabel() { return formatPair(10767, getBaseOffset()); }
    /**
     * The same for every strip, because the value is decoded from a fixed constant and nothing
     * depends on the offset.
     */
    @Override public final String badgeText() { return decode(-6629347436752L); }
    @Override public final String keyLabel() { return formatTriple(3344, getBaseOffset(), 0); }
    @Override public final String indexLabel(int i) { return formatTriple(10256, getBaseOffset(), i); }
    /**
     * Same code as formatValue but with the fixed sub-index 16, so it does not depend on a bus.
     */
    @Override public final String altText() { return formatTriple(1552, getBaseOffset(), 16); }
    @Override public final String codeText() { return formatTriple(3345, getBaseOffset(), 0); }
    @Override public final String hintText() { return formatTriple(7693, getBaseOffset(), 0); }
    /**
     * Kinds 4 and 6 use 10262, not the 1025x run the other family methods use for these kinds.
     */
    @Override public final String displayText() { return isTypeFourOrSix() ? formatTriple(10262, getBaseOffset(), 0) : isTypeThree() ? formatTriple(8216, getBaseOffset(), 0) : formatTriple(3856, getBaseOffset(), 0); }
    @Override public final String suffixText() { return formatTriple(4108, getBaseOffset(), 0); }
    @Override public final String errorText() { return formatPair(10263, getBaseOffset()); }

    /**
     * Kind 3 triples the index in every family method and switches to the 82xx codes.
     */
    public final boolean isTypeThree() {
        return source.location.kind == 3;
    }

    @Override public final String hashText() { return formatTriple(3346, getBaseOffset(), 0); }
    /**
     * Same three-way choice as pageCountFor, two codes lower.
     */
    @Override public final String rangeLabel(int i, int i1) { return isTypeFourOrSix() ? formatTriple(10253, getBaseOffset(), i) : isTypeThree() ? formatTriple(8213, getBaseOffset(), i * 3) : formatTriple(3853, getBaseOffset(), i); }

    /**
     * Kinds 4 and 6 share the 102xx codes, although getBaseOffset gives them different shifts (48
     * and 56).
     */
    public final boolean isTypeFourOrSix() {
        return source.location.kind == 6 || source.location.kind == 4;
    }

    @Override public final String stateText() { return formatTriple(5900, getBaseOffset(), 0); }
    @Override public final String linkText() { return formatTriple(3342, getBaseOffset(), 0); }
    /**
     * Same three-way choice as pageCountFor, three codes lower.
     */
    @Override public final String spanLabel(int i, int i1) { return isTypeFourOrSix() ? formatTriple(10252, getBaseOffset(), i) : isTypeThree() ? formatTriple(8212, getBaseOffset(), i * 3) : formatTriple(3852, getBaseOffset(), i); }
    /**
     * Kind 8 strips use 1564 and all others use 1548, both with sub-index 0.
     */
    @Override public final String placeholderText() { return source.location.kind == 8 ? formatTriple(1564, getBaseOffset(), 0) : formatTriple(1548, getBaseOffset(), 0); }

    @Override
    public final String getShortLabel() {
        // Paired with getLabel: 10766 against 10767, same offset.
        return formatPair(10766, getBaseOffset());
    }

    /**
     * The decoded prefix depends only on whether the kind is 8, and the offset is appended in
     * decimal, so a kind 3 strip at index 2 ends in "34".
     */
    @Override public final String name() { return source.location.kind == 8 ? decode(-6444663843024L) + getBaseOffset() : decode(-6491908483280L) + getBaseOffset(); }
    @Override public final String outputText() { return formatTriple(3340, getBaseOffset(), 0); }
    @Override public final String noteText() { return formatPair(2575, getBaseOffset()); }

    @Override
    public final String groupLabel(Bus bus, int port, int band) {
        // Same rule as formatLabel with code 1549. band is not read.
        int tail = bus.busType;
        if (tail == 2)
            return formatTriple(1549, getBaseOffset(), port + 18);
        return tail != 4 ? null : formatTriple(1549, getBaseOffset(), port + 8);
    }

    @Override public final String pathText() { return formatTriple(4115, getBaseOffset(), 0); }
    @Override public final String queryText() { return formatTriple(4112, getBaseOffset(), 0); }
    @Override public final String quoteText() { return formatTriple(4111, getBaseOffset(), 0); }
    /**
     * Same shape as name: a prefix chosen by kind 8 and the decimal offset appended.
     */
    @Override public final String rawText() { return source.location.kind == 8 ? decode(-6539153123536L) + getBaseOffset() : decode(-6582102796496L) + getBaseOffset(); }

    // Strip index shifted by a fixed amount per strip kind; unknown kinds map to 0.
    public final int getBaseOffset() {
        int i = source.index;
        int tail = source.location.kind;
        // Kind 1 strips take two index slots each, so index 3 becomes 6 and then 6 + 24 = 30.
        if (tail == 1)
            i *= 2;
        int baseOffsetFor = i;
        switch (tail) {
            // Kinds 0 and 8 use the raw index. Other examples: kind 2 index 1 gives 59, kind 3
            // index 3 gives 35.
            case 0:
            case 8:
                return baseOffsetFor;
            case 1:
                return baseOffsetFor + 24;
            case 2:
                return baseOffsetFor + 58;
            case 3:
                return baseOffsetFor + 32;
            case 4:
                return baseOffsetFor + 48;
            case 6:
                return baseOffsetFor + 56;
        }
        return 0;
    }

    /**
     * Like cellText, the caller's index is the sub-index.
     */
    @Override public final String segmentText(int i) { return formatTriple(1563, getBaseOffset(), i); }
    @Override public final String trailingText() { return formatTriple(4110, getBaseOffset(), 0); }

    /** Texts a parameter label does not show. */
    @Override public final String prefixText() { return null; }
    @Override public final String detailText() { return null; }
    /**
     * The parameter index is not read.
     */
    @Override public final String rowTitle(int param) { return null; }
}
