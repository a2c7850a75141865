/*
 * Extends the TokenLine handler with a callback for raw packet bytes.
 */
package blob.textconsole;

import blob.network6.ResultHandler;

public interface LineListener extends ResultHandler<TokenLine> {
    void onData(byte[] data, int length);
}
