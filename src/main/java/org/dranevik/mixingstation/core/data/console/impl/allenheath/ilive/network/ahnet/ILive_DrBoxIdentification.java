/*
 * iLive variant with its own request and response codes. Command 32775 is treated as input stereo
 * modes. It also sends a second, empty-payload request, whose reply is kept raw as the card
 * configuration. All other replies go through the base decoder and version parser.
 */
package org.dranevik.mixingstation.core.data.console.impl.allenheath.ilive.network.ahnet;

import blob.annotations2.FieldBinding;
import blob.packets.AhNetPacket;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.Gld_DrBoxIdentification;

public class ILive_DrBoxIdentification extends Gld_DrBoxIdentification {

    @FieldBinding("ism")
    public byte[] inputStereoModes;

    @Override
    public final int getSubCommand() {
        return 32775;
    }

    @Override
    public final int getRequestCode() {
        return 16386;
    }

    @Override
    public final int getResponseCode() {
        return 32774;
    }

    @Override
    public final boolean parseResponse(AhNetPacket response) {
        if (response.command == 32775) {
            inputStereoModes = response.payload;
            return true;
        }

        return super.parseResponse(response);
    }

    @Override
    public final ArrayList createRequests() {
        // The base packet now uses command 16386 from the override, and the 16396 request is added
        // after it, so the list holds two packets in that order.
        ArrayList requests = super.createRequests();
        AhNetPacket request = new AhNetPacket();
        request.payload = new byte[0];
        request.command = 16396;
        requests.add(request);
        return requests;
    }

    @Override
    public final void parseVersion(AhNetPacket request, AhNetPacket response) {
        // Replies to 16396 become cardConfig; replies to 16386 reach the base class and become the
        // version string.
        if (request.command == 16396) {
            cardConfig = response.payload;
        } else {
            super.parseVersion(request, response);
        }
    }
}
