/*
 * Builds display strings for one channel strip from where its bus sits in the mixer.
 * baseDescription picks a prefix from the strip's bus id and index, and nearly every other
 * override appends a fixed decoded suffix to that prefix, so a change there shows up in almost
 * every output. Methods that receive a Bus compute a channel offset that is shifted by the parent
 * bus count on a stereo bus, and they add that bus's type name from typeName. Text pieces come
 * from StringDecoder and are joined through the ParamFactory, DataFactory and MultiFactory
 * helpers.
 */
package blob.discovery2;

import blob.text.Strings;
import blob.dispatch2.AbstractElement;
import blob.handlers.DataFactory;
import blob.mixer20.Bus;
import blob.channel.ParamFactory;
import blob.strings.StringDecoder;
import blob.strips4.ChannelStrip;
import blob.netheader.MultiFactory;

/**
 * Wraps the ChannelStrip handed to the superclass as source. Every label is rebuilt from that
 * strip on each call, so nothing is cached between calls.
 */
public final class BoardDescriber extends AbstractElement {
    public BoardDescriber(ChannelStrip source) {
        super(source);
    }

    /**
     * Chooses the prefix by source.location.id. Ids 0, 3, 5 and 8 pass the strip index and 1 to
     * ParamFactory.appendSum after their own decoded text. Ids 6, 100 and 101 return fixed text.
     * Any other id, including 2, gets the default text.
     */
    public final String baseDescription() {
        final Bus location = source.location;
        return switch (location.id) {
            case 0 -> ParamFactory.appendSum(source.index, 1,
                    new StringBuilder().append(StringDecoder.decode(-44953340618960L)));
            // Numbers a pair of channels placed after the input bus. With index 2 and 16 inputs,
            // first is 2*2+16 = 20, so 21 is appended, and then 20 and 2 go to
            // DataFactory.appendDecoded.
            case 1 -> {
                final int first = source.index * 2 + source.project.inputBus.count;
                yield DataFactory.appendDecoded(-45017765128400L,
                        new StringBuilder().append(StringDecoder.decode(-44970520488144L)).append(first + 1),
                        first, 2);
            }
            case 3 -> ParamFactory.appendSum(source.index, 1,
                    new StringBuilder().append(StringDecoder.decode(-45107959441616L)));
            case 4 -> {
                // Stereo strips are numbered after the parent bus channels, so location.parent
                // must be set whenever stereo is true. For index 3 and a parent count of 8, number
                // is 3*2+8+1 = 15. Mono strips fall through to the index form below.
                if (location.stereo) {
                    final int number = source.index * 2 + (location.parent.count + 1);
                    yield DataFactory.appendDecoded(-45146614147280L,
                            new StringBuilder().append(StringDecoder.decode(-45125139310800L)).append(number),
                            number, 1);
                }
                yield ParamFactory.appendSum(source.index, 1,
                        new StringBuilder().append(StringDecoder.decode(-45155204081872L)));
            }
            case 5 -> ParamFactory.appendSum(source.index, 1,
                    new StringBuilder().append(StringDecoder.decode(-45176678918352L)));
            case 6 -> StringDecoder.decode(-45219628591312L);
            case 8 -> ParamFactory.appendSum(source.index, 1,
                    new StringBuilder().append(StringDecoder.decode(-45198153754832L)));
            case 100 -> StringDecoder.decode(-45026355062992L);
            case 101 -> StringDecoder.decode(-45065009768656L);
            default -> StringDecoder.decode(-45241103427792L);
        };
    }

    /**
     * Maps a bus id to the type name used by the labels that take a Bus. Ids 2 and 3 share one
     * name, and unknown ids get the default. Id 2 has a name here but has no case of its own in
     * baseDescription.
     */
    public static String typeName(Bus source) {
        return switch (source.id) {
            case 2, 3 -> StringDecoder.decode(-45245398395088L);
            case 4 -> StringDecoder.decode(-45258283296976L);
            case 5 -> StringDecoder.decode(-45314117871824L);
            case 6 -> StringDecoder.decode(-45292643035344L);
            case 8 -> StringDecoder.decode(-45275463166160L);
            default -> StringDecoder.decode(-45331297741008L);
        };
    }

    @Override
    public final String rangeLabel(int source, int target) {
        return MultiFactory.appendTimestamp(-44747182188752L,
                new StringBuilder().append(baseDescription()).append(StringDecoder.decode(-44725707352272L)).append(source));
    }

    @Override
    public final String groupLabel(Bus location, int modeIndex, int mode) {
        // location is the bus passed in, not the strip's own bus, but the prefix still comes from
        // the strip. On stereo the offset counts from the parent bus: a parent count of 8 and
        // modeIndex 2 give 10, while mono gives 2.
        final int offset = location.stereo ? location.parent.count + modeIndex : modeIndex;
        // Bus id 5 returns early with its own decoded text and never adds the type name.
        if (location.id == 5) {
            return DataFactory.appendDecoded(-43063555008720L,
                    new StringBuilder().append(baseDescription()).append(StringDecoder.decode(-43020605335760L)).append(offset),
                    modeIndex, 1);
        }
        final String prefix = MultiFactory.appendTimestamp(-43153749321936L,
                new StringBuilder().append(baseDescription()).append(StringDecoder.decode(-43102209714384L)).append(offset)
                        .append(StringDecoder.decode(-43145159387344L)).append(typeName(location)));
        // Stereo appends the raw offset directly. Mono instead passes modeIndex and 1 to
        // ParamFactory.appendSum.
        if (location.stereo) {
            return prefix + offset;
        }
        return ParamFactory.appendSum(modeIndex, 1, Strings.builderOf(prefix));
    }

    @Override
    public final String suffixText() {
        final Bus location = source.location;
        // Bus id 100 gets a different suffix from every other bus. footerText makes the same split
        // with its own pair of texts.
        return location.id == 100
                ? baseDescription().concat(StringDecoder.decode(-42505209260240L))
                : baseDescription().concat(StringDecoder.decode(-42569633769680L));
    }

    @Override
    public final String detailText() { return baseDescription().concat(StringDecoder.decode(-43677735332048L)); }

    @Override
    public final String shortLabel(Bus location, int modeIndex, int mode) {
        // Uses the same offset and prefix as groupLabel. On stereo it also appends number =
        // modeIndex*2 + parent count + 1, so a parent count of 8 and modeIndex 2 put 10 in the
        // prefix and 13 after it.
        final int offset = location.stereo ? location.parent.count + modeIndex : modeIndex;
        final String prefix = MultiFactory.appendTimestamp(-42990540564688L,
                new StringBuilder().append(baseDescription()).append(StringDecoder.decode(-42939000957136L)).append(offset)
                        .append(StringDecoder.decode(-42981950630096L)).append(typeName(location)));
        if (location.stereo) {
            final int number = modeIndex * 2 + (location.parent.count + 1);
            return DataFactory.appendDecoded(-43012015401168L, new StringBuilder().append(prefix).append(number), number, 1);
        }
        return ParamFactory.appendSum(modeIndex, 1, Strings.builderOf(prefix));
    }

    @Override
    public final String headerText() { return baseDescription().concat(StringDecoder.decode(-41667690637520L)); }

    @Override
    public final String rowTitle(int mode) {
        // The mode is appended and then passed with 1 to DataFactory.appendDecoded. cellText
        // follows the same pattern with different decoded pieces.
        return DataFactory.appendDecoded(-44824491600080L,
                new StringBuilder().append(baseDescription()).append(StringDecoder.decode(-44781541927120L)).append(mode),
                mode, 1);
    }

    @Override
    public final String tooltip() { return baseDescription().concat(StringDecoder.decode(-44227491145936L)); }

    @Override
    public final String cellText(int mode) {
        return DataFactory.appendDecoded(-44906095978704L,
                new StringBuilder().append(baseDescription()).append(StringDecoder.decode(-44863146305744L)).append(mode),
                mode, 1);
    }

    @Override
    public final String keyLabel() { return baseDescription().concat(StringDecoder.decode(-43445807098064L)); }

    @Override
    public final String footerText() {
        final Bus location = source.location;
        return location.id == 100
                ? baseDescription().concat(StringDecoder.decode(-42389245143248L))
                : baseDescription().concat(StringDecoder.decode(-42440784750800L));
    }

    @Override
    public final String iconName() { return baseDescription().concat(StringDecoder.decode(-44420764674256L)); }

    /**
     * Returns fixed text without the strip prefix, as errorText, indexLabel and formatLabel also
     * do.
     */
    @Override
    public final String badgeText() { return StringDecoder.decode(-44949045651664L); }

    @Override
    public final String altText() {
        final Bus location = source.location;
        // Only bus id 3 gets the alternate suffix; every other id gets the common one.
        return location.id == 3
                ? baseDescription().concat(StringDecoder.decode(-41886733969616L))
                : baseDescription().concat(StringDecoder.decode(-41959748413648L));
    }

    @Override
    public final String subtitle() { return baseDescription().concat(StringDecoder.decode(-42316230699216L)); }

    @Override
    public final String hashText() { return baseDescription().concat(StringDecoder.decode(-41809424558288L)); }

    @Override
    public final String trailingText() { return baseDescription().concat(StringDecoder.decode(-44296210622672L)); }

    @Override
    public final String caption() { return baseDescription().concat(StringDecoder.decode(-43763634677968L)); }

    @Override
    public final String queryText() { return baseDescription().concat(StringDecoder.decode(-43883893762256L)); }

    @Override
    public final String codeText() { return baseDescription().concat(StringDecoder.decode(-43351317817552L)); }

    @Override
    public final String segmentText(int mode) {
        // segmentText, pageCountFor, columnWidthFor and spanLabel all append the mode after
        // baseDescription and a separator. Each then finishes through MultiFactory.appendTimestamp
        // with its own key.
        return MultiFactory.appendTimestamp(-44687052646608L,
                new StringBuilder().append(baseDescription()).append(StringDecoder.decode(-44665577810128L)).append(mode));
    }

    @Override
    public final String hintText() { return baseDescription().concat(StringDecoder.decode(-44476599249104L)); }

    @Override
    public final String pageCountFor(int mode, int dimension) {
        return MultiFactory.appendTimestamp(-44652692908240L,
                new StringBuilder().append(baseDescription()).append(StringDecoder.decode(-44631218071760L)).append(mode));
    }

    @Override
    public final String pathText() { return baseDescription().concat(StringDecoder.decode(-43952613238992L)); }

    @Override
    public final String columnWidthFor(int mode, int dimension) {
        return MultiFactory.appendTimestamp(-44558203627728L,
                new StringBuilder().append(baseDescription()).append(StringDecoder.decode(-44536728791248L)).append(mode));
    }

    @Override
    public final String noteText() { return baseDescription().concat(StringDecoder.decode(-43828059187408L)); }

    @Override
    public final String outputText() { return baseDescription().concat(StringDecoder.decode(-42097187367120L)); }

    @Override
    public final String spanLabel(int mode, int dimension) {
        return MultiFactory.appendTimestamp(-44605448267984L,
                new StringBuilder().append(baseDescription()).append(StringDecoder.decode(-44583973431504L)).append(mode));
    }

    @Override
    public final String stateText() { return baseDescription().concat(StringDecoder.decode(-43613310822608L)); }

    @Override
    public final String formatValue(int level, Bus location) {
        // Integer division halves the offset. Stereo level 5 with a parent count of 8 gives
        // (5+8)/2 = 6, and mono level 5 gives 2. That same offset is appended and then passed with
        // 1 to DataFactory.appendDecoded.
        final int offset = (location.stereo ? level + location.parent.count : level) / 2;
        return DataFactory.appendDecoded(-43226763765968L,
                new StringBuilder().append(baseDescription()).append(StringDecoder.decode(-43175224158416L)).append(offset)
                        .append(StringDecoder.decode(-43218173831376L)).append(typeName(location)),
                offset, 1);
    }

    @Override
    public final String displayText() { return baseDescription().concat(StringDecoder.decode(-41740705081552L)); }

    @Override
    public final String placeholderText() { return baseDescription().concat(StringDecoder.decode(-43548886313168L)); }

    @Override
    public final String errorText() { return StringDecoder.decode(-44772951992528L); }

    @Override
    public final String linkText() { return baseDescription().concat(StringDecoder.decode(-42165906843856L)); }

    @Override
    public final String formatLabel(int level, Bus location) {
        return StringDecoder.decode(-43261123504336L);
    }

    @Override
    public final String name() { return baseDescription().concat(StringDecoder.decode(-41594676193488L)); }

    @Override
    public final String indexLabel(int mode) { return StringDecoder.decode(-44777246959824L); }

    @Override
    public final String summaryText() { return baseDescription().concat(StringDecoder.decode(-44364930099408L)); }

    @Override
    public final String quoteText() { return baseDescription().concat(StringDecoder.decode(-44141591800016L)); }

    @Override
    public final String helpText() { return baseDescription().concat(StringDecoder.decode(-44081462257872L)); }

    @Override
    public final String sectionTitle() { return baseDescription().concat(StringDecoder.decode(-44017037748432L)); }

    /** No prefix or raw text for a board description. */
    @Override
    public final String prefixText() { return null; }

    @Override
    public final String rawText() { return null; }
}
