/*
 * Message holding parsed parameters; constructing one sets the given context's kind to 7.
 */
package blob.osc3;

import java.util.ArrayList;

public final class OscMessage extends OscPacket {
    public final ArrayList args = new ArrayList();

    public OscMessage(OscContext context) {
        context.kind = 7;
    }
}
