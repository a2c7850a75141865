/*
 * Empty marker interface; it declares no methods for implementers.
 */
package blob.slider.routing;

public interface RoutingMarker {
}
