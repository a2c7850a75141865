/*
 * Empty marker interface with no methods.
 */
package blob.lifecycle2;

public interface StateMarker {
}
