package blob.grid;

/**
 * Marker interface.
 */
public interface NodeMarker {
}
