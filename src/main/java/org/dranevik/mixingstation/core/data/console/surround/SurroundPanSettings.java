/*
 * Holds a surround pan pairing of a front and a back channel reference plus an enabled flag, each
 * bound to settings by @FieldBinding; equals and hashCode both use all three fields, so equal
 * objects hash alike.
 */
package org.dranevik.mixingstation.core.data.console.surround;

import blob.annotations2.FieldBinding;

import java.util.Objects;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

public class SurroundPanSettings {

    @FieldBinding
    public ChannelRef front;

    @FieldBinding
    public ChannelRef back;

    @FieldBinding
    public boolean enabled;

    /**
     * Only the two references count here: enabled may be false and the pairing is still valid,
     * while a missing front or back makes it invalid.
     */
    public boolean valid() {
        return front != null && back != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SurroundPanSettings that = (SurroundPanSettings) o;
        return enabled == that.enabled && Objects.equals(front, that.front) && Objects.equals(back, that.back);
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled, front, back);
    }
}
