/*
 * Console session whose subscribe address is the OSC-encoded string "/xremotenfb"; everything else
 * comes from ConsoleSession.
 */
package blob.discovery;

import blob.osc2.OscMessageBuilder;
import blob.x32.ConsoleSession;
import blob.x32.X32Client;

public final class XRemoteProbe extends ConsoleSession
{

    @Override
    public final byte[] getSubscribeAddress() {
        return OscMessageBuilder.encodeString("/xremotenfb");
    }

    public XRemoteProbe(X32Client client) {
        super(client);
    }
}
