/*
 * Callbacks a JSON writer uses to emit commas, line breaks and indentation, with depth tracked
 * between calls.
 */
package blob.format2;

import java.io.IOException;
import java.io.Writer;

public interface JsonFormatter {
    void writeComma(Writer writer) throws IOException;

    void writeIndent(Writer writer) throws IOException;

    void indent();

    void writeNewline(Writer writer) throws IOException;

    void outdent();
}
