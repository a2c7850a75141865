/*
 * Writes an edited paint value into the argument slot at index of a target paint. When that target
 * is an AlphaValue whose mode and alpha are not variables, the panel's stored value for the key is
 * replaced by a plain ColorListValue of its colors. resolveSource runs at the end in every case,
 * so the panel picks up the change.
 */
package blob.coloreditor;

import blob.paint.AlphaValue;
import blob.paint.ColorListValue;
import blob.paint.PaintValue;
import blob.paint.VariableValue;
import blob.util2.Action;

import org.dranevik.data.paint.Color;

public final class ColorChangeCallback implements Action.Consumer2 {
    public final int index;
    public final String key;
    public final MixConfigPanel panel;
    public final PaintValue target;

    public ColorChangeCallback(MixConfigPanel panel, PaintValue target, int index, String key) {
        this.panel = panel;
        this.target = target;
        this.index = index;
        this.key = key;
    }

    @Override
    public final void accept(Object o) {
        PaintValue value = (PaintValue) o;
        this.target.setArg(this.index, value);
        if (this.target instanceof AlphaValue) {
            AlphaValue alphaValue = (AlphaValue) this.target;
            // only flatten to a plain color list when nothing refers to a variable
            if (!(alphaValue.mode instanceof VariableValue) && !(alphaValue.alpha instanceof VariableValue)) {
                Color[] colors = alphaValue.value;
                ColorListValue list = new ColorListValue(colors);
                this.panel.currentGroup.values.put(this.key, list);
            }
        }

        this.panel.resolveSource();
    }
}
