package blob.waiter;

/**
 * What a buffered flow does when its buffer is full: suspend the sender, or drop the oldest or
 * the newest value.
 */
public enum BufferOverflow {
    SUSPEND,
    DROP_OLDEST,
    DROP_LATEST
}
