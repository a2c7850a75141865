/*
 * Supplier that builds a fresh object on each call, chosen by kind: a base record, a device name,
 * a channel name list, a channel renderer or an AlternateIntPacket.
 */
package blob.factory4;

import blob.codec3.ChannelNameList;
import blob.codec3.ChannelNameListB;
import blob.codec3.DeviceName;
import blob.codec3.BaseRecordB;
import blob.layouts3.ChannelLayout;
import blob.packets.AlternateIntPacket;
import blob.util2.Supplier;

public final class EffectFactory implements Supplier {
    public final int kind;

    public EffectFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return new BaseRecordB();
            case 1:
                return new DeviceName();
            case 2:
                // The name list is handed out with updated already set to true.
                ChannelNameList record = new ChannelNameListB();
                record.updated = true;
                return record;
            case 3:
                return new ChannelLayout.ChannelRenderer();
            // Every kind outside 0 to 3, including negative ones, gives AlternateIntPacket.
            default:
                return new AlternateIntPacket();
        }
    }
}
