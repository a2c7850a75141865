/*
 * Runs a text-line console connection. Outgoing changes go through ParamSender. When a status
 * arrives, ParamGetter requests every registered parameter with get lines. Incoming "NOTIFY set"
 * lines and "OK get" replies become a name/value request that the registry resolves, and a
 * resolved get reply is struck from the getter's pending set. Raw bytes go to a reply handler made
 * by the host, and the SendQueue starts on status and stops on shutdown.
 */
package blob.textremote;

import blob.network6.AddressHolder;
import blob.connection3.AbstractConnection;
import blob.connection3.StateFlags;
import blob.textconsole.ConsoleClient;
import blob.textconsole.LineListener;
import blob.textconsole.TokenLine;
import blob.control.ControlSink;
import blob.dispatch2.Registry;
import blob.value.TypedValue;
import blob.dm3.ReplyDispatcher;
import blob.dm3.ReplyHandler;
import blob.sendloop.SendQueue;
import blob.sync2.SyncController;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.HashMap;

public final class DeviceConnection extends AbstractConnection<Registry, ConsoleClient> implements LineListener {

    /**
     * A single request object reused by parseValue, which overwrites its name and value on each
     * call.
     */
    public final TypedValue request = new TypedValue();
    public final ParamGetter getter;
    public final SendQueue timer;

    /**
     * onStatus replaces this with the host's processor; until then, onData passes bytes to the
     * handler created here.
     */
    public ReplyHandler handler3 = new ReplyDispatcher.NoOpHandler();

    public DeviceConnection(ConsoleClient device) {
        super(device);
        ParamSender e = new ParamSender();
        // engine is inherited; the same sender also backs the getter.
        engine = e;
        getter = new ParamGetter(e);
        timer = new SendQueue(device.udpSocket, 7000);
    }

    @Override
    public final void handlePacket(byte[] p0) {
    }

    @Override
    public final void onStatus(StateFlags s) {
        super.onStatus(s);
        // The client reports both lines and other events back to this connection.
        ConsoleClient t = handler;
        t.handler = this;
        t.listener = this;
        handler3 = (ReplyHandler) host.createProcessor();
        // A snapshot of the registered slots, handed to the getter as the set still to request.
        HashMap<String, Slot<?>> param = engine.snapshot();

        // triggers request for parameter states:
        getter.setPending(param);

        SendQueue st = timer;
        st.keepFirst();
        st.start2();
    }

    @Override
    public final void shutdown() {
        super.shutdown();
        timer.stop();
    }

    public final Slot<?> parseValue(TokenLine line, TokenLine.Token value) {
        ArrayList<TokenLine.Token> topics = line.tokens;
        // the tokens from 2 up to the value form the parameter name
        String selector = topics.size() < 4 ? "" : String.join(" ", topics.subList(2, topics.indexOf(value)).stream().map(t -> t.text).toArray(String[]::new));
        TypedValue q = request;
        q.name = selector;

        // Plain tokens are kept as strings. Other tokens must parse as an int, or null is returned
        // and nothing is resolved.
        boolean strCase = value.plain;
        String vv = value.text;

        if (strCase) {
            q.value = vv;
        } else {
            try {
                q.value = Integer.parseInt(vv);
            } catch (NumberFormatException ignore) {
                return null;
            }
        }
        return engine.resolve(q);
    }

    @Override
    public final void onData(byte[] data, int len) {
        handler3.receive(data, len);
    }

    @Override
    public final void handle(TokenLine line) {
        ArrayList<TokenLine.Token> topics = line.tokens;
        // This guard also ensures that the indexes 0, 1 and 2 read below exist.
        if (topics.size() < 4) {
            return;
        }

        // In a NOTIFY set line the value is the second-to-last token.
        if (!topics.isEmpty() && topics.get(0).text.equals("NOTIFY") && topics.get(1).text.equals("set")) {
            TokenLine.Token value = topics.get(topics.size() - 2);
            parseValue(line, value);
            return;
        }

        if (!topics.isEmpty() && topics.get(0).text.equals("OK") && topics.get(1).text.equals("get")) {
            // In an OK get reply the value is the last token.
            TokenLine.Token value = topics.get(topics.size() - 1);
            Slot<?> param = parseValue(line, value);
            ParamGetter g = getter;

            // A pending entry is cleared only when the reply resolves to a slot while the getter
            // is running.
            if (param != null && g.running) {
                g.removeFinished(param);
            }
        }
    }

    @Override
    public final AddressHolder getSink() {
        // The sink is the remote address of the client's UDP socket.
        return new AddressHolder(handler.udpSocket.getRemoteAddress());
    }

    @Override
    public final ControlSink getStore() {
        return handler3;
    }

    @Override
    public final SyncController getTimer() {
        // The getter serves as this connection's sync controller.
        return getter;
    }
}
