/*
 * Holds one console session on a shared transport and collects its configuration before handing
 * messages to a sync handler. connect makes the console the transport's listener, sets the
 * handshake state to 0 and builds a new subscription list. waitForConfig then queries one
 * unanswered subscription per half-second round until all of them hold values, and then completes
 * the handshake. While the state is 0, each decoded message fills the subscription whose key
 * equals its address, and that passes the counts or mode arrays into the config. In any other
 * state, messages go to the sync handler once one is attached.
 */
package blob.digico;

import blob.network4.Endpoint;
import blob.network6.AddressHolder;
import blob.convert.ConverterRegistry;
import blob.sections.OscMessageCodec;
import blob.pref.ValueHolder;
import blob.net3.MulticastTransport;
import blob.net3.NetException;
import blob.net3.NetTransport;
import blob.osc2.OscMessageBuilder;
import blob.util2.Action;
import blob.value.TypedValue;

import java.net.InetAddress;

import org.dranevik.mixingstation.core.data.console.impl.digico.sd.network.Dsd_ConsoleConfig;

public final class DigicoConsole extends Endpoint<DigicoConsole> {

    public final MulticastTransport connection;
    public final Dsd_ConsoleConfig config;

    public Subscription[] subscriptions;
    /**
     * Every receive decodes into this same instance.
     */
    public final TypedValue message;
    public final OscMessageCodec parser;
    public DigicoSyncHandler syncHandler;

    public DigicoConsole(MulticastTransport connection) {
        subscriptions = new Subscription[0];
        config = new Dsd_ConsoleConfig();
        message = new TypedValue();
        parser = new OscMessageCodec(1);
        this.connection = connection;
        handshake.ios = new NetTransport[]{connection};
    }

    @Override
    public final void onReceive(byte[] data, int offset, InetAddress source, int length) {
        parser.decodeBytes(data, offset, message);

        if (handshake.state == 0) {
            // Only the first subscription whose key equals the address takes the message. During
            // the handshake, a message whose address matches no subscription is dropped.
            for (Subscription s : subscriptions) {
                if (s.key.equals(message.name)) {
                    s.assign(message);
                    break;
                }
            }
        }
        else if (syncHandler != null) {
            syncHandler.handle(message);
        }
    }

    public final void connect(AddressHolder address) throws NetException {
        connection.setListener(this);
        handshake.state = 0;

        // A new list is built on every connect, so values from an earlier attempt never count as
        // answered.
        subscriptions = new Subscription[]{
                new IntSubscription("/Console/Input_Channels", config::setInputChannelCount),
                new IntSubscription("/Console/Aux_Outputs", config::setAuxOutputCount),
                new IntSubscription("/Console/Group_Outputs", config::setGroupOutputCount),
                new IntSubscription("/Console/Control_Groups", config::setControlGroupCount),
                new IntSubscription("/Console/Matrix_Inputs", config::setMatrixInputCount),
                new IntSubscription("/Console/Matrix_Outputs", config::setMatrixOutputCount),
                new IntSubscription("/Console/Talkback_Outputs", config::setTalkbackOutputCount),
                new ArraySubscription("/Console/Aux_Outputs/modes", "/Console/Aux_Outputs/modes/?", config::setAuxOutputModes),
                new ArraySubscription("/Console/Input_Channels/modes", "/Console/Input_Channels/modes/?", config::setInputChannelModes),
                new ArraySubscription("/Console/Group_Outputs/modes", "/Console/Group_Outputs/modes/?", config::setGroupOutputModes)
        };

        try {
            waitForConfig();
        }
        catch (InterruptedException e) {
            throw new NetException(e);
        }
    }

    public final void waitForConfig() throws NetException, InterruptedException {
        // There are at most 100 rounds with a 500 ms sleep after each query, so a console that
        // never answers fails after about 50 seconds.
        for (int attempt = 0; attempt < 100; attempt++) {
            boolean missing = false;
            for (Subscription s : subscriptions) {
                if (s.value == null) {
                    missing = true;
                    // Because of the break below, only the first subscription without a value is
                    // queried in each round.
                    connection.send(OscMessageBuilder.encodeString(s.path));
                    // A state of 100 returns here without completing the handshake or throwing.
                    if (handshake.state == 100)
                        return;

                    Thread.sleep(500);
                    break;
                }
            }
            // Reached only in a round where every subscription already had a value.
            if (!missing) {
                handshake.complete();
                return;
            }
        }
        throw new NetException("Timeout while requesting config");
    }

    @Override
    public final void stop() {
        handshake.cancel();
    }

    @Override
    public final int getQueueSize() {
        return connection.getQueueSize();
    }

    /**
     * key is the reply address matched in onReceive, and path is the query that waitForConfig
     * sends. waitForConfig treats a null value as still unanswered.
     */
    public static class Subscription extends ValueHolder<Integer> {
        public final String path;

        public Subscription(String key, String path) {
            super(null, key, null, ConverterRegistry.intConverter);
            this.path = path;
        }
    }

    public static final class ArraySubscription extends Subscription {
        public final Action.Consumer2<int[]> handler;

        public ArraySubscription(String key, String path, Action.Consumer2<int[]> handler) {
            super(key, path);
            this.handler = handler;
        }

        @Override
        public final void assign(TypedValue message) {
            // Each child is unboxed as an Integer, so every element of the reply must be one. A
            // reply with no children gives an empty array.
            int[] value = new int[message.children.length];
            for(int i = 0; i < message.children.length; i++) {
                value[i] = (int) message.children[i];
            }
            handler.accept(value);
            transfer(0, null, this);
        }
    }

    public static final class IntSubscription extends Subscription {
        public final Action.Consumer2<Integer> handler;

        public IntSubscription(String key, Action.Consumer2<Integer> handler) {
            // Every IntSubscription sends this same query path, so only its key tells the replies
            // apart.
            super(key, "/Console/Channels/?");
            this.handler = handler;
        }

        @Override
        public final void assign(TypedValue message) {
            // value is read after super.assign, so the handler sees whatever that call stored.
            super.assign(message);
            handler.accept(value);
        }
    }
}
