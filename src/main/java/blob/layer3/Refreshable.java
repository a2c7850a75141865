/*
 * Callback with a single no-argument onRefresh method.
 */
package blob.layer3;

public interface Refreshable {
    void onRefresh();
}
