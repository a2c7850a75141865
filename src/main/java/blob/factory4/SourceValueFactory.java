/*
 * Kind 0 builds a LibraryRecord from the source's block size and 16. Every other kind returns the
 * tap time from the source's config.
 */
package blob.factory4;

import blob.scene3.LibraryRecord;
import blob.util2.Supplier;
import org.dranevik.mixingstation.integrations.superrack.SuperRack;

public final class SourceValueFactory implements Supplier {
    public final Object source;
    public final int kind;

    public SourceValueFactory(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        // The source is cast to a different type for each kind, so a source of the wrong type
        // throws ClassCastException.
        switch (kind) {
            case 0:
                return new LibraryRecord(((BlockSizeProvider) source).blockSize(), 16);
            default:
                return ((SuperRack) source).config.tapTime;
        }
    }
}
