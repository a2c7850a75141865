package blob.viewmodel;

/**
 * Adds nothing to the base entries map. It is the extras type InitializerFactory.create takes.
 */
public final class DefaultRegistry extends StateRegistry {
}
