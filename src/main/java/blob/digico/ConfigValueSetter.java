/*
 * Chooses a setter by case number and applies the accepted object to the stored target. The target
 * is the console's mix count, a strip offset as in ActionCallback, a boolean copied out of a slot,
 * a knob's slot color style, or a controller device's output value. The target type must match the
 * case, or the casts fail.
 */
package blob.digico;

import blob.util2.Action;
import blob.devson.DevsonObject;
import blob.mixersetup.MixConfigScreen;
import blob.editor.OutputController;
import blob.binding7.Slot;
import blob.widgets2.ColoredKnobControl;

public final class ConfigValueSetter implements Action.Consumer2 {
    public final int caseId;
    public final Object target;

    public ConfigValueSetter(int caseId, Object target) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void accept(Object object) {
        switch (this.caseId) {
            case 0:
                DigicoConsole console = (DigicoConsole) this.target;
                console.config.mixes = (Integer) object;
                return;
            case 1:
                MixConfigScreen.MixSection section = (MixConfigScreen.MixSection) this.target;
                MixConfigScreen.Strip mask = (MixConfigScreen.Strip) object;
                mask.applyOffset(section.mixIndex, false);
                return;
            case 2:
                Slot slot = (Slot) this.target;
                ((DevsonObject) object).putBoolean("l", (Boolean) slot.get());
                return;
            case 3:
                ColoredKnobControl.ColoredKnobPresenter coloredKnobPresenter = (ColoredKnobControl.ColoredKnobPresenter) this.target;
                coloredKnobPresenter.slotColorStyle = (String) object;
                coloredKnobPresenter.applyColorStyle();
                return;
            default:
                OutputController controller = (OutputController) this.target;
                controller.device.outputValue = (Integer) object;
        }
    }
}
