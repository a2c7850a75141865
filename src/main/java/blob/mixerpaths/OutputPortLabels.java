package blob.mixerpaths;

import blob.strips4.ChannelStrip;
import blob.paths3.SceneCommands;
import blob.mixer20.Bus;
import blob.strings.StringDecoder;
import blob.mixer.ModuleFactory;
import blob.e4.Pair2;

/**
 * Paths for a module, derived from its {@link Bus} and channel index.
 */
public final class OutputPortLabels extends SceneCommands {

    public OutputPortLabels(ChannelStrip<?> mixer) { super(mixer); }

    /** Section name for a bus type; null for types without one. */
    public static String typeLabel(Bus bus) {
        return switch (bus.type) {
            case 0 -> StringDecoder.decode(-73278649936080L);
            case 1 -> StringDecoder.decode(-73334484510928L);
            case 2 -> StringDecoder.decode(-73428973791440L);
            case 3 -> StringDecoder.decode(-73454743595216L);
            case 4 -> bus.stereo ? StringDecoder.decode(-73386024118480L)
                                 : StringDecoder.decode(-73411793922256L);
            case 6 -> StringDecoder.decode(-73540642941136L);
            case 7 -> StringDecoder.decode(-73510578170064L);
            case 8 -> StringDecoder.decode(-73570707712208L);
            default -> null;
        };
    }

    /** Route part of a path for a channel; stereo type 4 buses use two slots per channel. */
    public static String routeLabel(Bus bus, int ch, int srCh) {
        int type = bus.type;
        if (type == 4 && bus.stereo) {
            // Two slots per channel: ch 3 with srCh 1 gives slot 7.
            return typeLabel(bus) + StringDecoder.decode(-73239995230416L) + (ch * 2 + srCh);
        }
        // Type 6 with a parent gives a fixed route, ignoring ch.
        if (type == 6 && bus.parent != null) {
            return StringDecoder.decode(-73248585165008L);
        }
        // When typeLabel is null, concatenation puts the text "null" at the start.
        return typeLabel(bus) + StringDecoder.decode(-73270060001488L) + ch;
    }

    @Override public String bankInfoPath() {
        return getBasePath(0).concat(StringDecoder.decode(-73008066996432L));
    }

    @Override public String getSceneLabel(int slotInPage) {
        ChannelStrip<?> module = source;
        // The page slot is used as the stereo sub-channel.
        return routeLabel(module.location, module.index, slotInPage);
    }

    @Override
    public String buildPath(Bus bus, int ch, int srCh) {
        if (bus.type == 4 && bus.stereo) {
            // Only ch is doubled and srCh is ignored: ch 3 always gives 6.
            return getBasePath(0) + StringDecoder.decode(-73197045557456L) + ch * 2;
        }
        return super.buildPath(bus, ch, srCh);
    }

    /** No label path for type 7 buses. */
    @Override
    public String formatLabel(int ch, Bus bus) {
        if (bus.type == 7) return null;
        return super.formatLabel(ch, bus);
    }

    @Override
    public String cellText(int slotInPage) {
        return ModuleFactory.appendIntAndLong(new StringBuilder().append(getBasePath(0))
                .append(StringDecoder.decode(-73055311636688L)), slotInPage, -73102556276944L);
    }

    /** Slots 0 and 1 carry only a flag from the bus type; later slots are shifted down by two. */
    @Override
    public Pair2<String, Boolean> sendPathWithFlag(int slot) {
        // Slot 0's flag is true for types 0 and 1, slot 1's for type 3. Slot 2 maps to slot 0 of
        // the parent class.
        if (slot == 0) {
            int type = source.location.type;
            return new Pair2<>(null, type == 0 || type == 1);
        }
        if (slot == 1) return new Pair2<>(null, source.location.type == 3);
        return super.sendPathWithFlag(slot - 2);
    }

    @Override public String gatePath() {
        return getBasePath(0).concat(StringDecoder.decode(-73136916015312L));
    }
}
