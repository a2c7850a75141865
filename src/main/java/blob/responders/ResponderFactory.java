package blob.responders;

import blob.codec3.ChannelRecord;
import blob.codec3.DataBlobRecord;
import blob.codec3.MeterRecord;
import blob.scene3.LibraryRecord;
import blob.scene3.Record;
import blob.util2.Supplier;

/**
 * Record supplier for the packet registries, keyed by kind; every call returns a new record.
 * Kind 3 carries the feedback values that cq.MessageHandler spreads over the mix buses, kind 4
 * the USB and SD card status that it hands to the media status monitor, kind 5 the EQ band state
 * that driver2.ConnectionHandler applies to the "fba" equalizer, and kind 6 (and any other kind)
 * the preset library list, as the other registry suppliers give it.
 */
public final class ResponderFactory implements Supplier<Record> {
    public final int kind;

    public ResponderFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Record get() {
        switch (kind) {
            case 3:
                return new DataBlobRecord();
            case 4:
                return new MeterRecord();
            case 5:
                return new ChannelRecord();
            default:
                return new LibraryRecord(20, 16);
        }
    }
}
