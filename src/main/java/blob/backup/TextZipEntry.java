/*
 * Archive content that writes a fixed string as UTF-8 bytes.
 */
package blob.backup;

import blob.storage2.ArchiveBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipOutputStream;

public final class TextZipEntry implements ArchiveBuilder.Writer2 {
    public final String content;

    public TextZipEntry(String _content) {
        content = _content;
    }

    @Override
    public void writeTo(ZipOutputStream output) throws IOException {
        // Writes into whatever entry is currently open on the stream, so the caller must have
        // started that entry first.
        output.write(
                content.getBytes(StandardCharsets.UTF_8)
        );
    }
}
