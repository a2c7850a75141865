package blob.deviceclient;

import blob.frame.Record;
import blob.network6.ResultHandler;

/**
 * Default handler that accepts records without acting on them.
 */
public final class DiscardHandler implements ResultHandler {
    /**
     * The cast still throws ClassCastException when the item is not a Record.
     */
    @Override
    public final void handle(Object item) {
        Record record = (Record) item;
    }
}
