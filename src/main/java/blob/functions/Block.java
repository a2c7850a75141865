package blob.functions;

/**
 * A function of no arguments.
 */
public interface Block<R> {
    R invoke();
}
