/*
 * Contract for loading the stored bytes of a preset and saving a decoder's bytes for a preset
 * item.
 */
package blob.cache2;

import blob.avantis.PacketDecoder;
import blob.cue.PresetItem;
import blob.presets7.PresetEntry;

import java.io.IOException;

public interface CacheStore {
    byte[] readBytes(PresetEntry preset) throws IOException;

    void writeBytes(PacketDecoder data, PresetItem preset) throws IOException;
}
