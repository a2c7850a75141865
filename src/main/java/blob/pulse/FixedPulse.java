package blob.pulse;

import blob.mixersetup.MixConfigScreen;
import blob.util2.Action;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;

/**
 * Writes the Mix strip's chosen mono and stereo counts back into the box configuration, as the
 * group, FX, matrix and PAFL strips do with theirs.
 */
public final class FixedPulse implements Action.BiConsumer {
    public final int kind;

    public FixedPulse(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object first, Object second) {
        AhnetBoxConfig config = (AhnetBoxConfig) first;
        MixConfigScreen.Strip strip = (MixConfigScreen.Strip) second;
        config.monoMixCount = (Integer) strip.inputGroup.range.value;
        config.stereoMixCount = (Integer) strip.outputGroup.range.value;
    }
}
