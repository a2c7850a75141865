/*
 * Translates a ChannelLimits message into an int, and an int back into a slash-separated key, with
 * mode choosing how many fields each side uses.
 */
package blob.param2;

import blob.limits.ChannelLimits;
import blob.fxpanel.ObjectFactory;
import blob.handlers.ConsoleSettingsFactory;

public final class ValueCodec {

    public final String name;

    @ModeTag
    public final int mode;

    public ValueCodec(final String name, @ModeTag final int mode) {
        this.name = name;
        this.mode = mode;
    }

    /**
     * Packs fields low byte first: mode 3 is send, then track, then 16 bits of bus. For example,
     * mode 2 with send 5 and track 2 gives 5 | 2 << 8 = 517. Mode 0 and unknown modes read send,
     * mode 1 reads track and mode 4 reads bus.
     */
    public final int readValue(final ChannelLimits channelLimits) {
        switch (mode) {
            case 3: {
                return ((channelLimits.getSendCount() & 0xFF) | (channelLimits.getTrackCount() & 0xFF) << 8) | (channelLimits.getBusCount() & 0xFFFF) << 16;
            }
            case 2: {
                return (channelLimits.getSendCount() & 0xFF) | (channelLimits.getTrackCount() & 0xFF) << 8;
            }
            case 1: {
                return channelLimits.getTrackCount() & 0xFF;
            }
            default: {
                return channelLimits.getSendCount() & 0xFF;
            }
            case 4: {
                return channelLimits.getBusCount() & 0xFFFF;
            }
        }
    }

    /**
     * Unpacks in the same order that readValue packs. Mode 1 with name "a" and 7 gives "a/7/0",
     * and mode 4 returns the name alone, ignoring n.
     */
    public final String formatValue(final int n) {
        final String name = this.name;
        switch (this.mode) {
            case 3: {
                return ObjectFactory.builderOf(name, "/").append(n & 0xFF).append("/").append(n >> 8 & 0xFF).append("/").append(n >> 16 & 0xFFFF).toString();
            }
            case 2: {
                return ConsoleSettingsFactory.appendAndBuild(ObjectFactory.builderOf(name,
                        "/").append(n & 0xFF).append("/"), n >> 8 & 0xFF, "/0");
            }
            case 1: {
                return name + "/" + n + "/0";
            }
            default: {
                return name + "/" + n + "/0" + "/0";
            }
            case 4: {
                return name;
            }
        }
    }

    public @interface ModeTag {
    }
}
