/*
 * Discovery handler for one console family. getDm3Devices builds the device list from a fixed
 * service tag, vendor string, display name and two model names. handle passes endpoints whose
 * label has the expected prefix to onLost and ignores all others. modelIndex turns a model name
 * into an index.
 */
package blob.dm72;

import blob.devson.DevsonObject;
import blob.discovery3.MulticastDeviceDiscovery;
import blob.net.Endpoint;

import java.util.ArrayList;

public final class Dm7Device extends MulticastDeviceDiscovery {

    public Dm7Device(DevsonObject obj) {
        super(obj);
    }

    @Override
    public final ArrayList getDm3Devices() {
        return buildDevices("_ypax-dm", "Yamaha", "Yamaha DM7",
                new String[]{"DM7", "DM7S"});
    }

    @Override
    public final void handle(Endpoint endpoint) {
        if (!endpoint.label.startsWith("DM7")) {
            return;
        }
        this.onLost(endpoint);
    }

    @Override
    public final int modelIndex(String modelName) {
        // This runs before the shorter test because any name containing the longer string also
        // contains the shorter one, so the order decides between 1 and 0; names matching neither
        // give -1.
        if (modelName.contains("DM7C")) {
            return 1;
        }
        if (modelName.contains("DM7")) {
            return 0;
        }
        return -1;
    }
}
