/*
 * Connects a remote console session to a patch decoder: every status update swaps in a new decoder
 * from the host, received bytes go to it, and it doubles as the control store.
 */
package blob.siseries;

import blob.control.ControlSink;
import blob.network.Connection;
import blob.network.Server;
import blob.patch.PatchDecoder;
import blob.remote.DeviceParamSync;
import blob.remote.RemoteConnectionBase;
import blob.remote.RemoteProtocol;
import blob.remote.RemoteServerBase;
import blob.connection3.StateFlags;

/**
 Session with an Si console; incoming payloads go to the host's patch decoder.
 */
public final class DataSession extends RemoteConnectionBase {
public PatchDecoder payloadCodec;
@Override
public final void onStatus(final StateFlags flags) {
// This is the only assignment, so handleData and getStore need onStatus to have run first or they
// see null.
payloadCodec = (PatchDecoder)host.createProcessor();
super.onStatus(flags);
}
@Override
public final RemoteProtocol createProtocol() {
return new ReceivedCounter(handler,engine);
}
@Override
public final void handleData(final byte[] data){
payloadCodec.decodePatch(data);
}
@Override
public final ControlSink getStore(){
return payloadCodec;
}
public DataSession(final RemoteServerBase server,final Server server2,final Connection conn,
final DeviceParamSync conn2){
            super(server,server2,conn,conn2);
        }
}
