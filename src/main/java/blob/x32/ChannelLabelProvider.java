/*
 * Builds text keys for one channel strip. Most of its Element methods return a fixed decoded
 * string, and the rest return null. getLabel joins a prefix chosen by the strip's bus id with the
 * strip's one-based position. stateText instead uses the strip's flat index across every bus.
 * getChannelIndex supplies that index by walking the mixer's buses in a fixed order and adding up
 * their channel counts until it reaches the strip's own bus.
 */
package blob.x32;

import blob.dispatch2.Element;
import blob.adapter2.EqBandAdapter;
import blob.format.SerialHelper;
import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.strings.StringDecoder;
import blob.strips4.ChannelStrip;
import blob.text.Strings;

import java.util.ArrayList;

public class ChannelLabelProvider implements Element {

    /**
     * The strip whose bus (location), zero-based position (index) and owning mixer (project) drive
     * every computed value here; it is set once in the constructor.
     */
    public final ChannelStrip<?> model;

    public ChannelLabelProvider(ChannelStrip<?> model) {
        this.model = model;
    }

    @Override
    public String stateText() {
        // The bus offset plus the strip position gives the flat index: offset 32 and index 4 give
        // 36. If the bus is not among those getChannelIndex walks, the offset is -1 and the sum is
        // one less than the strip index.
        int offset = getChannelIndex();
        // The flat index goes to EqBandAdapter.appendEncoded along with an encoded key and a new
        // builder, and that helper's result is returned unchanged.
        return EqBandAdapter.appendEncoded(-34752793290960L, new StringBuilder(), offset + model.index, 1);
    }
    @Override
    public final String formatValue(int index, Bus bus) {
        // Fixed text: the index and bus are ignored, so every instance returns the same value.
        return StringDecoder.decode(-34847282571472L);
    }
    @Override
    public final String pageCountFor(int first, int second) {
        // Both arguments are ignored; the same holds for every other fixed-text method below.
        return StringDecoder.decode(-34950361786576L);
    }
    @Override
    public final String columnWidthFor(int first, int second) {
        return StringDecoder.decode(-34946066819280L);
    }
    @Override
    public final String iconName() {
        return StringDecoder.decode(-34860167473360L);
    }
    @Override
    public final String formatLabel(int index, Bus bus) {
        return StringDecoder.decode(-34851577538768L);
    }
    @Override
    public final String cellText(int index) {
        return StringDecoder.decode(-34967541655760L);
    }
    @Override
    public final String shortLabel(Bus bus, int first, int second) {
        return StringDecoder.decode(-34838692636880L);
    }
    @Override
    public final String badgeText() {
        return StringDecoder.decode(-34976131590352L);
    }
    @Override
    public final String indexLabel(int index) {
        return StringDecoder.decode(-34963246688464L);
    }
    @Override
    public final String hintText() {
        return StringDecoder.decode(-34855872506064L);
    }
    @Override
    public final String displayText() {
        return StringDecoder.decode(-34928886950096L);
    }
    @Override
    public final String errorText() {
        return StringDecoder.decode(-34958951721168L);
    }

    /**
     * Returns null for bus id 2, id 5 and any other unlisted id, so callers must handle a missing
     * label.
     */
    public String getLabel() {
        // Label prefix depends on the bus type, followed by the strip's position
        switch (model.location.id) {
            case 0:
                // Positions are zero-based, so index + 1 goes through SerialHelper.pad2: the strip
                // at index 4 is labelled as position 5.
                return StringDecoder.decode(-34486505318608L) + SerialHelper.pad2(model.index + 1);
            case 1:
                return StringDecoder.decode(-34507980155088L) + SerialHelper.pad2(model.index + 1);
            case 3:
                return StringDecoder.decode(-34542339893456L) + SerialHelper.pad2(model.index + 1);
            case 4:
                return StringDecoder.decode(-34576699631824L) + SerialHelper.pad2(model.index + 1);
            case 6:
                // Bus id 6 carries no number: the strip at index 0 gets one fixed text and every
                // other strip gets a second one.
                return model.index == 0 ? StringDecoder.decode(-34654009043152L) : StringDecoder.decode(-34692663748816L);
            case 7:
                return StringDecoder.decode(-34602469435600L) + SerialHelper.pad2(model.index + 1);
            case 8:
                StringBuilder sb = new StringBuilder().append(StringDecoder.decode(-34628239239376L));
                // Bus id 8 builds its number through Strings.appendSum with the zero-based index
                // and 1, not through pad2 like the other numbered buses.
                return Strings.appendSum(model.index, 1, sb);
            default:
                return null;
        }
    }

    @Override
    public final String rangeLabel(int first, int second) {
        // Fixed text with both arguments ignored, like the other decoded-constant methods.
        return StringDecoder.decode(-34937476884688L);
    }
    @Override
    public final String spanLabel(int first, int second) {
        return StringDecoder.decode(-34941771851984L);
    }
    @Override
    public final String groupLabel(Bus bus, int first, int second) {
        return StringDecoder.decode(-34842987604176L);
    }
    @Override
    public final String segmentText(int index) {
        return StringDecoder.decode(-34971836623056L);
    }

    // Offset of the strip's bus among all buses, or -1 if the bus is not listed
    public int getChannelIndex() {
        MixerModel board = model.project;
        // List order sets each bus's offset: input, aux, FX return, mix, matrix, main, then DCA.
        // Reordering it shifts the flat index of every strip on a later bus.
        ArrayList<BaseChannel> groups = new ArrayList<BaseChannel>();
        groups.add(board.inputBus);
        groups.add(board.auxBus);
        groups.add(board.fxReturnBus);
        groups.add(board.mixBus);
        groups.add(board.matrixBus);
        groups.add(board.mainBus);
        groups.add(board.dcaBus);

        int index = 0;
        for (BaseChannel group : groups) {
            // Buses are matched by reference rather than equals, so the strip's location must be
            // the very object the mixer holds.
            if (group == model.location) return index;
            // Offsets accumulate: with 32 inputs and 8 aux channels, a strip on the FX return bus
            // gets offset 40.
            index += group.count;
        }
        // Reached only when the strip's location is none of the seven buses.
        return -1;
    }

    // Keys this provider has no address for; subclasses with one override them.
    @Override
    public String rowTitle(int param) {
        return null;
    }
    @Override
    public String sectionTitle() {
        return null;
    }
    @Override
    public String footerText() {
        return null;
    }
    @Override
    public String linkText() {
        return null;
    }
    @Override
    public String placeholderText() {
        return null;
    }
    @Override
    public String pathText() {
        return null;
    }
    @Override
    public String noteText() {
        return null;
    }
    @Override
    public String queryText() {
        return null;
    }
    @Override
    public String altText() {
        return null;
    }
    @Override
    public String codeText() {
        return null;
    }
    @Override
    public String rawText() {
        return null;
    }
    @Override
    public String summaryText() {
        return null;
    }
    @Override
    public String headerText() {
        return null;
    }
    @Override
    public String outputText() {
        return null;
    }
    @Override
    public String suffixText() {
        return null;
    }
    @Override
    public String quoteText() {
        return null;
    }
    @Override
    public String detailText() {
        return null;
    }
    @Override
    public String tooltip() {
        return null;
    }
    @Override
    public String name() {
        return null;
    }
    @Override
    public String prefixText() {
        return null;
    }
    @Override
    public String helpText() {
        return null;
    }
    @Override
    public String caption() {
        return null;
    }
    @Override
    public String trailingText() {
        return null;
    }
    @Override
    public String keyLabel() {
        return null;
    }
    @Override
    public String subtitle() {
        return null;
    }
    @Override
    public String hashText() {
        return null;
    }
}
