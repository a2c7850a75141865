/*
 * Converts a list of network interface records into serializable entries, one per interface in
 * list order. Each entry holds formatted address and mask strings and two primary flags. One flag
 * is computed from the interface itself; the other tells whether the global settings name this
 * interface as the primary NIC.
 */
package org.dranevik.mixingstation.api.dto;

import blob.annotations2.FieldBinding;
import blob.network.NetworkUtils;
import blob.nic.NetworkInterfaceInfo;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.settings.global.GlobalSettings;

public class NicsDto {

    @FieldBinding
    public List<NicDto> interfaces = new ArrayList<>();

    public NicsDto(List<NetworkInterfaceInfo> nics, GlobalSettings settings) {
        for (NetworkInterfaceInfo nic : nics) {
            interfaces.add(new NicDto(
                    nic,
                    settings
            ));
        }
    }

    public static class NicDto {
        @FieldBinding
        public String name;

        @FieldBinding
        public String displayName;

        @FieldBinding
        public String ipAddress;

        @FieldBinding
        public String subnetMask;

        @FieldBinding
        public boolean isPrimary;

        @FieldBinding
        public boolean overridePrimary;

        public NicDto(NetworkInterfaceInfo nic, GlobalSettings settings) {
            name = nic.name;
            displayName = nic.displayName;
            ipAddress = NetworkUtils.formatAddress(NetworkUtils.toAddress(nic.ipAddress));
            subnetMask = NetworkUtils.formatAddress(NetworkUtils.toAddress(nic.subnetMask));
            isPrimary = NetworkUtils.isPrimary(nic);
            // True only when the stored primaryNic equals this interface's name, so a null setting
            // gives false; nic.name must not be null or this call throws.
            overridePrimary = nic.name.equals(settings.primaryNic);
        }
    }
}
