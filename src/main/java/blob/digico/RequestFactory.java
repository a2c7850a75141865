/*
 * Returns an object chosen by the kind fixed at construction. Kind 1 returns a value taken from
 * ControlHelpers, and every other kind builds a new object on each call.
 */
package blob.digico;

import blob.codec3.ParamStatusA;
import blob.console5.ControlHelpers;
import blob.console.chunks.ChunkTrailerReader;
import blob.osc2.OscBuffer;
import blob.scene3.SceneNameExtended;
import blob.packets.StatusPacket;
import blob.util2.Supplier;

public final class RequestFactory implements Supplier {

    public final int kind;

    public RequestFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch(kind) {
            case 0: // DigicoConnector
                // Encodes /Console/Name/? into a 50-byte buffer and returns only the written
                // bytes, as the single packet of the array.
                OscBuffer query = new OscBuffer(50);
                query.reset();
                query.writeString("/Console/Name/?");
                return new byte[][] {query.readBytes(query.writePos)};
            case 1:
                return ControlHelpers.wrapDecorated;
            case 2:
                return new ChunkTrailerReader();
            case 3:
                return new ParamStatusA();
            case 4:
                return new StatusPacket();
            case 5:
                return new SceneNameExtended();
            // Any kind not listed returns a fixed one-packet array.
            default:
                return new byte[][] {"SQ+ Find".getBytes()};
        }
    }

}
