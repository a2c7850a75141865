/*
 * Supplies the label addresses of one channel strip. Nearly every getter passes a fixed code and
 * getChannelIndex() to the inherited formatPair or formatTriple, adding a zero, a caller index or
 * a bus-encoded byte as the third part. Getters with no address on this model return null, and
 * getSecondaryN2 returns a fixed decoded text. Bus-dependent getters run the index through
 * LabelBase.encodeByte, column getters add LabelBase.rowOffset to their code, and a few getters
 * switch codes when the strip's mode is 8.
 */
package blob.console3;

import blob.netheader.NetHeaderBase;
import blob.strings.StringDecoder;

public final class SessionLabelsA extends LabelBase {

    @Override
    public final String getSecondaryA() {
        // Most getSecondary getters take this shape: their own code, the channel, and 0 as the
        // third part.
        return formatTriple(4898, getChannelIndex(), 0);
    }

    @Override
    public final PresetFields getRangeHolder() {
        // A new view is built on each call, fixed to the channel number computed at that moment.
        return new ViewLabelsA(getChannelIndex());
    }

    @Override
    public final String getSecondaryC2() {
        return formatTriple(4890, getChannelIndex(), 0);
    }

    @Override
    public final String sectionTitle() {
        // Addresses with only a code and the channel go through formatPair instead of
        // formatTriple.
        return formatPair(3593, getChannelIndex());
    }

    @Override
    public final String getSecondaryD2() {
        return formatTriple(3346, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryE() {
        return formatTriple(4895, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryE0() {
        return formatTriple(4874, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryG() {
        return formatTriple(4894, getChannelIndex(), 0);
    }

    @Override
    public final String helpText() {
        return formatPair(3852, getChannelIndex());
    }

    @Override
    public final String getSecondaryH1() {
        // This model has no address for this getter, so callers get null; the other null getters
        // here follow the same rule.
        return null;
    }

    @Override
    public final String getSecondaryH2() {
        return formatTriple(4885, getChannelIndex(), 0);
    }

    @Override
    public final String formatValue(int i, blob.mixer20.Bus bus) {
        // Example: index 1 on bus type 4 encodes as 17, giving formatTriple(1805, channel, 17);
        // altText uses the same code with a fixed 32.
        byte b = LabelBase.encodeByte(i, bus);
        return formatTriple(1805, getChannelIndex(), b);
    }

    @Override
    public final String caption() {
        // Mode 8 uses code 1819 with 0. Every other mode uses 1803 with 32, which is shortLabel's
        // code and the byte encodeByte returns for an unknown bus type.
        if (source.location.mode == 8) {
            return formatTriple(1819, getChannelIndex(), 0);
        }
        return formatTriple(1803, getChannelIndex(), 32);
    }

    @Override
    public final String pageCountFor(int i, int i2) {
        // The second argument is not used. Example: column 2 has offset 7, so the code is 4364 + 7
        // = 4371.
        return formatPair(super.rowOffset(i) + 4364, getChannelIndex());
    }

    @Override
    public final String columnWidthFor(int i, int i2) {
        // Same column scheme as pageCountFor, one code lower.
        return formatPair(super.rowOffset(i) + 4363, getChannelIndex());
    }

    @Override
    public final String footerText() {
        return formatPair(3594, getChannelIndex());
    }

    @Override
    public final String tooltip() {
        return formatTriple(4878, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryN() {
        return formatTriple(4897, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryN2() {
        // Returns a fixed decoded text that is the same for every channel.
        return StringDecoder.decode(-23538633681104L);
    }

    @Override
    public final String getSecondaryO() {
        return formatTriple(4882, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryO1() {
        return formatTriple(4905, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryP() {
        return null;
    }

    @Override
    public final String getSecondaryP1() {
        return null;
    }

    @Override
    public final String iconName() {
        // iconName and hintText use the adjacent codes 5129 and 5130.
        return formatPair(5129, getChannelIndex());
    }

    @Override
    public final String formatLabel(int i, blob.mixer20.Bus bus) {
        byte b = LabelBase.encodeByte(i, bus);
        // Bus-encoded like formatValue, here with code 1804.
        return formatTriple(1804, getChannelIndex(), b);
    }

    @Override
    public final String getSecondaryT() {
        return formatTriple(4899, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryV() {
        return formatTriple(4884, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryV1() {
        return formatTriple(4886, getChannelIndex(), 0);
    }

    @Override
    public final String cellText(int i) {
        // The caller's index becomes the third part unchanged; segmentText does the same with code
        // 1816.
        return formatTriple(1818, getChannelIndex(), i);
    }

    @Override
    public final String getSecondaryX() {
        return formatTriple(4896, getChannelIndex(), 0);
    }

    @Override
    public final String headerText() {
        return formatPair(3085, getChannelIndex());
    }

    @Override
    public final String detailText() {
        // The fixed 32 equals what encodeByte returns for an unknown bus type; groupLabel sends
        // the same code 1802 with an encoded byte instead.
        return formatTriple(1802, getChannelIndex(), 32);
    }

    @Override
    public final String shortLabel(blob.mixer20.Bus bus, int i, int i2) {
        byte b = LabelBase.encodeByte(i, bus);
        // The last int argument is not used; only the index and the bus shape the byte.
        return formatTriple(1803, getChannelIndex(), b);
    }

    @Override
    public final String subtitle() {
        return formatTriple(4879, getChannelIndex(), 0);
    }

    @Override
    public final String badgeText() {
        return formatTriple(4105, getChannelIndex(), 0);
    }

    @Override
    public final String keyLabel() {
        return formatPair(3853, getChannelIndex());
    }

    /**
     * The caller's index is passed as the third part without any range check.
     */
    @Override
    public final String indexLabel(int i) {
        return formatTriple(4619, getChannelIndex(), i);
    }

    @Override
    public final String altText() {
        return formatTriple(1805, getChannelIndex(), 32);
    }

    @Override
    public final String codeText() {
        return formatPair(3854, getChannelIndex());
    }

    @Override
    public final String hintText() {
        return formatPair(5130, getChannelIndex());
    }

    @Override
    public final String getSecondaryC1() {
        return formatTriple(4892, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryC2Two() {
        return null;
    }

    @Override
    public final String displayText() {
        return formatPair(4375, getChannelIndex());
    }

    @Override
    public final String prefixText() {
        return formatPair(3595, getChannelIndex());
    }

    @Override
    public final String suffixText() {
        return formatTriple(4873, getChannelIndex(), 0);
    }

    @Override
    public final String errorText() {
        return formatPair(4617, getChannelIndex());
    }

    @Override
    public final String getSecondaryE1() {
        return null;
    }

    @Override
    public final String getSecondaryF() {
        return formatTriple(4889, getChannelIndex(), 0);
    }

    @Override
    public final String hashText() {
        return formatPair(3855, getChannelIndex());
    }

    /** This model has no row-title address; as ScenePaths, an unsupported text is null. */
    @Override
    public final String rowTitle(int index) {
        return null;
    }

    @Override
    public final PresetFields getRangeHolderB() {
        // Built fresh on each call, like getRangeHolder, but as the ViewLabelsB view.
        return new ViewLabelsB(getChannelIndex());
    }

    @Override
    public final String rangeLabel(int i, int i2) {
        return formatPair(super.rowOffset(i) + 4362, getChannelIndex());
    }

    @Override
    public final String getSecondaryI() {
        return null;
    }

    @Override
    public final String getSecondaryJ() {
        return formatTriple(4891, getChannelIndex(), 0);
    }

    @Override
    public final String stateText() {
        // As in caption and placeholderText, mode 8 takes its own code, here one above the code
        // for other modes.
        if (source.location.mode == 8) {
            return formatTriple(5386, getChannelIndex(), 0);
        }
        return formatTriple(5385, getChannelIndex(), 0);
    }

    @Override
    public final String linkText() {
        return formatPair(3851, getChannelIndex());
    }

    @Override
    public final String spanLabel(int i, int i2) {
        // spanLabel, rangeLabel, columnWidthFor and pageCountFor add the same rowOffset to the
        // consecutive bases 4361 to 4364, so column 0 gets codes 4361 to 4364.
        return formatPair(super.rowOffset(i) + 4361, getChannelIndex());
    }

    @Override
    public final String placeholderText() {
        if (source.location.mode == 8) {
            // In mode 8 the code is 1817 instead of 1801, 16 higher, the same gap caption has
            // (1819 against 1803).
            return formatTriple(1817, getChannelIndex(), 0);
        }
        return formatTriple(1801, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryM() {
        return formatTriple(4881, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryN1() {
        return formatTriple(3347, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryN3() {
        return formatTriple(4887, getChannelIndex(), 0);
    }

    @Override
    public final String name() {
        // A decoded prefix followed by summaryText(), which already ends with the channel index.
        String raw = StringDecoder.decode(-23474209171664L);
        String suffix = summaryText();
        return raw.concat(suffix);
    }

    @Override
    public final String outputText() {
        return formatPair(3849, getChannelIndex());
    }

    @Override
    public final String noteText() {
        return formatPair(3084, getChannelIndex());
    }

    @Override
    public final String groupLabel(blob.mixer20.Bus bus, int i, int i2) {
        byte b = LabelBase.encodeByte(i, bus);
        // The bus-encoded counterpart of detailText's code 1802.
        return formatTriple(1802, getChannelIndex(), b);
    }

    @Override
    public final String pathText() {
        return formatTriple(4880, getChannelIndex(), 0);
    }

    @Override
    public final String queryText() {
        return formatTriple(4877, getChannelIndex(), 0);
    }

    @Override
    public final String quoteText() {
        return formatTriple(4876, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryR() {
        return formatTriple(3345, getChannelIndex(), 0);
    }

    @Override
    public final String rawText() {
        // Built like name(): a decoded prefix, then summaryText() with its mode-dependent prefix
        // and the channel number.
        String raw = StringDecoder.decode(-23508568910032L);
        String suffix = summaryText();
        return raw.concat(suffix);
    }

    @Override
    public final String getSecondaryR2() {
        return formatTriple(4901, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryS() {
        return null;
    }

    @Override
    public final String getSecondaryS0() {
        return formatTriple(4888, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryT2() {
        return formatTriple(4904, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryT0() {
        return formatTriple(3337, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryU() {
        return formatTriple(4900, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryV2() {
        return formatTriple(4906, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryW() {
        return null;
    }

    @Override
    public final String getSecondaryX2() {
        return formatTriple(4893, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryX1() {
        return formatTriple(4883, getChannelIndex(), 0);
    }

    @Override
    public final String segmentText(int i) {
        return formatTriple(1816, getChannelIndex(), i);
    }

    @Override
    public final String getSecondaryY() {
        return formatTriple(4902, getChannelIndex(), 0);
    }

    @Override
    public final String trailingText() {
        return formatTriple(4875, getChannelIndex(), 0);
    }

    /**
     * getChannelIndex and the mode-8 checks read the strip's index and location on every call, so
     * the strip and its location must be present.
     */
    public SessionLabelsA(blob.strips4.ChannelStrip strip) {
        super(strip);
    }

    public static final class ViewLabelsB extends NetHeaderBase implements PresetFields {
        public final int channel;

        public ViewLabelsB(int channel) {
            // Each view keeps only the channel number it was given and maps its four names to
            // fixed formatPair codes.
            super(0x5);
            this.channel = channel;
        }

        @Override
        public final String label() {
            return formatPair(3857, channel);
        }

        @Override
        public final String title() {
            return formatPair(3856, channel);
        }

        @Override
        public final String shortName() {
            return formatPair(3859, channel);
        }

        @Override
        public final String altName() {
            return formatPair(3858, channel);
        }
    }

    public static final class ViewLabelsA extends NetHeaderBase implements PresetFields {
        public final int channel;

        public ViewLabelsA(int channel) {
            super(0x5);
            this.channel = channel;
        }

        @Override
        public final String label() {
            return formatPair(4901, channel);
        }

        @Override
        public final String title() {
            return formatPair(4900, channel);
        }

        @Override
        public final String shortName() {
            return formatPair(4903, channel);
        }

        @Override
        public final String altName() {
            return formatPair(4902, channel);
        }
    }
}
