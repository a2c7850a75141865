/*
 * Adjusts app settings and layouts and supplies static helpers for a byte format, resource paths
 * and a context menu. As a LayoutProvider it overwrites some global user settings and the channel
 * strip in setup, and builds two preset layouts. As a Clock it reports monotonic milliseconds. The
 * byte helpers belong together: encodeVarint and readVarint are inverse 7-bit group codecs, and
 * serialize writes an int header and a field, then passes the result through escapeSysex.
 */
package blob.netheader;

import android.os.SystemClock;

import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.mixer9.Element;
import blob.clock.Clock;
import blob.d4.SettingsCodec;
import blob.backend.AudioEngine;
import blob.layer.Log2;
import blob.gainmix.ViewModelWrapper;
import blob.format.SerialHelper;
import blob.menu3.MenuEntry;
import blob.layouts3.LayoutProvider;
import blob.notify.MixService;
import blob.cache2.CacheStore;
import blob.backend.AndroidAppBase;
import blob.backend.AssetLoader;
import blob.backend.GlThreadLock;
import blob.backend.ScreenMetrics;
import blob.net.NetworkClient;
import com.badlogic.gdx.graphics.GL20;
import blob.store2.MixerStore;
import blob.fields.DefaultIntField;
import blob.fields.Field2;
import blob.text.Strings;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;
import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;

public final class AppConfigurator implements LayoutProvider, Clock {
    /**
     * Global handles to graphics, app, store, engine, screen, cache, asset and network services,
     * shared through these public static fields.
     */
    public static GL20 layoutStore;
    public static AndroidAppBase primaryCache;
    public static MixerStore mixerStore;
    public static GlThreadLock channelStore;
    public static AudioEngine settingsStore;
    public static ScreenMetrics cacheStore;
    public static CacheStore routeStore;
    public static AssetLoader files;
    public static NetworkClient net;

    /**
     * Overwrites bytes at offset and offset+1, so the array needs room for both. For value 0..15
     * the second byte is 0xD0 plus value, so 3 gives DF D3. Higher values also set bits above the
     * low nibble.
     */
    public static void writeEscapedPair(byte[] bytes, int offset, int value) {
        bytes[offset] = -33;
        bytes[offset + 1] = (byte) (value | 0xd0);
    }

    /**
     * Passes the index and the constant 1 to Strings.appendSum with the prefix builder, which
     * produces the final string.
     */
    public static String analogInputPath(int index) {
        return Strings.appendSum(index, 1, new StringBuilder("sonicview/sources/analog_in_"));
    }

    /**
     * Builds a menu with two groups: an edit group whose group and lock entries depend on the
     * selection, and an ordering group. Ungroup appears only for a single element whose descriptor
     * key is "group", and Group only when multiSelect is set. Exactly one of Lock or Unlock is
     * shown. Example: one unlocked group element yields Copy, Duplicate, Ungroup, Lock, Delete,
     * then To front and To back.
     */
    public static MenuEntry buildContextMenu(Element element, boolean multiSelect) {
        boolean isGroupLeader = !multiSelect && element.descriptor.key.equals("group");
        MenuEntry root = new MenuEntry();
        MenuEntry edit = root.addGroup(0, "UI", null);
        edit.addItem("Copy", 1, 0, "copy");
        edit.addItem("Duplicate", 2, 2, "copy");
        if (isGroupLeader) {
            edit.addItem("Ungroup", 5, 0, "link");
        } else if (multiSelect) {
            edit.addItem("Group", 12, 0, "link");
        }
        if (element.locked) {
            edit.addItem("Unlock", 7, 0, "unlocked");
        } else {
            edit.addItem("Lock", 6, 0, "lock");
        }
        edit.addItem("Delete", 4, 0, "trash");
        MenuEntry ordering = root.addGroup(0, "Ordering", null);
        ordering.addItem("To front", 8, 2, null);
        ordering.addItem("To back", 9, 2, null);
        return root;
    }

    /**
     * Writes dsl.extra as an int header through DefaultIntField and then dsl itself into one
     * buffer sized 5 bytes beyond the field. It then escapes the buffer's whole backing array.
     */
    public static byte[] serialize(Field2 dsl) {
        DefaultIntField encoder = new DefaultIntField();
        encoder.number = dsl.extra;
        Int24Buffer writer = new Int24Buffer(dsl.getSize() + 5);
        encoder.write(writer);
        dsl.write(writer);
        return escapeSysex(writer.data);
    }

    // Inserts 0xDE after a 0xDF that is followed by a byte in 0xD0..0xDE, and after a trailing 0xDF.
    public static byte[] escapeSysex(byte[] input) {
        // escapeNext records that the previous byte was 0xDF (-33). Consecutive 0xDF bytes keep it
        // set, so only the last DF of a run is checked against the byte after it.
        boolean escapeNext = false;
        for (int i = 0; i < input.length; i++) {
            byte b = input[i];
            if (b == -33) {
                escapeNext = true;
            } else if (escapeNext) {
                // -48..-34 are 0xD0..0xDE as signed bytes. Each insertion copies into a new array
                // one byte longer and continues on that array, so input always holds every
                // insertion made so far. Example: DF D3 becomes DF DE D3.
                if (b >= -48 && b <= -34) {
                    byte[] output = new byte[input.length + 1];
                    if (i > 0) {
                        System.arraycopy(input, 0, output, 0, i);
                    }
                    int index = i + 1;
                    output[i] = -34;
                    System.arraycopy(input, i, output, index, input.length - i);
                    input = output;
                    // i now points at the shifted original byte, and the loop increment skips it.
                    // That byte lies in 0xD0..0xDE, so it cannot start a new escape.
                    i = index;
                }
                escapeNext = false;
            }
        }
        // A 0xDF in the last position gets a 0xDE appended. The second arraycopy copies nothing
        // here, because length equals input.length.
        if (escapeNext) {
            int length = input.length;
            byte[] output2 = new byte[input.length + 1];
            if (length > 0) {
                System.arraycopy(input, 0, output2, 0, length);
            }
            output2[length] = -34;
            System.arraycopy(input, length, output2, length + 1, input.length - length);
            return output2;
        }
        // When nothing was inserted, the caller gets back the same array object, not a copy.
        return input;
    }

    /**
     * Uses the same pattern as analogInputPath, with the mount slot prefix.
     */
    public static String mountSlotPath(int deviceId) {
        return Strings.appendSum(deviceId, 1, new StringBuilder("sonicview/dante/io_device/mount_slot_"));
    }

    // Big-endian groups of 7 bits; every byte but the last carries the 0x80 continuation bit.
    public static byte[] encodeVarint(int value) {
        // Scans down from bit 31 for the highest set bit. For zero the scan reaches -1 and is
        // clamped to 0, so zero still encodes as the single byte 0x00.
        int bits = 31;
        while (true) {
            if (bits < 0) {
                bits = 0;
                break;
            }
            if (SettingsCodec.testBit(value, bits)) {
                break;
            }
            bits--;
        }
        // bits becomes the bit length, and msb the number of 7-bit groups it needs. Example: 300
        // has highest bit 8, so bits is 9, it needs two groups, and the output is 0x82 then 0x2C.
        // A negative value has bit 31 set and takes five groups.
        bits++;
        int msb = SerialHelper.ceilDiv(bits, 7);
        byte[] result = new byte[msb];
        for (int i = msb - 1; i >= 0; i--) {
            // Group i holds bits 7i..7i+6. Every group except the last (i == 0) gets the
            // continuation bit, and groups are stored most significant first.
            byte chunk = (byte) ((value >> i * 7) & 0x7f);
            if (i > 0) {
                chunk |= 0x80;
            }
            result[msb - i + (-1)] = chunk;
        }
        return result;
    }

    /**
     * Alternates characters from first and second, starting with first, so "ace" and "bd" give
     * "abcde". first must be as long as second or exactly one longer. Other lengths go to
     * Strings.fail and yield null if that call returns.
     */
    public static String interleave(String first, String second) {
        int diff = first.length() - second.length();
        if (diff < 0 || diff > 1) {
            Strings.fail("Invalid input received");
            return null;
        }
        StringBuilder result = new StringBuilder(first.length() + second.length());
        for (int i = 0; i < first.length(); i++) {
            result.append(first.charAt(i));
            // Guards the final step when first is one longer and second is already used up.
            if (second.length() > i) {
                result.append(second.charAt(i));
            }
        }
        return result.toString();
    }

    /**
     * Decodes what encodeVarint writes. Each byte adds its low 7 bits below the running total, and
     * the first byte with bit 7 clear ends the value, so 0x82 0x2C gives 2 << 7 | 44 = 300. At
     * most maxBytes bytes are read. If every one of them carries the continuation bit, or maxBytes
     * is 0, an error is reported and 0 is returned, the same as an encoded zero. More than five
     * groups shift the top bits out of the int.
     */
    public static int readVarint(ReadWriteBuffer source, int maxBytes) {
        int result = 0;
        for (int i = 0; i < maxBytes; i++) {
            byte b = source.readByte();
            result = (result << 7) | (b & 0x7f);
            boolean continueBit = (b & 0x80) != 0;
            if (!continueBit) {
                return result;
            }
        }
        Log2.reportError("Expected bit 8 to be 0");
        return 0;
    }

    @Override
    public void setup(MixService config) {
        // Each call overwrites these user settings with fixed values, so any earlier choices the
        // user made for them are replaced.
        AppSettings settings = config.globalSettings.userAppSettings;
        settings.showMeterbridge = false;
        settings.useLayersForMeterBridge = false;
        settings.showFaderOnMeterbridge = true;
        settings.useSofColorForFaderSlot = true;
        settings.useSofColorForFaderKnob = false;
        settings.showSendsOnFaderMixList = true;
        settings.useChannelColorForFaderSlot = false;
        settings.useChannelColorForFaderKnob = true;
        ChannelStripsConfig strip = settings.getChannelStrip();
        // The strip is reset before the swap, so the swap works on a freshly reset item list and
        // repeated setup calls end in the same order.
        strip.resetItems();
        strip.swapSoloAndFader();
        // The default items are rebuilt once, after every setting and the strip change have been applied.
        config.defaultItems.rebuildItems();
    }

    @Override
    public List createLayouts(ViewModelWrapper vms) {
        // Returns two new layouts, mixer first and then channel. Each comes from vms.createLayout
        // with its own argument and gets a name and a behavior code. The list is built fresh on
        // every call.
        ArrayList result = new ArrayList();
        CustomLayout mixerLayout = vms.createLayout(2);
        mixerLayout.setName("MixPad Mixer");
        mixerLayout.settings.behavior = 1;
        result.add(mixerLayout);
        CustomLayout channelLayout = vms.createLayout(3);
        channelLayout.setName("MixPad Channel");
        channelLayout.settings.behavior = 3;
        result.add(channelLayout);
        return result;
    }

    @Override
    public long getTimestamp() {
        // Milliseconds since boot, including deep sleep. The value only increases, so it suits
        // measuring intervals and is unaffected by wall clock changes.
        return SystemClock.elapsedRealtime();
    }
}
