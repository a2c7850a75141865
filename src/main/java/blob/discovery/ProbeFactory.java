/*
 * Supplier that builds a new object on every get call, chosen by kind. Kind 0 gives a one-element
 * array with the encoded "/info" message, 1 an empty array and 3 a fixed text as bytes. Kinds 2,
 * 4, 5 and 6 give reader or record objects, and any other kind gives a SimpleIntPacket.
 */
package blob.discovery;

import blob.console.chunks.ChunkHeaderReader;
import blob.codec3.ChannelRecord;
import blob.codec3.InfoRecord;
import blob.util2.Supplier;
import blob.preset6.CountedChunk;
import blob.osc2.OscMessageBuilder;
import blob.packets.SimpleIntPacket;

public final class ProbeFactory
    implements Supplier
{

    @Override
    public final Object get() {
        switch(kind) {
        default:
            return new SimpleIntPacket();

        case 0: // '\0'
            return new byte[][] {
                OscMessageBuilder.encodeString("/info")
            };

        case 1: // '\001'
            return new byte[0][];

        case 3: // '\003'
            // getBytes with no argument uses the platform's default charset.
            return new byte[][] {
                "iDR-Live Stagebox Find".getBytes()
            };

        case 2: // '\002'
            return new ChunkHeaderReader();

        case 4: // '\004'
            return new ChannelRecord();

        case 6: // '\006'
            return new InfoRecord();

        case 5: // '\005'
            return new CountedChunk();
        }
    }

    public final int kind;

    public ProbeFactory(int kind) {
        this.kind = kind;
    }
}
