package blob.dynamics2;

/**
 * Adds no members of its own to PreFilterSection.
 */
public class DefaultDynamics extends PreFilterSection {
}
