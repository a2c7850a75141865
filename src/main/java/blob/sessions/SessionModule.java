/*
 * Passes the mixer to CompressorParams and adds nothing else.
 */
package blob.sessions;

import blob.mixsession.MixerBase;
import blob.me.CompressorParams;

public final class SessionModule extends CompressorParams {
    public SessionModule(MixerBase b) { super(b);
    }
}
