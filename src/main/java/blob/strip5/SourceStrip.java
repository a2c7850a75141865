/*
 * A ColorBarButton whose color style follows an Integer slot. bindIndex moves the listener to the
 * new slot and applies its current value at once, a null slot clears the color, and getRoot
 * detaches the listener. SourceListener turns the index into an option of the slot's parameter and
 * applies that option's color key.
 */
package blob.strip5;

import blob.mixer6.MixerColor;
import blob.screen.ActivityNavigator;
import blob.binding7.Callback;
import blob.binding7.Slot;

/**
 * Strip with binding to a color index
 */
public class SourceStrip extends ColorBarButton {
    public Slot<Integer> indexBinding;
    public final SourceListener indexListener = new SourceListener();

    public SourceStrip(ActivityNavigator context, String label) {
        super(context, label);
    }

    public final void bindIndex(Slot<Integer> signal) {
        // Detaching the old slot first keeps one strip from following two slots.
        if (this.indexBinding != null) {
            this.indexBinding.removeListener(this.indexListener);
            this.indexBinding = null;
        }
        if (signal == null) {
            clearColor();
            return;
        }
        this.indexBinding = signal;
        this.indexBinding.addListener(this.indexListener);
        this.indexListener.onValueChanged(this.indexBinding.get(), null);
    }

    @Override
    public void getRoot() {
        super.getRoot();
        Slot<Integer> bindable = this.indexBinding;
        if (bindable != null) {
            bindable.removeListener(this.indexListener);
            this.indexBinding = null;
        }
    }

    public final class SourceListener implements Callback {
        public SourceListener() {
        }

        @Override
        public void onValueChanged(Object value, Object ref) {
            Integer indexValue = (Integer) value;
            SourceStrip stripWithColor = SourceStrip.this;

            // The option is cast to MixerColor; when none is returned, the current style stays as
            // it is.
            MixerColor color = (MixerColor) stripWithColor.indexBinding.getParameter().getOptionAt(indexValue);

            if (color == null) {
                return;
            }

            String variantName = color.colorKey;
            stripWithColor.setColorStyle(variantName);
        }
    }
}
