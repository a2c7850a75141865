package blob.annotations;

/**
 * Marks a field that holds state of the running app, not saved settings.
 */
public @interface RuntimeState {
}
