package blob.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Root group of a raw document, read from UTF-8 text. Each entry is a key followed either by a
 * group in braces or by a value: {@code key { ... }} adds a nested group, {@code key value} (an
 * optional '=' between them) adds the rest of the line as a value. A key may repeat, and every
 * group or value it is given is kept, in order, in one StringHolder. Keys and values may be
 * double-quoted, with backslash escapes, to hold spaces or braces; '#' starts a comment line.
 */
public final class RawDocument extends MapHolder {

    /** Reads entries from the reader's position to the end of its data. */
    public void load(ByteReader reader) throws IOException {
        readGroup(reader, this, false);
    }

    private static void readGroup(ByteReader reader, MapHolder group, boolean nested) throws IOException {
        while (true) {
            skipSpace(reader, true);
            final int c = reader.peek();
            if (c == -1) {
                if (nested) throw new IOException("Unclosed group at end of document");
                return;
            }
            if (c == '}') {
                if (!nested) throw new IOException("Unmatched '}' at " + reader.position);
                reader.position++;
                return;
            }
            final String key = readToken(reader);
            if (key.isEmpty()) throw new IOException("Missing key at " + reader.position);
            final StringHolder holder = holder(group, key);
            skipSpace(reader, false);
            if (reader.peek() == '=') {
                reader.position++;
                skipSpace(reader, false);
            }
            if (reader.peek() == '{') {
                reader.position++;
                final MapHolder child = new MapHolder();
                readGroup(reader, child, true);
                holder.items.add(child);
            } else {
                final String value = readValue(reader);
                holder.entries.add(value);
                if (holder.buffer[0] == null) holder.buffer[0] = value;
            }
        }
    }

    private static StringHolder holder(MapHolder group, String key) {
        final ValueHolder existing = group.entries.get(key);
        if (existing instanceof StringHolder) return (StringHolder) existing;
        final StringHolder holder = new StringHolder();
        group.entries.put(key, holder);
        return holder;
    }

    /** Skips spaces, and with lines also line breaks and comment lines. */
    private static void skipSpace(ByteReader reader, boolean lines) {
        while (reader.hasRemaining()) {
            final int c = reader.peek();
            if (c == '\n' || c == '\r') {
                if (!lines) return;
            } else if (c == '#' && lines) {
                while (reader.hasRemaining() && reader.peek() != '\n') reader.position++;
                continue;
            } else if (c != ' ' && c != '\t') {
                return;
            }
            reader.position++;
        }
    }

    /** A quoted string, or bytes up to white space, '=', or a brace. */
    private static String readToken(ByteReader reader) throws IOException {
        if (reader.peek() == '"') return readQuoted(reader);
        final int start = reader.position;
        while (reader.hasRemaining()) {
            final int c = reader.peek();
            if (c <= ' ' || c == '=' || c == '{' || c == '}') break;
            reader.position++;
        }
        return new String(reader.data, start, reader.position - start, StandardCharsets.UTF_8);
    }

    /** A quoted string, or the rest of the line up to a closing brace, trimmed. */
    private static String readValue(ByteReader reader) throws IOException {
        if (reader.peek() == '"') return readQuoted(reader);
        final int start = reader.position;
        while (reader.hasRemaining()) {
            final int c = reader.peek();
            if (c == '\n' || c == '\r' || c == '}') break;
            reader.position++;
        }
        return new String(reader.data, start, reader.position - start, StandardCharsets.UTF_8).trim();
    }

    private static String readQuoted(ByteReader reader) throws IOException {
        final int open = reader.position++;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            int c = reader.read();
            if (c == -1) throw new IOException("Unclosed quote at " + open);
            if (c == '"') break;
            if (c == '\\') {
                c = reader.read();
                if (c == -1) throw new IOException("Unclosed quote at " + open);
                if (c == 'n') c = '\n';
                else if (c == 't') c = '\t';
            }
            out.write(c);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
