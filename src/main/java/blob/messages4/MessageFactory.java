/*
 * Makes a new Message for a given one-byte id.
 */
package blob.messages4;

public interface MessageFactory {
    Message create(byte id);
}
