/*
 * Holds the fixed table of known console models, read both by announced identifier and by reported
 * name. Each row pairs an identifier, a display name and a model index, numbered 0 to 13 in list
 * order. listDevices builds a fresh list on every call, so a caller may change its copy without
 * affecting others. DiscoveryService scans this list to turn a name or identifier into a model
 * index.
 */
package blob.mixer.discovery;

import blob.ids.Uuid;

import java.util.ArrayList;

public final class DeviceCatalog {
    /**
     * The returned ArrayList is raw, so every caller casts each element to DeviceEntry while
     * scanning.
     */
    public static ArrayList listDevices() {
        ArrayList devices = new ArrayList();
        devices.add(
                new DeviceEntry(Uuid.parse("9E8B353B-AF64-41BC-A83B-734FE7E85327"), "StudioLive 16", 0));
        devices.add(
                new DeviceEntry(Uuid.parse("27498098-4858-479A-A65D-89B762E698D0"), "StudioLive 24", 1));
        devices.add(
                new DeviceEntry(Uuid.parse("B521DCEA-507E-4DB8-A5C4-FA37EE2CC770"), "StudioLive 32", 2));
        devices.add(
                new DeviceEntry(Uuid.parse("74FFDC4C-5D38-9828-D3C4-294AABD39F47"), "StudioLive SE16", 3));
        devices.add(
                new DeviceEntry(Uuid.parse("48601E85-EBF3-38DC-21E1-DBEEEED19A9A"), "StudioLive SE24", 4));
        devices.add(
                new DeviceEntry(Uuid.parse("99C1B01D-7ACB-CDCC-B420-A06C7AB85C2D"), "StudioLive SE32", 5));
        devices.add(
                new DeviceEntry(Uuid.parse("FC145272-02D1-4BBE-8B22-935B375FEA5F"), "StudioLive 16R", 6));
        devices.add(
                new DeviceEntry(Uuid.parse("67481C48-6023-4F51-924E-1E46915051D1"), "StudioLive 24R", 7));
        devices.add(
                new DeviceEntry(Uuid.parse("89B2E7D7-D238-478A-80EA-9C01513D8714"), "StudioLive 32R", 8));
        devices.add(
                new DeviceEntry(Uuid.parse("EC9382DB-2677-4413-8E6C-193EF36A552E"), "StudioLive 64S", 9));
        devices.add(
                new DeviceEntry(Uuid.parse("CA75B5D4-BC5C-4026-9DAA-6DC11704AE74"), "StudioLive 32S", 10));
        devices.add(
                new DeviceEntry(Uuid.parse("3488185D-E65A-4F86-81FF-4318FA8E3A93"), "StudioLive 32SX", 11));
        devices.add(
                new DeviceEntry(Uuid.parse("9E8B353B-AF64-41BC-A83B-734FE7E85327"), "StudioLive 32SC", 12));
        devices.add(
                new DeviceEntry(Uuid.parse("49B355DA-B611-40A0-9955-EAB6F6DEACC7"), "StudioLive RM32 AI/1", 13));
        return devices;
    }

    /**
     * One immutable row. The uuid is compared with the identifier in announcement packets,
     * displayName with names reported by the console, and modelIndex is handed on as the model
     * number.
     */
    public static final class DeviceEntry {
        public final Uuid uuid;
        public final String displayName;
        public final int modelIndex;

        public DeviceEntry(Uuid uuid, String displayName, int modelIndex) {
            this.uuid = uuid;
            this.displayName = displayName;
            this.modelIndex = modelIndex;
        }
    }
}
