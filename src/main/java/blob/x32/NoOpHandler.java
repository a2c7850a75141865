/*
 * Discards every message; X32Client starts with this handler until a session replaces it.
 */
package blob.x32;

import blob.network6.ResultHandler;
import blob.value.TypedValue;

public final class NoOpHandler implements ResultHandler<TypedValue> {
    @Override
    public final void handle(TypedValue message) {
    }
}
