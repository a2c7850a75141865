/*
 * Writes a Devson object as UTF-8 text into a zip stream as an ArchiveBuilder writer, serializing
 * the object again each time writeTo is called.
 */
package blob.theme;

import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.storage2.ArchiveBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipOutputStream;

public final class ThemeZipEntry implements ArchiveBuilder.Writer2 {
    public final DevsonObject document;

    public ThemeZipEntry(DevsonObject document) {
        this.document = document;
    }

    @Override
    public final void writeTo(ZipOutputStream stream) throws IOException {
        stream.write(new Devson().writeToString(document).getBytes(StandardCharsets.UTF_8));
    }
}
