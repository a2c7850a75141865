/*
 * Byte ring state: the data, the next write index, and a wrap flag.
 */
package blob.queue;

public final class RingState {
    public byte[] data;
    public int position;
    public boolean full;
}
