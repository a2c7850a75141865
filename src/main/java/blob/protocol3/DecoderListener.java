/*
 * Callbacks MessageDecoder fires for ready, binary message, pong and end frames.
 */
package blob.protocol3;

public interface DecoderListener {
    void onReady();

    void onMessage(Payload payload);

    void onPong();

    void onEnd();
}
