/*
 * Asks a GLD-family box for identification and decodes the reply into bus counts and configuration
 * fields bound for serialization. createRequests builds the packets to send, and parseResponse
 * decodes replies matched by command code. parseVersion turns the reply to the request code into a
 * version string. Subclasses change the command codes through the overridable getters and can add
 * further request packets.
 */
package org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet;

import blob.ahnet.AhNetRequest;
import blob.annotations2.FieldBinding;
import blob.packets.AhNetPacket;
import blob.text.ByteStrings;

import java.util.ArrayList;

public class Gld_DrBoxIdentification extends AhNetRequest {

    @FieldBinding("mg")
    public byte monoGroupCount;

    @FieldBinding("sg")
    public byte stereoGroupCount;

    @FieldBinding("mf")
    public byte monoFxSendCount;

    @FieldBinding("sf")
    public byte stereoFxSendCount;

    @FieldBinding("mm")
    public byte monoMixCount;

    @FieldBinding("sm")
    public byte stereoMixCount;

    @FieldBinding("mma")
    public byte monoMatrixCount;

    @FieldBinding("sma")
    public byte stereoMatrixCount;

    @FieldBinding("mc")
    public byte mainConfig;

    @FieldBinding("cb")
    public boolean lrCombined = true;

    @FieldBinding("pf")
    public byte paflCount;

    @FieldBinding("cc")
    public byte[] cardConfig;

    @FieldBinding("ve")
    public String versionString;

    @Override
    public final int getPriority() {
        return 100;
    }

    /**
     * The packet's command comes from getRequestCode, so a subclass override changes this packet
     * too; no payload is set here.
     */
    public ArrayList createRequests() {
        ArrayList requests = new ArrayList();
        AhNetPacket request = new AhNetPacket();
        request.command = getRequestCode();
        requests.add(request);
        return requests;
    }

    public int getSubCommand() {
        return -1;
    }

    public int getRequestCode() {
        return 256;
    }

    public int getResponseCode() {
        return 4099;
    }

    /**
     * Bytes 0 to 9 map in order to the eight mono and stereo counts, the main configuration and
     * the L/R combined flag. A payload shorter than ten bytes still returns true but leaves every
     * field unchanged, so lrCombined keeps its default of true.
     */
    public boolean parseResponse(AhNetPacket response) {
        if (response.command == getResponseCode()) {
            byte[] d = response.payload;
            if (d.length >= 10) {
                monoGroupCount = d[0];
                stereoGroupCount = d[1];
                monoFxSendCount = d[2];
                stereoFxSendCount = d[3];
                monoMixCount = d[4];
                stereoMixCount = d[5];
                monoMatrixCount = d[6];
                stereoMatrixCount = d[7];
                mainConfig = d[8];
                lrCombined = d[9] != 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Any reply to the request code is decoded as the version string; replies to other requests
     * are ignored.
     */
    public void parseVersion(AhNetPacket request, AhNetPacket response) {
        if (request.command == getRequestCode()) {
            versionString = ByteStrings.decode(response.payload);
        }
    }

    @Override
    public final String getName() {
        return "DR Box Identification";
    }
}
