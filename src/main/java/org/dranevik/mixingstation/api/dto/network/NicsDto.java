/*
 * Builds one NicDto per network adapter, in list order, combining adapter data with the primary
 * NIC name stored in GlobalSettings. Addresses and netmasks are turned into strings by
 * UsbNetUtils.formatAddress.
 */
package org.dranevik.mixingstation.api.dto.network;

import blob.annotations2.FieldBinding;
import blob.license.UsbNetUtils;
import blob.network6.NetworkAdapter;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.settings.global.GlobalSettings;

public class NicsDto {

    public static class NicDto {
        public NicDto(NetworkAdapter adapter, GlobalSettings settings) {
            this.name = adapter.name;
            this.displayName = adapter.displayName;
            this.ipAddress = UsbNetUtils.formatAddress(adapter.address);
            this.subnetMask = UsbNetUtils.formatAddress(adapter.netmask);
            // Comes from adapter.isUsable() alone; the settings-based choice is held separately in
            // overridePrimary.
            this.isPrimary = adapter.isUsable();
            // equals is called on adapter.name, so that name must be non-null here, while a null
            // primaryNic setting simply gives false.
            this.overridePrimary = adapter.name.equals(settings.primaryNic);
        }

        /** Official adapter name */
        @FieldBinding
        public String name;

        /** Adapter display name */
        @FieldBinding
        public String displayName;

        /** Adapter Ip address */
        @FieldBinding
        public String ipAddress;

        /** Adapter subnet mask */
        @FieldBinding
        public String subnetMask;

        /** If the nic is usable */
        @FieldBinding
        public boolean isPrimary;

        /** If this nic is set as primary nic in the settings */
        @FieldBinding
        public boolean overridePrimary;


    }

    /**
     * The same settings object is passed to every entry, so all adapters are compared against one
     * primaryNic value.
     */
    public NicsDto(List<NetworkAdapter> nics, GlobalSettings settings) {
        for(var nic : nics) {
            interfaces.add(new NicDto(nic, settings));
        }
    }

    @FieldBinding
    public List<NicDto> interfaces = new ArrayList<>();
}
