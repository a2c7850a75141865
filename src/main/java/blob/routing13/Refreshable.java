/*
 * Callback that ConsoleRouting.Base.refreshAll invokes once on every registered listener.
 */
package blob.routing13;

public interface Refreshable {
    void refresh();
}
