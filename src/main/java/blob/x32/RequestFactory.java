/*
 * Supplies one object per kind. Kind 0 gives the /info and /xinfo discovery queries, kinds 1 to 3
 * give a fresh record object each call, and any other kind gives a single fixed raw probe.
 */
package blob.x32;

import blob.codec3.ChannelNameList;
import blob.osc2.OscMessageBuilder;
import blob.scene3.LibraryRecord;
import blob.scene3.SceneInfoV2;
import blob.util2.Supplier;

public final class RequestFactory implements Supplier {
    public final int kind;

    public RequestFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return new byte[][]{
                        OscMessageBuilder.encodeString("/info"),
                        OscMessageBuilder.encodeString("/xinfo")};
            case 1:
                return new ChannelNameList();
            case 2:
                return new LibraryRecord(22, 16);
            case 3:
                return new SceneInfoV2();
            default:
                return new byte[][]{"SQ Find".getBytes()};
        }
    }
}
