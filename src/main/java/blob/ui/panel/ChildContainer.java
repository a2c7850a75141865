package blob.ui.panel;

/**
 * Marker interface.
 */
public interface ChildContainer {
}
