/*
 * Holds one transport button's display state (whether it is shown, its icon number, its active
 * flag and its label) and nests an adapter that forwards only the active flag from a state object.
 */
package blob.transport2;

import blob.binding7.Slot;
import blob.wing.ForwardingSource;

public final class ButtonState {
    public boolean visible;
    public int icon;
    public boolean active;
    public String label;

    /**
     * Parameters come in active, icon, visible, label order, which differs from the field order.
     */
    public ButtonState(boolean active, int icon, boolean visible, String label){
        this.visible = visible;
        this.icon = icon;
        this.active = active;
        this.label = label;
    }

    public ButtonState(){

    }

    public static final class ButtonStateAdapter extends ForwardingSource {
        public boolean active;

        @Override
        public final Object fromSource(final Object data) {
            final ButtonState state = (ButtonState)data;
            // A null state returns the last active flag seen, so the adapter keeps its prior
            // value.
            if(state == null)
                return this.active;
            this.active = state.active;
            return this.active;
        }

        @Override
        public final Object toSource(final Object data) {
            final Boolean active = (Boolean)data;
            return null;
        }

        public ButtonStateAdapter(final Slot slot) {
            super(slot);
        }
    }

}
