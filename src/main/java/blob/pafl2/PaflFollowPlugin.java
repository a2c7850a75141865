/*
 * A Descriptor that returns the fixed key PAFL and the label PAFL follow.
 */
package blob.pafl2;

import blob.descriptor.Descriptor;

// the "PAFL follow" plugin
public final class PaflFollowPlugin extends Descriptor {
    @Override
    public final String getKey() {
        return "PAFL";
    }
    @Override
    public final String getLabel() {
        return "PAFL follow";
    }
}
