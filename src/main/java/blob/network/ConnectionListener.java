package blob.network;

import blob.messages2.EntryListMessage;

/**
 * Receives events of accepted connections.
 */
public interface ConnectionListener {
    /**
     * Used to receive updates about remote node connection state.
     *
     * @param handler The connection whose state changed.
     */
    void onConnect(Connection handler);

    /**
     * Called after reception of a message from a remote node.
     *
     * @param handler The connection the message arrived on.
     * @param message The data transport object.
     */
    void onMessage(Connection handler, EntryListMessage message);
}
