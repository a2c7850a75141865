/*
 * Avantis variant of the box identification request. Its input stereo modes arrive under command
 * 4099, and the main layout reply arrives under 4098. That reply extends the base ten-byte layout
 * with a PAFL count in byte 10.
 */
package org.dranevik.mixingstation.core.data.console.impl.allenheath.avantis.network.ahnet;

import blob.annotations2.FieldBinding;
import blob.packets.AhNetPacket;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.Gld_DrBoxIdentification;

public class Av_DrBoxIdentification extends Gld_DrBoxIdentification {

    @FieldBinding("ism")
    public byte[] inputStereoModes;

    @Override
    public final int getSubCommand() {
        return 4099;
    }

    @Override
    public final int getResponseCode() {
        return 4098;
    }

    @Override
    public final boolean parseResponse(AhNetPacket response) {
        if (response.command == 4099) {
            inputStereoModes = response.payload;
            return true;
        }

        // Because getResponseCode is overridden, super matches 4098 here and fills the first ten
        // fields. Byte 10, when present, then gives paflCount. The boolean super returns is
        // ignored.
        super.parseResponse(response);

        if (response.command == 4098) {
            byte[] d = response.payload;
            if (d.length >= 11) {
                lrCombined = d[9] != 0;
                paflCount = d[10];
            }
            return true;
        }

        return false;
    }
}
