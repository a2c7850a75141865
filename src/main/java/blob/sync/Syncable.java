/*
 * Value callback that is also told, through onSync, when a sync begins.
 */
package blob.sync;

import blob.propertytree.ValueCallback;

public interface Syncable extends ValueCallback
{
    void onSync();
}
