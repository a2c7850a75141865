/*
 * A header-only message with size 0; read keeps the base result of false.
 */
package blob.messages4;

public final class QueryMessage extends Message {
    public QueryMessage(byte id) {
        super(id);
    }

    @Override
    public final int getSize() {
        return 0;
    }
}
