package blob.network4;

import java.nio.ByteBuffer;

/**
 * Receives the events of a web socket connection.
 */
public interface Listener {

    /**
     * Unlike the on* callbacks, this takes a flag rather than reporting an event.
     */
    void setReady(boolean b);

    /** Got a binary frame. */
    void onBinary(ByteBuffer b);

    /** Got a text frame. */
    void onText(String s);

    /** Connection is fully open. */
    void onOpen();

    /** Fatal error was encountered. */
    void onError(Exception ex);

}
