package blob.wing;

import blob.label.LabelModel;
import blob.picker.Picker;

/*
 * Cases of another version that the shrinker had merged into ValueListener.onValueChanged and that
 * nothing selects: kinds 6 (Picker.Entry index) and 8 (LabelModel active/inactive label). Every
 * creator of ValueListener passes a constant kind (0-5, 7, 9-12); none passes 6 or 8, and neither
 * Picker.Entry nor label.LabelModel stands in any file. It stays out of the build (README).
 */
final class ValueListenerOtherVersions {
    Object target;

    // switch(kind):
    void cases0(int kind, Object sourceValue) {
        switch(kind) {
            case 6:
                ((Picker.Entry) target).setIndex((Integer) sourceValue);
                break;
            case 8:
                LabelModel labelModel = (LabelModel) target;
                Boolean state = (Boolean) sourceValue;
                // Unboxing a null state throws NullPointerException.
                labelModel.labelState.show(state ? labelModel.activeLabel : labelModel.inactiveLabel);
                break;
        }
    }
}
