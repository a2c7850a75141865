/*
 * Descriptor with the fixed label Follow and the fixed key SOLO.
 */
package blob.modes;

import blob.descriptor.Descriptor;

public final class FollowSoloMode extends Descriptor {
    @Override
    public final String getLabel() {
        return "Follow";
    }

    @Override
    public final String getKey() {
        return "SOLO";
    }
}
