/*
 * Adds three stepped selectors to the dynamics module's curve map, under "neqTypeF", "preampLc"
 * and "ufxCm". Each one is built from an ordered array of options.
 */
package blob.presets;

import blob.choices.Choices;
import blob.avantis2.BaseConsole;
import blob.dynamics6.DynamicsModule;
import blob.d5.Option;
import blob.d5.SteppedSlider;

public final class ModelPresets extends DynamicsModule {
    public ModelPresets(BaseConsole manager) {super(manager);}

    @Override public final void initNeqTypes() {
        // The parent's types are set up first, so a put below replaces any entry the parent made
        // under the same key.
        super.initNeqTypes();
        Option[] options = {
                Choices.option(7, 0x504),
                Choices.option(8, 4),
                Choices.option(10, 0x204),
                Choices.option(18, 0x404),
                Choices.option(4, 1),
                Choices.option(0, 0),
        };
        curveMap.put("neqTypeF", new SteppedSlider("Type", options));
        options = new Option[]{
                Choices.option(23, 5),
                Choices.option(24, 0),
                Choices.option(25, 1),
                Choices.option(26, 2),
                Choices.option(21, 3),
        };
        curveMap.put("preampLc", new SteppedSlider("Type", options));
        // Unlike the two lists above, these options carry their display names directly instead of
        // coming from Choices.option.
        options = new Option[]{
                new Option("Gate", 12, 0),
                new Option("Expander", 19, 2),
                new Option("Compressor", 20, 3),
                new Option("Ducker", 7, 1),
        };
        curveMap.put("ufxCm", new SteppedSlider("Model", options));
    }
}
