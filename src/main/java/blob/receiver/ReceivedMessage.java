/*
 * Holds one received text message: its text, the sending address and a command byte, all fixed at
 * construction.
 */
package blob.receiver;

import java.net.InetAddress;

public final class ReceivedMessage {

    public final String text;
    public final InetAddress sender;
    public final byte command;

    public ReceivedMessage(String text, InetAddress sender, byte command) {
        this.text = text;
        this.sender = sender;
        this.command = command;
    }

    /**
     * A packet of a protocol without command bytes carries command 0.
     */
    public ReceivedMessage(String text, InetAddress sender) {
        this(text, sender, (byte) 0);
    }
}
