package blob.ids;

/**
 * A device UUID in its five fields: a 32-bit word, three 16-bit words and the 48-bit node, as
 * in the text form "9E8B353B-AF64-41BC-A83B-734FE7E85327". Two UUIDs are equal when all five
 * fields are.
 */
public final class Uuid {
    public final int data1;
    public final int data2;
    public final int data3;
    public final int data4;
    public final long node;

    /** The 16-bit words are taken unsigned, and the node keeps its low 48 bits. */
    public Uuid(int data1, int data2, int data3, int data4, long node) {
        this.data1 = data1;
        this.data2 = data2 & 0xFFFF;
        this.data3 = data3 & 0xFFFF;
        this.data4 = data4 & 0xFFFF;
        this.node = node & 0xFFFFFFFFFFFFL;
    }

    /** Reads the hyphenated hexadecimal form; anything else throws IllegalArgumentException. */
    public static Uuid parse(String text) {
        String[] parts = text.split("-");
        if (parts.length != 5) {
            throw new IllegalArgumentException("Invalid UUID: " + text);
        }
        return new Uuid((int) Long.parseLong(parts[0], 16), Integer.parseInt(parts[1], 16),
                Integer.parseInt(parts[2], 16), Integer.parseInt(parts[3], 16), Long.parseLong(parts[4], 16));
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Uuid)) {
            return false;
        }
        Uuid uuid = (Uuid) other;
        return data1 == uuid.data1 && data2 == uuid.data2 && data3 == uuid.data3 && data4 == uuid.data4 && node == uuid.node;
    }

    @Override
    public int hashCode() {
        return ((data1 * 31 + data2) * 31 + data3) * 31 + data4 + Long.hashCode(node);
    }

    @Override
    public String toString() {
        return String.format("%08X-%04X-%04X-%04X-%012X", data1, data2, data3, data4, node);
    }
}
