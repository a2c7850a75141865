/*
 * A DataMessage subtype that adds no fields or behaviour.
 */
package blob.messages4;

public final class RawDataMessage extends DataMessage {
    public RawDataMessage(byte id) {
        super(id);
    }
}
