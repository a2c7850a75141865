/*
 * Callbacks on entering and leaving a leaf, each given its key.
 */
package blob.model;

public interface ValueListener
{
    void onEnterValue(DataModelLeaf v, String key);

    void onLeaveValue(DataModelLeaf v, String key);
}
