/*
 * Supplies the per-channel keys and labels for one channel strip. Each method turns the strip's
 * bus-relative index into a console channel number with getChannelIndex. It then feeds that number
 * either to KeyFormat.quad with a fixed pair of codes, to the locally built offset layout, or to
 * the factory-built table. Bus-indexed labels also pass their per-bus index through adjustIndex.
 * Many fields return null here; getLabel, getShortLabel and busConfigKey are left overridable. For
 * unknown strip kinds getChannelIndex gives -1, which then flows into every key built from it.
 */
package blob.driver2;

import blob.mixer20.Bus;
import blob.console3.ChannelLabels;
import blob.console3.PresetFields;
import blob.metering.KeyFormat;
import blob.cq.LabelSource;
import blob.layout7.BaseFactory;
import blob.layout7.OffsetTextLayout;
import blob.layout7.TextLayout;
import blob.layout.LayoutStrip;
import blob.strings.StringDecoder;
import blob.strips4.ChannelStrip;

public class TextLayoutBuilder extends blob.netheader.NetHeaderBase implements ChannelLabels, LabelSource, blob.keyproviders.BusKeyProvider {

    /**
     * Strip whose index, location kind and project drive every key this builder produces.
     */
    public final ChannelStrip<?> source;
    /**
     * Offset layout built here with high set to 10; used for the row renders that take a third
     * offset argument.
     */
    public final OffsetTextLayout metrics;
    /**
     * Table from the factory, created once per builder and shared with every ViewHolderState this
     * builder returns.
     */
    public final TextLayout metricsTable;

    public TextLayoutBuilder(ChannelStrip<?> source, BaseFactory layoutFactory) {
        super(5);
        this.source = source;
        OffsetTextLayout layout = new OffsetTextLayout();
        layout.high = 10;
        this.metrics = layout;
        this.metricsTable = layoutFactory.create();
    }

    @Override
    public final String stateText() {
        // Kind 8 strips use the 3329/3310 code pair and all other kinds 3328/3309, with the same
        // channel number either way.
        return source.location.kind == 8 ? KeyFormat.quad(3329, 3310, getChannelIndex(), 0) : KeyFormat.quad(3328, 3309, getChannelIndex(), 0);
    }

    @Override
    public final String keyLabel() {
        // Rows 11, 13 and 14 to 17 of the factory table serve this and the neighbouring text
        // getters, always with 0 as the third argument.
        return metricsTable.render(15, getChannelIndex(), 0);
    }

    @Override
    public final String linkText() {
        return metricsTable.render(13, getChannelIndex(), 0);
    }

    @Override
    public final String outputText() {
        return metricsTable.render(11, getChannelIndex(), 0);
    }

    @Override
    public final String codeText() {
        return metricsTable.render(16, getChannelIndex(), 0);
    }

    @Override
    public final String hashText() {
        return metricsTable.render(17, getChannelIndex(), 0);
    }

    @Override
    public final String name() {
        // Built from a pooled prefix chosen by kind, followed by the channel number as decimal
        // text.
        return (source.location.kind == 8 ? StringDecoder.decode(-22993172834512L) : StringDecoder.decode(-23040417474768L)) + getChannelIndex();
    }

    @Override
    public final String rawText() {
        // The two branches differ in their pooled strings and in the last appendLongAndInt argument (1
        // for kind 8, 0 otherwise).
        if (source.location.kind == 8)
            return blob.mixer.ModuleFactory.appendLongAndInt(-23122021853392L, new StringBuilder().append(StringDecoder.decode(-23087662115024L)).append(getChannelIndex()), 1);
        else
            return blob.mixer.ModuleFactory.appendLongAndInt(-23164971526352L, new StringBuilder().append(StringDecoder.decode(-23130611787984L)).append(getChannelIndex()), 0);
    }

    @Override
    public final String pathText() {
        // In the quad calls from 1536 to 1560, the second code is always the first plus 25; for
        // example, 1538 pairs with 1563.
        return KeyFormat.quad(1538, 1563, getChannelIndex(), 0);
    }

    @Override
    public final String quoteText() {
        return KeyFormat.quad(1540, 1565, getChannelIndex(), 0);
    }

    @Override
    public final String queryText() {
        return KeyFormat.quad(1537, 1562, getChannelIndex(), 0);
    }

    @Override
    public final String trailingText() {
        return KeyFormat.quad(1539, 1564, getChannelIndex(), 0);
    }

    @Override
    public final String hintText() {
        return KeyFormat.quad(5121, 5125, getChannelIndex(), 0);
    }

    @Override
    public final String altText() {
        // Unlike most metrics renders, altText and detailText pass 24 as the third argument.
        return metrics.render(1, getChannelIndex(), 24);
    }

    @Override
    public final String detailText() {
        return metrics.render(3, getChannelIndex(), 24);
    }

    @Override
    public final String iconName() {
        return KeyFormat.quad(5120, 5124, getChannelIndex(), 0);
    }

    @Override
    public final String noteText() {
        return KeyFormat.quad(515, 525, getChannelIndex(), 0);
    }

    @Override
    public final String badgeText() {
        return KeyFormat.quad(5376, 5381, getChannelIndex(), 0);
    }

    @Override
    public final String placeholderText() {
        // Kind 8 strips render row 16, and all others row 2.
        return source.location.kind == 8 ? metrics.render(16, getChannelIndex(), 0) : metrics.render(2, getChannelIndex(), 0);
    }

    @Override
    public final String headerText() {
        return KeyFormat.quad(516, 526, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryM() {
        return KeyFormat.quad(1541, 1566, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryO() {
        return KeyFormat.quad(1542, 1567, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryX1() {
        return KeyFormat.quad(1543, 1568, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryN3() {
        return KeyFormat.quad(1544, 1569, getChannelIndex(), 0);
    }

    // The hold key CompressorPlugin binds directly as dHold.
    @Override
    public final String getSecondaryS0() {
        return KeyFormat.quad(1545, 1570, getChannelIndex(), 0);
    }

    @Override
    public final String rangeLabel(int index, int level) {
        // The level argument is ignored and index goes through unchanged as the fourth quad
        // argument. The same holds for spanLabel, pageCountFor and columnWidthFor.
        return KeyFormat.quad(1281, 1286, getChannelIndex(), index);
    }

    @Override
    public final PresetFields getRangeHolder() {
        // Each call returns a new holder that captures the channel number at call time; a later
        // change to the strip's index does not reach holders already returned.
        return new StaticState(getChannelIndex());
    }

    @Override
    public final String caption() {
        // Kind 8 renders row 18 with 0, and other kinds render row 0 with 24.
        return source.location.kind == 8 ? metrics.render(18, getChannelIndex(), 0) : metrics.render(0, getChannelIndex(), 24);
    }

    @Override
    public final String spanLabel(int index, int level) {
        return KeyFormat.quad(1282, 1287, getChannelIndex(), index);
    }

    @Override
    public final String pageCountFor(int index, int level) {
        return KeyFormat.quad(1283, 1288, getChannelIndex(), index);
    }

    @Override
    public final String displayText() {
        return KeyFormat.quad(1284, 1289, getChannelIndex(), 0);
    }

    @Override
    public final String columnWidthFor(int index, int level) {
        return KeyFormat.quad(1280, 1285, getChannelIndex(), index);
    }

    @Override
    public final String getSecondaryC1() {
        return KeyFormat.quad(1546, 1571, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryX2() {
        return KeyFormat.quad(1547, 1572, getChannelIndex(), 0);
    }

    // Maps the strip's bus-relative index onto the console's channel numbering.
    @Override
    public final int getChannelIndex() {
        // Worked values: kinds 0 and 8 keep the index, so 5 stays 5. Kind 1 index 3 gives 3*2+32 =
        // 38, kind 2 index 0 gives 108, and kind 3 index 5 gives 74. Kinds 1 to 3 therefore take
        // every other number. Kind 6 index 1 gives 105, and kind 7 index 2 gives 126. Kind 5 and
        // any unlisted kind return -1.
        int number = source.index;
        switch (source.location.kind) {
            case 0:
            case 8:
                break;

            case 1:
                number = number * 2 + 32;
                break;

            case 2:
                number = number * 2 + 108;
                break;

            case 3:
                number = number * 2 + 64;
                break;

            case 4:
                // With offsetA 4, kind 4 index 2 stays 2 and becomes 82, while index 6 becomes
                // 4+(6-4)*2 = 8 and then 88. Steps are one below the split and two above it.
                int splitPoint = ((LayoutStrip) source.project).offsetA;
                if (number >= splitPoint)
                    number = splitPoint + (number - splitPoint) * 2;
                number += 80;
                break;

            case 6:
                number += 104;
                break;

            case 7:
                number += 124;
                break;

            default:
                return -1;
        }
        return number;
    }

    @Override
    public final String getSecondaryN() {
        return KeyFormat.quad(1548, 1573, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryA() {
        return KeyFormat.quad(1549, 1574, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryT() {
        return KeyFormat.quad(1550, 1575, getChannelIndex(), 0);
    }

    @Override
    public final String segmentText(int index) {
        // segmentText and cellText pass their index straight through as the third argument,
        // without adjustIndex.
        return metrics.render(15, getChannelIndex(), index);
    }

    @Override
    public final String getSecondaryT2() {
        return KeyFormat.quad(1551, 1576, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryO1() {
        return KeyFormat.quad(1552, 1577, getChannelIndex(), 0);
    }

    @Override
    public final String errorText() {
        return KeyFormat.quad(3840, 3856, getChannelIndex(), 0);
    }

    @Override
    public final String indexLabel(int index) {
        return KeyFormat.quad(3842, 3858, getChannelIndex(), index);
    }

    @Override
    public final String getSecondaryV2() {
        return KeyFormat.quad(1557, 1582, getChannelIndex(), 0);
    }

    @Override
    public final String tooltip() {
        return KeyFormat.quad(1558, 1583, getChannelIndex(), 0);
    }

    @Override
    public final String suffixText() {
        return KeyFormat.quad(1559, 1584, getChannelIndex(), 0);
    }

    @Override
    public final String shortLabel(Bus bus, int index, int level) {
        // Level is ignored. The per-bus index goes through adjustIndex before rendering, and the
        // same holds for groupLabel, formatValue and formatLabel.
        return metrics.render(0, getChannelIndex(), adjustIndex(index, bus));
    }

    @Override
    public final String subtitle() {
        return KeyFormat.quad(1560, 1585, getChannelIndex(), 0);
    }

    @Override
    public final PresetFields getRangeHolderB() {
        // The holder keeps this builder's table reference, so its renders use the same factory
        // table.
        return new ViewHolderState(metricsTable, getChannelIndex());
    }

    @Override
    public final String groupLabel(Bus bus, int index, int level) {
        return metrics.render(3, getChannelIndex(), adjustIndex(index, bus));
    }

    @Override
    public final String formatValue(int index, Bus bus) {
        return metrics.render(1, getChannelIndex(), adjustIndex(index, bus));
    }

    @Override
    public final String formatLabel(int index, Bus bus) {
        return metrics.render(4, getChannelIndex(), adjustIndex(index, bus));
    }

    @Override
    public final String cellText(int index) {
        return metrics.render(17, getChannelIndex(), index);
    }

    @Override
    public final String getSecondaryH1() {
        return metrics.render(5, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryS() {
        return metrics.render(6, getChannelIndex(), 0);
    }

    @Override
    public final String helpText() {
        return metricsTable.render(14, getChannelIndex(), 0);
    }

    @Override
    public final String sectionTitle() {
        return KeyFormat.quad(768, 771, getChannelIndex(), 0);
    }

    @Override
    public final String footerText() {
        return KeyFormat.quad(769, 772, getChannelIndex(), 0);
    }

    @Override
    public final String prefixText() {
        return KeyFormat.quad(770, 773, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryD2() {
        return KeyFormat.quad(8973, 8976, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryN1() {
        return KeyFormat.quad(8974, 8977, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryE0() {
        return KeyFormat.quad(1536, 1561, getChannelIndex(), 0);
    }

    @Override
    public final String getSecondaryN2() {
        // Returns the same pooled string for every channel, since no channel number is involved.
        return StringDecoder.decode(-23173561460944L);
    }

    /**
     * Not final, unlike most getters here, so a subclass can supply a label.
     */
    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getShortLabel() {
        return null;
    }

    /**
     * The bus configuration key stands in no file, so these strips get no bus config node.
     */
    @Override
    public String busConfigKey() {
        return null;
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
    public final String getSecondaryC2Two() {
        return null;
    }

    @Override
    public final String getSecondaryE1() {
        return null;
    }

    @Override
    public final String summaryText() {
        return null;
    }

    @Override
    public final String getSecondaryI() {
        return null;
    }

    @Override
    public final String getSecondaryW() {
        return null;
    }

    @Override
    public final String getSecondaryC2() {
        return null;
    }

    @Override
    public final String getSecondaryE() {
        return null;
    }

    @Override
    public final String getSecondaryG() {
        return null;
    }

    @Override
    public final String getSecondaryH2() {
        return null;
    }

    @Override
    public final String getSecondaryV() {
        return null;
    }

    @Override
    public final String rowTitle(int index) {
        return null;
    }

    @Override
    public final String getSecondaryV1() {
        return null;
    }

    @Override
    public final String getSecondaryX() {
        return null;
    }

    @Override
    public final String getSecondaryF() {
        return null;
    }

    @Override
    public final String getSecondaryJ() {
        return null;
    }

    @Override
    public final String getSecondaryR() {
        return null;
    }

    @Override
    public final String getSecondaryR2() {
        return null;
    }

    @Override
    public final String getSecondaryT0() {
        return null;
    }

    @Override
    public final String getSecondaryU() {
        return null;
    }

    @Override
    public final String getSecondaryY() {
        return null;
    }

    // Maps an index within the given bus onto the layout's numbering.
    public final int adjustIndex(int index, Bus bus) {
        // Worked values: kind 2 index 3 gives 34; kind 4 with offsetA 4 maps index 5 to 4+(5-4)*2
        // = 6, with no 80 added as in getChannelIndex; kind 5 keeps the index; kind 7 index 1
        // gives 45. Any other bus kind returns 32 whatever the index.
        switch (bus.kind) {
            case 2:
                return index * 2 + 28;

            case 4: {
                int splitPoint = ((LayoutStrip) source.project).offsetA;
                if (index >= splitPoint)
                    index = splitPoint + (index - splitPoint) * 2;
                return index;
            }

            case 5:
                return index;

            case 7:
                return index + 44;

            default:
                return 32;
        }
    }


    /**
     * Renders preset fields from a shared table at a channel number fixed when the holder is
     * built.
     */
    public static final class ViewHolderState implements PresetFields {
        public final TextLayout metrics;
        /**
         * Channel number captured at construction and used as the channel argument of every
         * render.
         */
        public final int offset;

        public ViewHolderState(TextLayout sourceTable, int channelIndex) {
            this.metrics = sourceTable;
            this.offset = channelIndex;
        }

        @Override
        public final String label() {
            return metrics.render(19, offset, 0);
        }

        @Override
        public final String title() {
            // Title and shortName join two rows of the same table through pairPath instead of making
            // one render call.
            KeyFormat table = this.metrics;
            // metrics is a TextLayout passed where a KeyFormat is expected; withHigh builds the
            // row views for rows 7 and 18, and 10 and 21 in shortName.
            return KeyFormat.pairPath(table.withHigh(7), table.withHigh(18), offset);
        }

        @Override
        public final String shortName() {
            KeyFormat table = this.metrics;
            return KeyFormat.pairPath(table.withHigh(10), table.withHigh(21), offset);
        }

        @Override
        public final String altName() {
            return metrics.render(20, offset, 0);
        }
    }


    /**
     * Preset fields built from fixed code pairs 1553 to 1556 with 1578 to 1581 at the captured
     * channel number; it needs no table.
     */
    public static final class StaticState implements PresetFields {
        public final int offset;

        public StaticState(int channelIndex) {
            this.offset = channelIndex;
        }

        @Override
        public final String label() {
            return KeyFormat.quad(1554, 1579, offset, 0);
        }

        @Override
        public final String title() {
            return KeyFormat.quad(1553, 1578, offset, 0);
        }

        @Override
        public final String shortName() {
            return KeyFormat.quad(1556, 1581, offset, 0);
        }

        @Override
        public final String altName() {
            return KeyFormat.quad(1555, 1580, offset, 0);
        }
    }



}
