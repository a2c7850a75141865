/*
 * Holds an item array together with head and tail indices.
 */
package blob.queue;

public final class RingBuffer<T> {
    public T[] items;
    public int tail;
    public int head;
}
