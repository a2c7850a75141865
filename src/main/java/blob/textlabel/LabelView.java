package blob.textlabel;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.d5.Option;
import blob.mixer6.MixerColor;
import blob.param4.Parameter2;
import blob.screen.ActivityNavigator;

/**
 * Text label whose colour follows a colour index slot: the index picks a MixerColor from the
 * slot's parameter options, and the label takes that colour's "text NAME" style.
 */
public class LabelView extends TextLabel {
    public Slot<Integer> colorState;
    public final ColorListener colorListener = new ColorListener();

    public LabelView(ActivityNavigator context) {
        super(context, "");
    }

    /**
     * Replaces the colour slot. A null slot, or an index with no matching colour, gives the
     * default text colour.
     */
    public void setColorState(Slot<Integer> state) {
        Slot<Integer> previous = this.colorState;
        if (previous != null) {
            previous.removeListener(this.colorListener);
        }
        this.colorState = state;
        if (state == null) {
            setStyle(null);
            return;
        }
        state.addListener(this.colorListener);
        applyColor(state.get());
    }

    public void applyColor(Integer index) {
        Slot<Integer> state = this.colorState;
        Parameter2 parameter = state == null ? null : state.getParameter();
        Option color = parameter == null || index == null ? null : parameter.getOptionAt(index);
        setStyle(color instanceof MixerColor ? ((MixerColor) color).colorKey : null);
    }

    /**
     * Also lets go of the colour slot.
     */
    @Override
    public void getRoot() {
        super.getRoot();
        Slot<Integer> state = this.colorState;
        if (state != null) {
            state.removeListener(this.colorListener);
            this.colorState = null;
        }
    }

    public final class ColorListener implements Callback<Integer> {
        @Override
        public void onValueChanged(Integer index, Object source) {
            applyColor(index);
        }
    }
}
