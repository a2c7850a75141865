/*
 * Callbacks run when a leaf is entered and when it is left.
 */
package blob.model;

public interface Lifecycle
{
    void onEnter(DataModelLeaf v);

    void onLeave(DataModelLeaf v);
}
