package blob.annotations;

/**
 * Holder of the marker annotations that the layout classes put on their members.
 */
public final class Annotations {
    /**
     * Marks a member for the readers of the class; it carries no value.
     */
    public @interface Marker {
    }
}
