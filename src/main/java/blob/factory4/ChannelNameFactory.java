/*
 * Supplier whose kind picks the result. Kind 0 builds a LibraryRecord from the owner's block size
 * and 16. Every other kind returns the owner's name field.
 */
package blob.factory4;

import blob.scene3.LibraryRecord;
import blob.util2.Supplier;

import org.dranevik.mixingstation.core.ganging.ChannelGangConfig;

public final class ChannelNameFactory implements Supplier {
    public final Object owner;
    public final int kind;

    public ChannelNameFactory(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object get() {
        // The owner is cast to a different type for each kind, so an owner of the wrong type
        // throws ClassCastException.
        switch (kind) {
            case 0:
                return new LibraryRecord(((BlockSizeProvider) owner).blockSize(), 16);
            default:
                return ((ChannelGangConfig) owner).name;
        }
    }
}
