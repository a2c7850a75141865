/*
 * Supplier that creates a new object per call for kinds 0 to 4. Any other kind returns a
 * one-element array holding the bytes of a fixed text.
 */
package blob.factory4;

import blob.codec3.ChannelNameList;
import blob.codec3.ChannelNameListC;
import blob.codec3.BaseRecordC;
import blob.codec3.ExtendedDeviceName;
import blob.scene3.SceneIndicesV2;
import blob.packets.ModeCommand;
import blob.util2.Supplier;

public final class ModuleFactory implements Supplier {
    public final int kind;

    public ModuleFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                // The name list is handed out with updated already set to true.
                ChannelNameList record = new ChannelNameListC();
                record.updated = true;
                return record;
            case 1:
                return new ExtendedDeviceName();
            case 2:
                return new BaseRecordC();
            case 3:
                return new ModeCommand(0);
            case 4:
                return new SceneIndicesV2();
            default:
                // getBytes() uses the platform's default charset, and a new array is built on each
                // call.
                return new byte[][] { "Qu-567 Find".getBytes() };
        }
    }
}
