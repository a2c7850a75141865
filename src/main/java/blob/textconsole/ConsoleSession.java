/*
 * Holds per-connection parsing state: the token buffer, the single reused TokenLine, and the
 * listener that receives completed lines and may be replaced.
 */
package blob.textconsole;

import blob.bytes.ReadWriteBuffer;
import blob.buffer2.ByteWindow;
import blob.network6.ResultHandler;

public final class ConsoleSession extends ByteWindow<ReadWriteBuffer> {
    public ResultHandler<TokenLine> listener;
    public final TokenLine line = new TokenLine();

    public ConsoleSession(ReadWriteBuffer buffer, ConsoleClient listener) {
        super(buffer);
        this.listener = listener;
    }
}
