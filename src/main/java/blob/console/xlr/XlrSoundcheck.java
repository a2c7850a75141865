/*
 * Soundcheck routing whose only tap type is the session model's input bus; everything else comes
 * from SoundcheckRouting.
 */
package blob.console.xlr;

import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.soundcheck.SoundcheckRouting;

import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class XlrSoundcheck extends SoundcheckRouting {
    @Override
    public final Bus[] getTapTypes() {
        // Builds a new one-element array on each call.
        return new Bus[]{this.session.model.inputBus};
    }

    public XlrSoundcheck(MixerBase mixer, MixerSessionSettings settings, int index) {
        super(mixer, settings, index);
    }
}
