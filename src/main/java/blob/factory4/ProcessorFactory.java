/*
 * Supplier that builds a fresh object for kinds 0 to 5: base record, level record, name list,
 * split renderer, IntPacket or settings record. Any other kind returns a one-element byte-array
 * array of fixed text.
 */
package blob.factory4;

import blob.codec3.ChannelNameList;
import blob.codec3.ChannelNameListA;
import blob.codec3.BaseRecordA;
import blob.codec3.LevelRecord;
import blob.layouts3.SplitLayout;
import blob.scene3.SettingsRecord;
import blob.packets.IntPacket;
import blob.util2.Supplier;

public final class ProcessorFactory implements Supplier {
    public final int kind;

    public ProcessorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return new BaseRecordA();
            case 1:
                return new LevelRecord();
            case 2:
                // As in the other factories, the name list is handed out with updated set to true.
                ChannelNameList record = new ChannelNameListA();
                record.updated = true;
                return record;
            case 3:
                return new SplitLayout.SplitRenderer();
            case 4:
                return new IntPacket();
            case 5:
                return new SettingsRecord();
            default:
                return new byte[][] { "CQ Find".getBytes() };
        }
    }
}
