package blob.annotations;

/**
 * Marks a field whose value a state machine manages.
 */
public @interface Managed {
}
