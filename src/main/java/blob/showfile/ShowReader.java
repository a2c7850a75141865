/*
 * Extracts channel flags and names from a show archive. readShow skips a 16-byte prefix, opens the
 * rest as a zip, and hands the stream to readShowContents at the first entry named "Show.dat". If
 * no such entry exists, it logs an error and returns null. readShowContents reads fixed-size
 * fields in order, so the byte counts below must match the file layout.
 */
package blob.showfile;

import blob.bytes.ReadWriteBuffer;
import blob.util2.StringUtils;
import blob.layer.Log2;
import blob.mixer6.MixerModel;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ShowReader {
    public final MixerModel context;

    public ShowReader(MixerModel context) {
        this.context = context;
    }

    public final ShowContents readShow(byte[] data) throws IOException {
        try (ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(data, 16, data.length - 16))) {
            ZipEntry entry = zipStream.getNextEntry();
            while (entry != null) {
                if (entry.getName().equals("Show.dat")) {
                    return readShowContents(zipStream);
                }

                entry = zipStream.getNextEntry();
            }
        }
        Log2.error("No show file found");
        return null;
    }

    public final ShowContents readShowContents(ZipInputStream zipStream) throws IOException {
        final var result = new ShowContents();
        result.names = new ArrayList<>();
        var buf = new byte[128];
        var stream = new BufferedInputStream(zipStream);
        stream.read(buf, 0, 8);
        stream.read(buf, 0, 72);
        StringUtils.bytesToCString(buf);

        int channelCount = context.getTotalChannels();
        // Holds one flag per channel plus one extra. A short read stops the loop and leaves the
        // remaining flags false. Each flag occupies four bytes, but only the first byte is tested.
        result.flags = new boolean[channelCount + 1];
        for (int i = 0; i < channelCount + 1; i++) {
            int read = stream.read(buf, 0, 4);
            if (read != 4) break;
            result.flags[i] = buf[0] != 0;
        }

        int toSkip = 88;
        while (toSkip > 0) {
            // read may return fewer bytes than asked, so the loop continues until 88 bytes are
            // consumed or the stream ends.
            int skipped = stream.read(buf, 0, Math.min(toSkip, buf.length));
            if (skipped < 0) break;
            toSkip -= skipped;
        }

        // Reads up to 99 records of 72 bytes each. A record holds a C string name; at byte 64 is
        // an int that is read and ignored, and the int at byte 68 decides whether the name is
        // kept.
        for (int i = 0; i < 99; i++) {
            int read = stream.read(buf, 0, 72);
            if (read != 72) break;
            var pw = new PacketWriter(buf);
            String cString = StringUtils.bytesToCString(buf);
            pw.readPos = 64;
            ReadWriteBuffer.LittleEndian.readIntLE(pw);
            int included = ReadWriteBuffer.LittleEndian.readIntLE(pw);
            if (included != 0) {
                result.names.add(cString);
            }
        }
        return result;
    }

    public static final class ShowContents {
        public boolean[] flags;
        public ArrayList names;
    }
}
