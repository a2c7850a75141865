/*
 * Serves one family of consoles: createModel wraps each incoming Connection in a
 * SoundcraftSession, and modelIndex maps each of twelve recognized model names to an index from 0
 * to 11.
 */
package blob.device4;

import blob.connection3.AbstractConnection;
import blob.devson.DevsonObject;
import blob.network.Connection;
import blob.remote.DeviceParamSync;
import blob.remote.RemoteServerBase;

public final class SoundcraftProvider extends RemoteServerBase {
    @Override
    public final AbstractConnection<DeviceParamSync, Connection> createModel(Connection props) {
        // Each connection gets its own new DeviceParamSync rather than sharing one.
        return new SoundcraftSession(this, server, props, new DeviceParamSync());
    }

    public SoundcraftProvider(DevsonObject config) {
        super(config);
    }

    @Override
    public final int modelIndex(String model)
    {
        // Matching is exact and case-sensitive; any other name yields -1, and a null model throws
        // NullPointerException in the string switch.
        switch (model) {
            case "Soundcraft Vi1": return 0;
            case "Soundcraft Vi2": return 1;
            case "Soundcraft Vi4": return 2;
            case "Soundcraft Vi6": return 3;
            case "Soundcraft Vi200": return 4;
            case "Soundcraft Vi400": return 5;
            case "Soundcraft Vi600": return 6;
            case "Soundcraft Vi1000": return 7;
            case "Soundcraft Vi2000": return 8;
            case "Soundcraft Vi3000": return 9;
            case "Soundcraft Vi5000": return 10;
            case "Soundcraft Vi7000": return 11;
            default: return -1;
        }
    }
}
