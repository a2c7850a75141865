/*
 * Builds display texts for one device strip. Most texts come from SourceFactory.appendTimestamp
 * with this object, a new StringBuilder and a fixed key per method. The others start from
 * getModeText, which turns the strip's bus and index into a prefix through formatMode. Indexed
 * labels add a decoded separator and a number through ModuleFactory. Target labels build on
 * formatTarget and add a decoded suffix. Bus ids outside a method's switch give null. TextProvider
 * is the interface the two formatter classes implement over this object.
 */
package blob.socket;

import blob.handlers.SourceFactory;
import blob.compressor2.CompressorModel;
import blob.dispatch2.Element;
import blob.strips4.ChannelStrip;
import blob.mixer.ModuleFactory;
import blob.mixer20.Bus;
import blob.strings.StringDecoder;

public final class DeviceStrings implements Element {

    /**
     * The strip these texts describe; getModeText reads its index and location on every call.
     */
    public final CompressorModel device;

    public DeviceStrings(CompressorModel device) {
        this.device = device;
    }

    @Override
    public final String sectionTitle() {
        StringBuilder builder = new StringBuilder();
        // Every no-argument text follows this shape: a fresh builder per call and one fixed key
        // per method, so these texts differ only by key.
        return SourceFactory.appendTimestamp(this, builder, -54780225792208L);
    }

    @Override
    public final String helpText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -55347161475280L);
    }

    @Override
    public final String formatValue(int index, Bus mode) {
        // Target text plus a fixed suffix. formatLabel, shortLabel and groupLabel differ from this
        // only in the suffix key, and the latter two take their number from id.
        String target = formatTarget(index, mode);
        return target + StringDecoder.decode(-55119528208592L);
    }

    @Override
    public final String caption() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -54535412656336L);
    }

    @Override
    public final String pageCountFor(int from, int to) {
        StringBuilder builder = new StringBuilder();
        // The mode prefix, then a decoded separator, then from + 1 through
        // ModuleFactory.appendIntAndLong with a trailing key; from 0 shows as 1.
        builder.append(getModeText());
        builder.append(StringDecoder.decode(-56236219705552L));
        return ModuleFactory.appendIntAndLong(builder, from + 1, -56261989509328L);
    }

    @Override
    public final String columnWidthFor(int mode, int extra) {
        StringBuilder builder = new StringBuilder();
        builder.append(getModeText());
        // Same layout as pageCountFor but numbered by mode, so mode 2 shows as 3.
        builder.append(StringDecoder.decode(-56133140490448L));
        return ModuleFactory.appendIntAndLong(builder, mode + 1, -56158910294224L);
    }

    @Override
    public final String footerText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -54728686184656L);
    }

    @Override
    public final String formatLabel(int index, Bus mode) {
        String target = formatTarget(index, mode);
        return target + StringDecoder.decode(-55141003045072L);
    }

    @Override
    public final String rowTitle(int index) {
        StringBuilder builder = new StringBuilder();
        // One-based row number: index 4 appears as 5.
        builder.append(getModeText());
        builder.append(StringDecoder.decode(-56287759313104L));
        return ModuleFactory.appendIntAndLong(builder, index + 1, -56313529116880L);
    }

    @Override
    public final String cellText(int index) {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -56446673103056L);
    }

    @Override
    public final String headerText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -54694326446288L);
    }

    @Override
    public final String detailText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -54582657296592L);
    }

    @Override
    public final String shortLabel(Bus mode, int id, int channel) {
        String target = formatTarget(id, mode);
        return target + StringDecoder.decode(-55063693633744L);
    }

    @Override
    public final String tooltip() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -55772363237584L);
    }

    @Override
    public final String iconName() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -55196837619920L);
    }

    @Override
    public final String rangeLabel(int from, int to) {
        StringBuilder builder = new StringBuilder();
        // rangeLabel and spanLabel share this layout, each with its own separator and trailing
        // keys, and number by from + 1.
        builder.append(getModeText());
        builder.append(StringDecoder.decode(-56030061275344L));
        return ModuleFactory.appendIntAndLong(builder, from + 1, -56055831079120L);
    }

    @Override
    public final String subtitle() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -55828197812432L);
    }

    @Override
    public final String spanLabel(int from, int to) {
        StringBuilder builder = new StringBuilder();
        builder.append(getModeText());
        builder.append(StringDecoder.decode(-56081600882896L));
        return ModuleFactory.appendIntAndLong(builder, from + 1, -56107370686672L);
    }

    @Override
    public final String groupLabel(Bus mode, int id, int channel) {
        String target = formatTarget(id, mode);
        return target + StringDecoder.decode(-55093758404816L);
    }

    @Override
    public final String badgeText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -56519687547088L);
    }

    @Override
    public final String keyLabel() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -55398701082832L);
    }

    @Override
    public final String indexLabel(int index) {
        StringBuilder builder = new StringBuilder();
        // Unlike the other indexed labels, the index is appended as is, with no + 1 and no
        // trailing key: index 3 ends the text with 3.
        builder.append(getModeText());
        builder.append(StringDecoder.decode(-56399428462800L));
        builder.append(index);
        return builder.toString();
    }

    @Override
    public final String altText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -54621312002256L);
    }

    @Override
    public final String codeText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -55501780297936L);
    }

    @Override
    public final String hintText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -55166772848848L);
    }

    @Override
    public final String displayText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -55982816635088L);
    }

    @Override
    public final String prefixText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -54840355334352L);
    }

    @Override
    public final String suffixText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -55561909840080L);
    }

    @Override
    public final String errorText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -56347888855248L);
    }

    @Override
    public final String hashText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -55454535657680L);
    }

    @Override
    public final String pathText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -54642786838736L);
    }

    @Override
    public final String linkText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -55291326900432L);
    }

    @Override
    public final String outputText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -54556887492816L);
    }

    @Override
    public final String name() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -54479578081488L);
    }

    @Override
    public final String summaryText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -55235492325584L);
    }

    @Override
    public final String noteText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -54668556642512L);
    }

    @Override
    public final String placeholderText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -55888327354576L);
    }

    @Override
    public final String queryText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -55725118597328L);
    }

    @Override
    public final String quoteText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -55673578989776L);
    }

    @Override
    public final String rawText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -54505347885264L);
    }

    @Override
    public final String segmentText(int index) {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -56485327808720L);
    }

    @Override
    public final String trailingText() {
        StringBuilder builder = new StringBuilder();
        return SourceFactory.appendTimestamp(this, builder, -55617744414928L);
    }

    /** This model has no bypass address; as ScenePaths, an unsupported text is null. */
    @Override
    public final String stateText() {
        return null;
    }

    public final String formatTarget(int index, Bus mode) {
        // The bus id of mode, not the strip's own bus, picks the target form, while the prefix
        // still comes from the strip. Only ids 2, 4 and 7 have a target form; each is the mode
        // prefix, its own decoded piece and the raw index. Other ids return null.
        switch (mode.id) {
            case 2 : {
                String text = getModeText();
                // The piece is decoded again on every call; nothing is cached. For example, bus 4
                // with index 0 gives the prefix, the bus 4 piece, then 0.
                text += StringDecoder.decode(-56966364145872L);
                text += index;
                return text;
            }
            case 4 : {
                String text = getModeText();
                text += StringDecoder.decode(-56940594342096L);
                text += index;
                return text;
            }
            case 7 : {
                String text = getModeText();
                text += StringDecoder.decode(-56987838982352L);
                text += index;
                return text;
            }
        }
        return null;
    }

    public final String getModeText() {
        // CompressorModel is used here as a ChannelStrip. Its location picks the formatMode case,
        // and its index is passed on, so every prefixed text follows the strip's current values.
        ChannelStrip strip = device;
        Bus mode = strip.location;
        return formatMode(strip.index, mode);
    }

    public static String formatMode(int index, Bus channel) {
        // Maps a bus id to a prefix. Ids 0, 2, 3, 4, 5, 7 and 8 combine a fixed key with index
        // through ModuleFactory.appendLongAndInt. Id 6 is one decoded text without the index. Id
        // 1, and any id not listed, returns null.
        switch (channel.id) {
            // For example, a strip at index 5 on bus 3 gets appendLongAndInt with the bus 3 key
            // and 5.
            case 0 : {
                StringBuilder builder = new StringBuilder();
                return ModuleFactory.appendLongAndInt(-57013608786128L, builder, index);
            }
            case 2 : {
                StringBuilder builder = new StringBuilder();
                return ModuleFactory.appendLongAndInt(-57039378589904L, builder, index);
            }
            case 3 : {
                StringBuilder builder = new StringBuilder();
                return ModuleFactory.appendLongAndInt(-57026493688016L, builder, index);
            }
            case 4 : {
                StringBuilder builder = new StringBuilder();
                return ModuleFactory.appendLongAndInt(-57065148393680L, builder, index);
            }
            case 5 : {
                StringBuilder builder = new StringBuilder();
                return ModuleFactory.appendLongAndInt(-57052263491792L, builder, index);
            }
            case 6 : {
                // Only this case ignores index, so every strip on bus 6 gets the same prefix.
                String text = StringDecoder.decode(-57103803099344L);
                return text;
            }
            case 7 : {
                StringBuilder builder = new StringBuilder();
                return ModuleFactory.appendLongAndInt(-57078033295568L, builder, index);
            }
            case 8 : {
                StringBuilder builder = new StringBuilder();
                return ModuleFactory.appendLongAndInt(-57090918197456L, builder, index);
            }
        }
        return null;
    }

    /**
     * Four texts, supplied for a source by AlternateTextFormatter and MessageTextFormatter, each
     * using its own keys.
     */
    public interface TextProvider {

        String getTitle();

        String getSubtitle();

        String getFooter();

        String getHint();
    }
}
