/*
 * Lists RF devices, each given by connector id, hostname, search id and uid; the final list starts
 * empty and is filled in place.
 */
package org.dranevik.mixingstation.api.dto.rf;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class RfDevicesDto {

    public static class RfDeviceDto {
        @FieldBinding
        public int connectorId;

        @FieldBinding
        public String hostname;

        @FieldBinding
        public String searchId;

        @FieldBinding
        public int uid;
    }


    @FieldBinding
    public final List<RfDeviceDto> devices = new ArrayList<>();
}
