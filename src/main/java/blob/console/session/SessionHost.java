/*
 * Passes the mixer straight to its parent and adds no behaviour.
 */
package blob.console.session;

import blob.me.CompressorParams;
import blob.mixsession.MixerBase;

public final class SessionHost extends CompressorParams {
    public SessionHost(MixerBase mixer) {
        super(mixer);
    }
}
