/*
 * Formats JSON with one tab per nesting level; indent and outdent change a depth counter that
 * writeIndent reads.
 */
package blob.format2;

import java.io.IOException;
import java.io.Writer;

public final class JsonIndenter implements JsonFormatter
{
    /**
     * Starts at 0, so output before any indent is unindented; indent and outdent must pair up to
     * get back to zero.
     */
    public int indentLevel = 0;

    @Override
    public final void writeComma(Writer writer) throws IOException {
        writer.write(',');
    }

    @Override
    public final void writeIndent(Writer writer) throws IOException {
        for (int i = 0; i < this.indentLevel; i++) {
            writer.write('\t');
        }
    }

    @Override
    public final void indent() {
        this.indentLevel++;
    }

    @Override
    public final void writeNewline(Writer writer) throws IOException {
        writer.write('\n');
    }

    @Override
    public final void outdent() {
        this.indentLevel--;
    }
}
