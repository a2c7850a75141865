package blob.elements;

import blob.lookup.StringSource;
import blob.mixer20.Bus;
import blob.netheader.NetHeaderBase;
import blob.strips4.ChannelStrip;

/**
 * Parameter keys of one DM3 strip. A key is the triple element/sub/index of the console's
 * parameter table: the element code names a block of parameters, the sub-index one parameter of
 * the block and the index the channel (see buildLabel). A key whose element code or sub-index is
 * known to no table of this program is null, which leaves its slot unbound.
 */
public final class LabelProvider implements StringSource {

    /** Element code of a block this strip has no code for; buildLabel gives null for it. */
    public static final int NO_ELEMENT = -1;

    /** The strip these keys belong to; its index moves on as the builder builds channel after channel. */
    public final ChannelStrip<?> root;

    public LabelProvider(ChannelStrip<?> strip) {
        root = strip;
    }

    /**
     * Joins element, sub-index and channel index with '/': buildLabel(148, 0, 3) gives "148/0/3".
     * A negative element code (NO_ELEMENT) gives null, an unbound key.
     */
    public static String buildLabel(int element, int sub, int index) {
        return element < 0 ? null : NetHeaderBase.formatTriple(element, sub, index);
    }

    /**
     * Channel index of this strip inside its elements, the last part of every key. It is read from
     * the strip at each call, because the keys are built after the builder has moved the strip to
     * its channel.
     */
    public int getStride() {
        return root.index;
    }

    /**
     * Element code of the strip's own dynamics block (section 1; its sub-index 1 holds the band
     * mode and 4 the band layout, as in block 61). The code depends on the bus type and stands in
     * no table here for any type, so every strip gives NO_ELEMENT.
     */
    public int getFamilyCode() {
        return NO_ELEMENT;
    }

    // The keys below belong to blocks whose element code or sub-index stands in no table of this
    // program: they are unbound (null) until their codes are known.

    /** One of the two integer parts the strip name is packed from (part 0 or 1). */
    public String getStyleLabel(int part) {
        return null;
    }

    public String getColorLabel() {
        return null;
    }

    /** Delay time. */
    public String getTimeLabel() {
        return null;
    }

    /** Delay on. */
    public String getActiveLabel() {
        return null;
    }

    /** On switch of the section-1 dynamics. */
    public String getMasterLabel() {
        return null;
    }

    public String getThresholdLabel() {
        return null;
    }

    public String getRateLabel() {
        return null;
    }

    public String getSpeedLabel() {
        return null;
    }

    public String getLevelLabel() {
        return null;
    }

    public String getReleaseLabel() {
        return null;
    }

    public String getCutoffLabel() {
        return null;
    }

    /** On switch of dynamics block 61 (section 0). */
    public String getEnabledLabel() {
        return null;
    }

    public String getLowLabel() {
        return null;
    }

    public String getMaxLabel() {
        return null;
    }

    public String getMidLabel() {
        return null;
    }

    public String getMinLabel() {
        return null;
    }

    public String getHighLabel() {
        return null;
    }

    /** Assignment of the strip to mute group {@code group}. */
    public String getSegmentLabel(int group) {
        return null;
    }

    /** Assignment of the strip to DCA {@code dca}. */
    public String getDcaLabel(int dca) {
        return null;
    }

    public String getBypassLabel() {
        return null;
    }

    public String getInvertLabel() {
        return null;
    }

    public String getTrimLabel() {
        return null;
    }

    public String getLowcutLabel() {
        return null;
    }

    public String getLowcutFreqLabel() {
        return null;
    }

    // Element and StringSource roles. Colour, invert and trim answer with the keys above, as on the
    // other consoles' strip labels; every other role, the fader, on, stereo, pan, sends and EQ keys
    // the track and EQ builders read included, has no known code and is unbound.

    @Override
    public String rawText() {
        return getColorLabel();
    }

    @Override
    public String noteText() {
        return getInvertLabel();
    }

    @Override
    public String headerText() {
        return getTrimLabel();
    }

    @Override public String sectionTitle() { return null; }
    @Override public String footerText() { return null; }
    @Override public String formatLabel(int index, Bus it) { return null; }
    @Override public String linkText() { return null; }
    @Override public String columnWidthFor(int index, int a3) { return null; }
    @Override public String pageCountFor(int index, int a3) { return null; }
    @Override public String placeholderText() { return null; }
    @Override public String pathText() { return null; }
    @Override public String formatValue(int value, Bus it) { return null; }
    @Override public String queryText() { return null; }
    @Override public String rowTitle(int param) { return null; }
    @Override public String cellText(int index) { return null; }
    @Override public String altText() { return null; }
    @Override public String badgeText() { return null; }
    @Override public String shortLabel(Bus it, int unit, int scaling) { return null; }
    @Override public String hintText() { return null; }
    @Override public String codeText() { return null; }
    @Override public String indexLabel(int index) { return null; }
    @Override public String summaryText() { return null; }
    @Override public String displayText() { return null; }
    @Override public String iconName() { return null; }
    @Override public String stateText() { return null; }
    @Override public String outputText() { return null; }
    @Override public String errorText() { return null; }
    @Override public String suffixText() { return null; }
    @Override public String rangeLabel(int index, int a3) { return null; }
    @Override public String quoteText() { return null; }
    @Override public String detailText() { return null; }
    @Override public String spanLabel(int index, int a3) { return null; }
    @Override public String tooltip() { return null; }
    @Override public String name() { return null; }
    @Override public String prefixText() { return null; }
    @Override public String helpText() { return null; }
    @Override public String groupLabel(Bus it, int index, int a3) { return null; }
    @Override public String caption() { return null; }
    @Override public String trailingText() { return null; }
    @Override public String keyLabel() { return null; }
    @Override public String subtitle() { return null; }
    @Override public String segmentText(int index) { return null; }
    @Override public String hashText() { return null; }
    @Override public String lookupName(int group, int index) { return null; }
    @Override public String describeIndex(int index) { return null; }
    @Override public String findRange(int startIndex, int rackCount) { return null; }
    @Override public String getSummary() { return null; }
    @Override public String getDetail() { return null; }
}
