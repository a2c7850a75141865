/*
 * Supplies the label addresses for one channel strip in the same shape as SessionLabelsA, but on a
 * shifted code table. Most codes are 3 above SessionLabelsA's matching ones, while getSecondaryO1,
 * getSecondaryT2, getSecondaryV2 and the ViewLabelsC view are 6 above. getSecondaryH1 and
 * getSecondaryS return addresses here, where SessionLabelsA returns null. Each getter passes a
 * code, getChannelIndex() and, for three-part addresses, a zero, an index or a bus byte from
 * LabelBase.encodeByte to the inherited formatPair or formatTriple.
 */
package blob.console3;

import blob.netheader.NetHeaderBase;
import blob.strings.StringDecoder;

public final class SessionLabelsB extends LabelBase {

    @Override
    public final String getSecondaryA() {
        // Codes recur across the two classes under different getters: 4901 here is
        // getSecondaryR2's code in SessionLabelsA.
        return formatTriple(4901, getChannelIndex(), 0);
    }

    @Override
    public final PresetFields getRangeHolder() {
        // A fresh ViewLabelsC is built on each call with the current channel number.
        return new ViewLabelsC(getChannelIndex());
    }

    @Override
    public final String getSecondaryC2() {
        return formatTriple(4893, getChannelIndex(), 0);
    }

    @Override
    public final String sectionTitle() {
        // Two-part addresses pass only the code and the channel to formatPair.
        return formatPair(3596, getChannelIndex());
    }

    @Override
    public final String getSecondaryD2() {
        return formatTriple(3349, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryE() {
        return formatTriple(4898, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryE0() {
        return formatTriple(4877, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryG() {
        return formatTriple(4897, getChannelIndex(), 0);
    }

    @Override
    public final String helpText() {
        return formatPair(3855, getChannelIndex());
    }

    @Override
    public final String getSecondaryH1() {
        // Unlike SessionLabelsA, this model has an address here: code 1817 with the channel and 0.
        return formatTriple(1817, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryH2() {
        return formatTriple(4888, getChannelIndex(), 0);
    }

    @Override
    public final String formatValue(int i, blob.mixer20.Bus bus) {
        byte b = LabelBase.encodeByte(i, bus);
        // Example: index 2 on bus type 7 encodes as 2 + 0x2b = 45, giving formatTriple(1808,
        // channel, 45); altText sends 1808 with a fixed 32.
        return formatTriple(1808, getChannelIndex(), b);
    }

    @Override
    public final String caption() {
        // Mode 8 takes 1822 with 0. Other modes take 1806 with 32, where 32 is encodeByte's result
        // for an unknown bus type and 1806 is also shortLabel's code.
        if (source.location.mode == 8) {
            return formatTriple(1822, getChannelIndex(), 0);
        }
        return formatTriple(1806, getChannelIndex(), 32);
    }

    @Override
    public final String pageCountFor(int i, int i2) {
        // The second argument is not used. Example: column 0 has offset 0, so the code is 4367;
        // column 3 has offset 10, giving 4377.
        return formatPair(super.rowOffset(i) + 4367, getChannelIndex());
    }

    @Override
    public final String columnWidthFor(int i, int i2) {
        return formatPair(super.rowOffset(i) + 4366, getChannelIndex());
    }

    @Override
    public final String footerText() {
        return formatPair(3597, getChannelIndex());
    }

    @Override
    public final String tooltip() {
        return formatTriple(4881, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryN() {
        return formatTriple(4900, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryN2() {
        // A fixed decoded text, the same for every channel.
        return StringDecoder.decode(-23654597798096L);
    }

    @Override
    public final String getSecondaryO() {
        return formatTriple(4885, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryO1() {
        // 4911 is 6 above SessionLabelsA's 4905, unlike most codes in this class.
        return formatTriple(4911, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryP() {
        // This model has no address here, as in SessionLabelsA, so callers receive null.
        return null;
    }

    @Override
    public final String getSecondaryP1() {
        return null;
    }

    @Override
    public final String iconName() {
        // iconName and hintText use the adjacent codes 5132 and 5133.
        return formatPair(5132, getChannelIndex());
    }

    @Override
    public final String formatLabel(int i, blob.mixer20.Bus bus) {
        byte b = LabelBase.encodeByte(i, bus);
        // Bus-encoded like formatValue, here with code 1807.
        return formatTriple(1807, getChannelIndex(), b);
    }

    @Override
    public final String getSecondaryT() {
        return formatTriple(4902, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryV() {
        return formatTriple(4887, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryV1() {
        return formatTriple(4889, getChannelIndex(), 0);
    }

    @Override
    public final String cellText(int i) {
        // The caller's index becomes the third part unchanged; segmentText does the same with code
        // 1819.
        return formatTriple(1821, getChannelIndex(), i);
    }

    @Override
    public final String getSecondaryX() {
        return formatTriple(4899, getChannelIndex(), 0);
    }

    @Override
    public final String headerText() {
        return formatPair(3088, getChannelIndex());
    }

    @Override
    public final String detailText() {
        // A fixed 32 as the third part; groupLabel sends the same code 1805 with an encoded bus
        // byte.
        return formatTriple(1805, getChannelIndex(), 32);
    }

    @Override
    public final String shortLabel(blob.mixer20.Bus bus, int i, int i2) {
        byte b = LabelBase.encodeByte(i, bus);
        // The last int argument is ignored; only the index and the bus shape the byte.
        return formatTriple(1806, getChannelIndex(), b);
    }

    @Override
    public final String subtitle() {
        return formatTriple(4882, getChannelIndex(), 0);
    }

    @Override
    public final String badgeText() {
        return formatTriple(4108, getChannelIndex(), 0);
    }

    @Override
    public final String keyLabel() {
        return formatPair(3856, getChannelIndex());
    }

    @Override
    public final String indexLabel(int i) {
        return formatTriple(4622, getChannelIndex(), i);
    }

    @Override
    public final String altText() {
        return formatTriple(1808, getChannelIndex(), 32);
    }

    @Override
    public final String codeText() {
        return formatPair(3857, getChannelIndex());
    }

    @Override
    public final String hintText() {
        return formatPair(5133, getChannelIndex());
    }

    @Override
    public final String getSecondaryC1() {
        return formatTriple(4895, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryC2Two() {
        return null;
    }

    @Override
    public final String displayText() {
        return formatPair(4378, getChannelIndex());
    }

    @Override
    public final String prefixText() {
        return formatPair(3598, getChannelIndex());
    }

    @Override
    public final String suffixText() {
        return formatTriple(4876, getChannelIndex(), 0);
    }

    @Override
    public final String errorText() {
        return formatPair(4620, getChannelIndex());
    }

    @Override
    public final String getSecondaryE1() {
        return null;
    }

    @Override
    public final String getSecondaryF() {
        return formatTriple(4892, getChannelIndex(), 0);
    }

    @Override
    public final String hashText() {
        return formatPair(3858, getChannelIndex());
    }

    /** This model has no row-title address; as ScenePaths, an unsupported text is null. */
    @Override
    public final String rowTitle(int index) {
        return null;
    }

    @Override
    public final PresetFields getRangeHolderB() {
        // Built fresh on each call, like getRangeHolder, as a ViewLabelsD.
        return new ViewLabelsD(getChannelIndex());
    }

    @Override
    public final String rangeLabel(int i, int i2) {
        return formatPair(super.rowOffset(i) + 4365, getChannelIndex());
    }

    @Override
    public final String getSecondaryI() {
        return null;
    }

    @Override
    public final String getSecondaryJ() {
        return formatTriple(4894, getChannelIndex(), 0);
    }

    @Override
    public final String stateText() {
        // Mode 8 uses 5389, one above the code for other modes.
        if (source.location.mode == 8) {
            return formatTriple(5389, getChannelIndex(), 0);
        }
        return formatTriple(5388, getChannelIndex(), 0);
    }

    @Override
    public final String linkText() {
        return formatPair(3854, getChannelIndex());
    }

    @Override
    public final String spanLabel(int i, int i2) {
        // spanLabel, rangeLabel, columnWidthFor and pageCountFor add the same rowOffset to the
        // consecutive bases 4364 to 4367.
        return formatPair(super.rowOffset(i) + 4364, getChannelIndex());
    }

    @Override
    public final String placeholderText() {
        // Mode 8 shifts the code by 16 (1820 against 1804), the same gap caption has (1822 against
        // 1806).
        if (source.location.mode == 8) {
            return formatTriple(1820, getChannelIndex(), 0);
        }
        return formatTriple(1804, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryM() {
        return formatTriple(4884, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryN1() {
        return formatTriple(3350, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryN3() {
        return formatTriple(4890, getChannelIndex(), 0);
    }

    @Override
    public final String name() {
        // A decoded prefix followed by summaryText(), which ends with the channel index.
        String raw = StringDecoder.decode(-23590173288656L);
        String suffix = summaryText();
        return raw.concat(suffix);
    }

    @Override
    public final String outputText() {
        return formatPair(3852, getChannelIndex());
    }

    @Override
    public final String noteText() {
        return formatPair(3087, getChannelIndex());
    }

    @Override
    public final String groupLabel(blob.mixer20.Bus bus, int i, int i2) {
        byte b = LabelBase.encodeByte(i, bus);
        // The bus-encoded counterpart of detailText's code 1805.
        return formatTriple(1805, getChannelIndex(), b);
    }

    @Override
    public final String pathText() {
        return formatTriple(4883, getChannelIndex(), 0);
    }

    @Override
    public final String queryText() {
        return formatTriple(4880, getChannelIndex(), 0);
    }

    @Override
    public final String quoteText() {
        return formatTriple(4879, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryR() {
        return formatTriple(3348, getChannelIndex(), 0);
    }

    @Override
    public final String rawText() {
        // Same pattern as name(), with another decoded prefix before summaryText().
        String raw = StringDecoder.decode(-23624533027024L);
        String suffix = summaryText();
        return raw.concat(suffix);
    }

    @Override
    public final String getSecondaryR2() {
        return formatTriple(4904, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryS() {
        // Another address that SessionLabelsA lacks: code 1810 with the channel and 0.
        return formatTriple(1810, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryS0() {
        return formatTriple(4891, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryT2() {
        // This code is 6 above SessionLabelsA's 4904 rather than 3.
        return formatTriple(4910, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryT0() {
        return formatTriple(3340, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryU() {
        return formatTriple(4903, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryV2() {
        return formatTriple(4912, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryW() {
        // getSecondaryW returns null on both models.
        return null;
    }

    @Override
    public final String getSecondaryX2() {
        return formatTriple(4896, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryX1() {
        return formatTriple(4886, getChannelIndex(), 0);
    }

    @Override
    public final String segmentText(int i) {
        return formatTriple(1819, getChannelIndex(), i);
    }

    @Override
    public final String getSecondaryY() {
        return formatTriple(4905, getChannelIndex(), 0);
    }

    @Override
    public final String trailingText() {
        return formatTriple(4878, getChannelIndex(), 0);
    }

    /**
     * getChannelIndex and the mode checks read the strip's index and location on every call, so a
     * strip without a location fails at the first label request.
     */
    public SessionLabelsB(blob.strips4.ChannelStrip strip) {
        super(strip);
    }

    public static final class ViewLabelsD extends NetHeaderBase implements PresetFields {
        public final int channel;

        public ViewLabelsD(int channel) {
            // The view keeps the channel number given at creation and does not follow later
            // changes to the strip.
            super(0x5);
            this.channel = channel;
        }

        @Override
        public final String label() {
            // ViewLabelsD codes 3859 to 3862 sit 3 above ViewLabelsB's 3856 to 3859.
            return formatPair(3860, channel);
        }

        @Override
        public final String title() {
            return formatPair(3859, channel);
        }

        @Override
        public final String shortName() {
            return formatPair(3862, channel);
        }

        @Override
        public final String altName() {
            return formatPair(3861, channel);
        }
    }

    public static final class ViewLabelsC extends NetHeaderBase implements PresetFields {
        public final int channel;

        public ViewLabelsC(int channel) {
            super(0x5);
            this.channel = channel;
        }

        @Override
        public final String label() {
            // ViewLabelsC codes 4906 to 4909 sit 6 above ViewLabelsA's 4900 to 4903.
            return formatPair(4907, channel);
        }

        @Override
        public final String title() {
            return formatPair(4906, channel);
        }

        @Override
        public final String shortName() {
            return formatPair(4909, channel);
        }

        @Override
        public final String altName() {
            return formatPair(4908, channel);
        }
    }
}
