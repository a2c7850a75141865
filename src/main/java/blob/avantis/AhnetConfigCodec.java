/*
 * Converts box configuration between AhnetBoxConfig and packets of two types. Type 4098 carries
 * twelve counts and flags, one byte each, and type 4099 carries the input stereo modes as a raw
 * byte array. parseBoxConfig fills the shared boxConfig from either type, and the two build
 * methods produce the matching packets.
 */
package blob.avantis;

import blob.effects.quad.EffectBase;
import blob.packet4.Packet;
import blob.ahnet2.BoxIdentifier;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;

public class AhnetConfigCodec extends BoxIdentifier {

    @Override
    public final int getMessageType() {
        return 4098;
    }

    @Override
    public final boolean parseBoxConfig(Packet msg) {
        int type = msg.type;
        AhnetBoxConfig config = this.boxConfig;
        // A 4099 packet replaces inputStereoModes with the payload array itself and returns before
        // the parent parser runs.
        if (type == 4099) {
            config.inputStereoModes = msg.payload;
            return true;
        }
        // The parent's result is not used here; the return value depends only on whether the type
        // is 4098.
        super.parseBoxConfig(msg);
        if (msg.type == getMessageType()) {
            byte[] payload = msg.payload;
            // paflCount is read from index 10, the same slot buildConfigMessage writes it to, and
            // a shorter payload leaves it unchanged. The byte is signed, so a wire value of 200
            // reads as -56.
            if (payload.length >= 11) {
                config.paflCount = payload[10];
            }
            return true;
        }
        return false;
    }

    @Override
    public final Packet buildConfigMessage(AhnetBoxConfig config) {
        // 12-byte payload, the last byte stays zero
        byte[] payload = new byte[]{(byte) config.monoGroupCount, (byte) config.stereoGroupCount, (byte) config.monoFxSendCount, (byte) config.stereoFxSendCount, (byte) config.monoMixCount, (byte) config.stereoMixCount, (byte) config.monoMatrixCount, (byte) config.stereoMatrixCount, (byte) config.mainConfig, (byte) (config.lrCombined ? 1 : 0), (byte) config.paflCount, 0};
        // Each byte cast keeps only the low eight bits of its count, so a count of 300 goes out as
        // 44.
        Packet msg = new Packet();
        msg.type = getMessageType();
        msg.payload = payload;
        return msg;
    }

    @Override
    public final Packet buildConfigMessageWith(AhnetBoxConfig config, EffectBase context) {
        Packet msg = new Packet();
        msg.type = 4099;
        // The payload is half the aux count plus one bytes long, so 24 auxes give 13. The stereo
        // modes fill the start and the rest stays zero. inputStereoModes must be non-null and no
        // longer than the payload, or arraycopy throws.
        byte[] payload = new byte[context.getAuxCount() / 2 + 1];
        byte[] stereoModes = config.inputStereoModes;
        System.arraycopy(stereoModes, 0, payload, 0, stereoModes.length);
        msg.payload = payload;
        return msg;
    }

    @Override
    public final int getDefaultType() {
        return 4099;
    }
}
