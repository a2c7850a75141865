/*
 * WebSocket endpoint that speaks a digit-prefixed text framing. Incoming text goes through onText
 * to handleMessage. A '3' frame refreshes the pinger, and a '40' frame starts the handshake by
 * sending an INIT command. A '42' frame carries a JSON object: it either completes INIT, is
 * forwarded as a named command, or is split into one event per key by dispatchEvent. sendMessage
 * wraps outgoing JSON, and the pinger sends a '2' frame. Errors and setReady(true) call
 * abort(null).
 */
package blob.socket;

import blob.network4.Endpoint;
import blob.network4.Listener;
import blob.network4.WebSocketClient;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.e4.CommaSeparator;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import blob.net3.NetTransport;
import blob.network6.AddressHolder;
import blob.timer2.ThrottledFlusher;
import blob.value.TypedValue;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class SocketClient extends Endpoint<SocketClient> implements Listener  {

    public WebSocketClient transport;
    public AddressHolder address;
    public ConnectionHandler listener;

    public String firmwareVersion = "";
    public DevsonObject initData;

    /**
     * Keep-alive: flush sends the single frame "2" whenever a transport exists, and newBuffer
     * supplies no buffer.
     */
    public final ThrottledFlusher pinger = new ThrottledFlusher(null, this, 5000, 3000) {

        @Override
        public final byte[] newBuffer() {
            return null;
        }

        @Override
        public final void flush() {
            if (null != transport)
                transport.send(String.valueOf(2));
        }
    };

    public final Devson parser = new Devson();
    /**
     * One event object is reused for every packet, so a listener that keeps it will see it
     * overwritten by the next packet.
     */
    public final TypedValue eventData = new TypedValue();

    public SocketClient() {
        // Slot 0 carries the argument object of named commands.
        eventData.children = new Object[1];
        parser.parser = new CommaSeparator();
        handshake.ios = new NetTransport[0];
    }

    @Override
    public final void setReady(boolean value) {
        // A ready signal of true aborts through abort(null); false does nothing.
        if (value)
            abort(null);
    }

    @Override
    public final void stop() {
        pinger.stop();
        handshake.reset();
        if (null != transport)
            transport.close();
    }

    @Override
    public final void onOpen() {
    }

    @Override
    public final void onBinary(ByteBuffer messageBuf) {
    }

    @Override
    public final void onText(String message) {
        try {
            // Any exception, including the one an empty message causes at charAt(0), is printed
            // here instead of leaving the callback.
            handleMessage(message);
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onReceive(byte[] data, int offset, InetAddress from, int port) {
    }

    @Override
    public final void onError(Exception error) {
        abort(null);
    }

    @Override
    public final int getQueueSize() {
        return 0;
    }

    // the first digit is the outer packet type, the second the inner one
    public final void handleMessage(String message) {
        // Subtracting 48, the code of '0', turns the digit into its value, so "42..." gives 4 here
        // and then 2.
        int type = message.charAt(0) - 48;

        if (type == 3) {
            pinger.markTime();
        } else if (type == 4) {
            type = message.charAt(1) - 48;
            if (type == 0) {
                // INIT is sent only while the handshake is in state 0, and this step moves it to
                // 1. The id is a random int from 0 to 32766.
                if (handshake.state == 0) {
                    handshake.state = 1;

                    StringBuilder init = new StringBuilder();
                    init.append("{\"cmd\":\"INIT\",\"id\":");
                    init.append((int)(Math.random() * 32767));
                    init.append(',');
                    init.append("\"args\":{}}");
                    sendMessage(init.toString());
                }
            } else if (type == 2) {
                // The JSON starts at the first '{' found from index 2 on; in 42["message",{...}]
                // that is index 13. Without a '{', parsing starts at index 2.
                int from = 2;
                for (int i = 2; i < message.length(); ++i) {
                    if (message.charAt(i) == '{') {
                        from = i;
                        break;
                    }
                }

                StringReader reader = new StringReader(message);
                DevsonObject args;
                try {
                    reader.skip(from);
                    args = parser.readReader(reader);
                } catch (IOException e) {
                    // A read failure drops the message.
                    return;
                }

                // No cmd field means a batch of key updates. An INIT reply in state 1 stores the
                // data object and its firmware version and finishes the handshake. Any other cmd,
                // including INIT outside state 1, goes to the listener under the command name.
                String cmd = args.getString("cmd", null);
                if (null == cmd) {
                    dispatchEvent(args);
                } else if (cmd.equals("INIT") && handshake.state == 1) {
                    initData = args.getObjectOrEmpty("data");
                    // A missing version.fw field leaves firmwareVersion empty.
                    firmwareVersion = initData.getString("version.fw", "");
                    handshake.finish();
                } else {
                    eventData.name = cmd;
                    eventData.value = args;
                    eventData.children[0] = args;
                    if (null != listener) {
                        listener.onPacket(eventData, null);
                    }
                }
            }
        }
    }

    public final void dispatchEvent(DevsonObject data) {
        if (null == listener) {
            return;
        }

        Iterator<Map.Entry<String, DevsonValue>> iter = data.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DevsonValue> entry = iter.next();
            String path = entry.getKey();
            eventData.name = path;

            // Each key becomes the event name, and its first value becomes the event value, or
            // null when it has none.
            ArrayList values = entry.getValue().values;
            if (values.isEmpty()) {
                eventData.value = null;
            } else {
                eventData.value = values.get(0);
            }

            listener.onPacket(eventData, null);
        }
    }

    /**
     * Wraps json as 42["message",json]; for example, INIT goes out as
     * 42["message",{"cmd":"INIT",...}].
     */
    public final void sendMessage(String json) {
        StringBuilder message = new StringBuilder();
        message.append("4");
        message.append(String.valueOf(2));
        message.append("[\"message\",");
        message.append(json);
        message.append("]");
        try {
            transport.send(message.toString());
        } catch(WebsocketNotConnectedException e) {
            // If send throws WebsocketNotConnectedException, the client reconnects only while the handshake is not
            // ready. Otherwise the message is dropped.
            if (handshake.state != 100)
                abort(null);
        }
    }
}
