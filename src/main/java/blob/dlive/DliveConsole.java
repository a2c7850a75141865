/*
 * Describes one console model to the shared mixer base. It gives a fixed model name, a table of
 * output layouts and fixed counts for outputs, aux buses, matrices and effects, and builds a
 * default bus configuration that it passes to applyConfig. The constructor only forwards its
 * arguments, so any behavior beyond these fixed answers comes from the superclass.
 */
package blob.dlive;

import blob.mixer.layout.AvantisMixer;
import blob.effects.quad.EffectBase;
import blob.net.Binding;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;

public final class DliveConsole extends AvantisMixer {

    @Override
    public final String getModelName() {
        return "dlive";
    }

    @Override
    public final EffectBase.ParamOption[] getLayouts() {
        // Each option pairs a label with two numbers. The first number is not in list order
        // ("LCR+" carries 6 and "5.1" carries 5), so look options up by that number, not by
        // position.
        return new EffectBase.ParamOption[] {
                new EffectBase.ParamOption("None", 0, 0),
                new EffectBase.ParamOption("LR", 1, 2),
                new EffectBase.ParamOption("LR+MSum", 2, 4),
                new EffectBase.ParamOption("LR+M", 3, 4),
                new EffectBase.ParamOption("LCR", 4, 4),
                new EffectBase.ParamOption("LCR+", 6, 4),
                new EffectBase.ParamOption("5.1", 5, 6)
        };
    }

    @Override
    public final int getOutputCount() {
        return 64;
    }

    @Override
    public final int getAuxCount() {
        return 128;
    }

    @Override
    public final int getMatrixCount() {
        return 64;
    }

    @Override
    public final int getFxCount() {
        return 10;
    }

    @Override
    public final void applyDefaultConfig() {
        // Starts from a fresh config, so any field not set below keeps the config's own default.
        AhnetBoxConfig config = new AhnetBoxConfig();

        config.monoGroupCount = 2;
        config.stereoGroupCount = 2;
        config.monoFxSendCount = 8;
        config.stereoFxSendCount = 2;
        config.monoMixCount = 4;
        config.stereoMixCount = 3;
        config.monoMatrixCount = 2;
        config.stereoMatrixCount = 2;
        config.mainConfig = 3;
        config.paflCount = 1;

        // Changing any count above changes what every call of this method applies.
        applyConfig(config);
    }

    public DliveConsole(boolean presetsActive, Binding screenSize) {
        super(presetsActive, screenSize);
    }

    /**
     * Four letters, indexed from zero.
     */
    public static final String[] channelLetters = {
            "A", "B", "C", "D"
    };
}
