/*
 * Builds a console model in a fixed order. It sets the bus counts, wires the route lists (several
 * buses share one list object), creates and refreshes the slot bindings, applies mode 1, loads the
 * default header and rebuilds offsets. parseHeader turns a byte buffer into one ByteCounter per
 * leading entry byte plus a ConsoleInfo from three later bytes. loadDefaults feeds a built-in
 * buffer through parseHeader. setMode resizes mainBus and can add sized slots for it to the shared
 * input and group route lists.
 */
package blob.consolemodel2;

import blob.db.SlotBindings;
import blob.effects.quad.EffectBase;
import blob.consolemodel.MixerLayouts;
import blob.mixer20.Bus;
import blob.mixer20.ChannelSlot;
import blob.netheader.NetHeaderBase;
import blob.pincode.ByteStream;

import java.util.ArrayList;

public final class MixerSessionDevice extends EffectBase {
    /**
     * Rebuilt on every parseHeader call whose input is long enough. Each counter's index equals
     * its position in the list.
     */
    public final ArrayList<ByteCounter> entries = new ArrayList<>();
    /**
     * Replaced by each parseHeader call that passes the length check; a short buffer sets it
     * through the default buffer instead.
     */
    public ConsoleInfo header;

    public final int variant;

    public MixerSessionDevice(int variant) {
        this.variant = variant;
        this.master = new Bus("PAFL", "PAFL", -1, 4, true);
        master.count = 1;

        inputBus.count=64;

        dcaBus.count=16;

        inputBus.addRoute(mixBus);
        inputBus.addRoute(stereoMix);
        inputBus.addRoute(groupBus);
        inputBus.addRoute(stGroup);
        inputBus.addRoute(fxSendBus);
        inputBus.addRoute(stFxSend);

        // fxReturnBus shares inputBus's list object, so any route later added to inputBus, as in
        // setMode, also appears on fxReturnBus.
        fxReturnBus.routes = inputBus.routes;

        groupBus.addRoute(mixBus);
        groupBus.addRoute(stereoMix);
        groupBus.addRoute(matrixBus);
        groupBus.addRoute(stMatrix);

        // stGroup shares groupBus's list in the same way.
        stGroup.routes = groupBus.routes;

        mainBus.addRoute(matrixBus);
        mainBus.addRoute(stMatrix);

        // mixBus and stereoMix both share mainBus's list, so all three see the same routes.
        mixBus.routes = mainBus.routes;
        stereoMix.routes = mainBus.routes;

        library = new SlotBindings(this);

        library.refresh();

        fxReturnBus.count = 8;
        groupBus.count = 4;
        stGroup.count = 2;
        fxSendBus.count = 2;
        stFxSend.count = 2;

        mixBus.count = 8;
        stereoMix.count = 2;

        matrixBus.count = 4;
        stMatrix.count = 2;

        // This must come after the route sharing above, because setMode edits inputBus.routes and
        // groupBus.routes. Mode 1 leaves enabled false, so no sized slots are added here.
        setMode(1);
        // Fills entries and header before rebuildOffsets runs as the last step.
        loadDefaults();

        rebuildOffsets();
    }

    @Override
    public final NetHeaderBase createLayout() {
        return new MixerLayouts(2);
    }

    @Override
    public final String getModelName() {
        return "ilive";
    }

    @Override
    public final ParamOption[] getLayouts() {
        // Returns an empty array rather than null, so callers can iterate over it without a check.
        return new ParamOption[0];
    }


    @Override
    public final int getOutputCount() {
        return 30;
    }

    @Override
    public final int getInputCount() {
        return 16;
    }

    @Override
    public final int getChannelCount() {
        return 8;
    }

    @Override
    public final int getAuxCount() {
        return 64;
    }

    @Override
    public final int getGroupCount() {
        return 4;
    }

    @Override
    public final int getMatrixCount() {
        return 32;
    }

    @Override
    public final int getFxCount() {
        return 1;
    }

    /**
     * The number of entry bytes comes from variant. For example, variant 2 gives 4 entries and
     * needs at least 17 bytes. Variant 5 reads none, and any unlisted variant, such as 4, reads
     * 10.
     */
    public final void parseHeader(byte[] input) {
        ByteStream data = new ByteStream(input);

        // number of leading entry bytes depends on the variant
        int count;
        switch (variant) {
            case 0:
                count = 8;
                break;
            case 1:
                count = 6;
                break;
            case 2:
                count = 4;
                break;
            case 3:
                count = 2;
                break;
            case 5:
                count = 0;
                break;
            default:
                count = 10;
                break;
        }

        // Exactly 13 bytes follow the entries: one skipped, firstValue, one skipped, two shorts,
        // three skipped, secondValue, thirdValue and one skipped. That makes 13 + count the
        // minimum length. Shorter input is replaced by the 36-byte default buffer. That buffer
        // covers the largest requirement of 23 bytes, so this fallback runs at most once.
        if (input.length < 13 + count) {
            loadDefaults();
            return;
        }

        entries.clear();
        for (int id = 0; id< count; id++) {
            // Masking gives 0 to 255, so high codes such as 251 and 254 match ByteCounter's case
            // labels instead of arriving as negative values.
            int readInt = data.readByte() & 0xFF;
            entries.add(new ByteCounter(readInt, id));
        }

        data.readByte();
        int firstValue = data.readByte() & 0xFF;

        data.readByte() ;
        data.readUnsignedShort();
        data.readUnsignedShort();
        data.readByte();
        data.readByte();
        data.readByte();
        int secondValue = data.readByte() & 0xFF;
        int thirdValue = data.readByte() & 0xFF;

        data.readByte();

        header = new ConsoleInfo(firstValue,secondValue,thirdValue);
    }

    public final void loadDefaults() {
        // Every entry and header field comes from this buffer, and it is long enough for every
        // variant.
        parseHeader(new byte[]{
                0x28, 0x28, 0x28, 0x28,
                0x00, 0x00, 0x00,
                0x00, 0x00, 0x00,
                0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        });
    }

    /**
     * Only modes 2, 3 and 5 leave enabled true. Unlisted modes keep mainBus's previous count and
     * override, and mode 1 keeps the previous override.
     */
    public final void setMode(int newMode) {
        // busIndex stores the requested mode even if it matches no case below.
        enabled = false;
        this.busIndex = newMode;

        Bus routeSlot = mainBus;

        switch (newMode) {
            case 0:
                routeSlot.count = 1;
                routeSlot.channelCountOverride = 2;
                break;
            case 1:
                routeSlot.count = 2;
                break;
            case 2:
            case 3:
                routeSlot.count = 3;
                routeSlot.channelCountOverride = 4;
                enabled = true;
                break;
            case 4:
            case 7:
            case 9:
                routeSlot.count = 3;
                routeSlot.channelCountOverride = 4;
                break;
            case 5:
                routeSlot.count = 4;
                routeSlot.channelCountOverride = 4;
                enabled = true;
                break;
            case 6:
                routeSlot.count = 4;
                routeSlot.channelCountOverride = 4;
                break;
            case 8:
                routeSlot.count = 0;
                routeSlot.channelCountOverride = 2;
                break;
        }

        // Both removals run for every mode, including unlisted ones, before any slot is added
        // back.
        inputBus.removeRoute(routeSlot);
        groupBus.removeRoute(routeSlot);

        if (enabled) {
            // Since fxReturnBus and stGroup share these lists, the sized slots also appear on them.
            inputBus.routes.add(new ChannelSlot.SizedSlot(routeSlot, 1, 2));
            groupBus.routes.add(new ChannelSlot.SizedSlot(routeSlot, 1, 2));
        }
    }
}
