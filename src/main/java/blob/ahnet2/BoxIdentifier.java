/*
 * Holds the box configuration reported by the console in boxConfig. createStatusList builds a
 * request packet whose type, 256, is the type parseVersion accepts. parseVersion then stores the
 * version text, and parseBoxConfig fills the channel counts from a packet of message type 4099.
 * Both buildConfigMessage variants return null here.
 */
package blob.ahnet2;

import blob.dungeon.state.DungeonState;
import blob.effects.quad.EffectBase;
import blob.packet4.Packet;
import blob.util2.StringUtils;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;

public class BoxIdentifier extends DungeonState {
    public final AhnetBoxConfig boxConfig = new AhnetBoxConfig();

    public int getDefaultType() {
        return -1;
    }

    @Override
    public final String getLabel() {
        return "DR Box Identification";
    }

    public Packet buildConfigMessage(AhnetBoxConfig ahnetBoxConfig) {
        return null;
    }

    public Packet buildConfigMessageWith(AhnetBoxConfig ahnetBoxConfig, EffectBase effectBase) {
        return null;
    }

    public int getPayloadSize() {
        return 256;
    }

    public int getMessageType() {
        return 4099;
    }

    /**
     * Only a first packet of type 256 is used; the text is read from the second packet's payload
     * by StringUtils.bytesToCString.
     */
    public void parseVersion(Packet packet, Packet packet2) {
        if (packet.type == getPayloadSize()) {
            this.boxConfig.versionString = StringUtils.bytesToCString(packet2.payload);
        }
    }

    /**
     * Returns false only for a packet of another type. A payload under ten bytes still returns
     * true but leaves boxConfig unchanged. Otherwise bytes 0 to 8 fill the eight count fields and
     * mainConfig in order, and any non-zero byte 9 sets lrCombined.
     */
    public boolean parseBoxConfig(Packet packet) {
        boolean z = true;
        if (packet.type != getMessageType()) {
            return false;
        }
        byte[] bArr = packet.payload;
        if (bArr.length < 10) {
            return true;
        }
        AhnetBoxConfig ahnetBoxConfig = this.boxConfig;
        ahnetBoxConfig.monoGroupCount = bArr[0];
        ahnetBoxConfig.stereoGroupCount = bArr[1];
        ahnetBoxConfig.monoFxSendCount = bArr[2];
        ahnetBoxConfig.stereoFxSendCount = bArr[3];
        ahnetBoxConfig.monoMixCount = bArr[4];
        ahnetBoxConfig.stereoMixCount = bArr[5];
        ahnetBoxConfig.monoMatrixCount = bArr[6];
        ahnetBoxConfig.stereoMatrixCount = bArr[7];
        ahnetBoxConfig.mainConfig = bArr[8];
        if (bArr[9] == 0) {
            z = false;
        }
        ahnetBoxConfig.lrCombined = z;
        return true;
    }

    @Override
    public final int getIndex() {
        return 100;
    }

    public ArrayList createStatusList() {
        ArrayList arrayList = new ArrayList<>();
        Packet packet = new Packet();
        packet.type = getPayloadSize();
        arrayList.add(packet);
        return arrayList;
    }
}
