/*
 * Writes the separator as the single character with code 44, a comma in Unicode.
 */
package blob.e4;

import blob.license.UsbNetUtils;
import java.io.IOException;
import java.io.Writer;

public final class CommaSeparator extends UsbNetUtils {
    @Override
    public final void writeComma(Writer writer) throws IOException {
        writer.write(44);
    }
}
