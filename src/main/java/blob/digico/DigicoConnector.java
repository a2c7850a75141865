/*
 * Discovers a console and starts a connection to it. openSocket clears nameReceived, points the
 * transport and the packet receiver at the target address and starts the receiver, whose
 * RequestFactory of kind 0 supplies the name query. The first /Console/Name reply after each
 * openSocket becomes a model code. That code, a fresh console on the same transport and the
 * sender's address go to a ConnectTask on the shared executor. The task later calls onDiscovered
 * or onFailure. nameReceived is the state shared between openSocket and the receive callback.
 */
package blob.digico;

import blob.net3.NetStoppedException;
import blob.net3.NetException;
import blob.common2.CommonUtil;
import blob.network6.AddressHolder;
import blob.console5.ControlHelpers;
import blob.devson.DevsonObject;
import blob.network2.NetworkMixerClient;
import blob.network2.NetworkSession;
import blob.network2.PacketReceiver;
import blob.net3.MulticastTransport;
import blob.util2.StringUtils;
import blob.value.TypedValue;

import java.net.InetAddress;

public final class DigicoConnector extends NetworkMixerClient {
    public final MulticastTransport transport;
    public final NetworkSession session;

    /**
     * Set by the first name reply so that later replies start no second ConnectTask. Cleared again
     * by openSocket.
     */
    public boolean nameReceived = false;

    public DigicoConnector(DevsonObject settings) {
        super(settings);
        // Reads the txP and rxP settings, passing 8000 and 9000 along with those keys.
        transport = ControlHelpers.createRangeSource(settings.getInt(8000, "txP"), settings.getInt(9000, "rxP"));
        transport.setBufferSize(1800);
        session = new PacketReceiver(transport, new RequestFactory(0)) {
            @Override
            public final void onPacket(TypedValue msg, InetAddress target) {
                if (!nameReceived && msg.name.equals("/Console/Name")) {
                    nameReceived = true;
                    String name = (String) msg.value;
                    int model = -1;
                    // For a name containing -Q, the number read after the last Q picks the code.
                    // For example, 3 gives 22, while 4 is not in the switch and leaves -1.
                    if (name.contains("-Q")) {
                        int revision = StringUtils.parseTrailingInt(name.substring(name.lastIndexOf('Q')));
                        switch(revision) {
                            case 1: model = 20; break;
                            case 2: model = 21; break;
                            case 3: model = 22; break;
                            case 5: model = 23; break;
                            case 7: model = 24; break;
                            case 8: model = 25; break;
                        }
                    }
                    else if(name.startsWith("SD")) {
                        int suffix = StringUtils.parseTrailingInt(name);
                        model = 0;
                        switch(suffix) {
                            case 5:
                                if(name.endsWith("-CS"))
                                    model = 1;
                                break;
                            case 7: model = 2; break;
                            case 8: model = 3; break;
                            case 9: model = 4; break;
                            case 10: model = 5; break;
                            case 11: model = 6; break;
                            case 12: model = 7; break;
                        }
                    }

                    // The console shares this transport, and its connect later makes itself the
                    // transport's listener.
                    DigicoConsole console = new DigicoConsole(transport);
                    // Connecting sleeps between queries, so it runs on the executor instead of
                    // inside this receive callback.
                    CommonUtil.environment.getExecutor().submit(new ConnectTask(DigicoConnector.this, console, model, name, target));
                }
            }
        };
    }

    @Override
    public final void openSocket(AddressHolder address) throws NetException, NetStoppedException {
        // Cleared before reconnecting so that the next name reply is handled again.
        nameReceived = false;
        transport.connect(address.address);
        session.targetAddress = address.address;
        session.connect(null);
    }

    @Override
    public final void startSession() {
    }

    @Override
    public final void closeSession() {
        session.shutdown();
    }

    /**
     * closeSession and initModels only shut the receiver down, which leaves the transport running
     * for the console. stopSession stops both.
     */
    @Override
    public final void initModels() {
        session.shutdown();
    }

    @Override
    public final void stopSession() {
        session.shutdown();
        transport.stop();
    }
}
