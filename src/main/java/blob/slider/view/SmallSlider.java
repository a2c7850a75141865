/*
 * Compact dual-label slider built with the small theme rule and a baseline-based vertical
 * position. StyleListener switches the renderer between its enabled and disabled skins from a
 * boolean and reloads the tick color. getRoot detaches it from enabledBinding.
 */
package blob.slider.view;

import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class SmallSlider extends DualSlider {
    public Slot<Boolean> enabledBinding;
    public final StyleListener styleListener = new StyleListener();

    public SmallSlider(ActivityNavigator host) {
        super(host);
        onString("small");
        // Overrides the vertical position that DualSlider sets from the line height.
        this.position.y = Dimens.baseline;
    }

    public final class StyleListener implements Callback {
        @Override
        public final void onValueChanged(Object oldValue, Object newValue) {
            Boolean enabled = (Boolean) oldValue;
            SliderBase renderer = SmallSlider.this.renderer;
            renderer.active = enabled.booleanValue();
            KnobSkin k = renderer.active ? renderer.lightStyle : renderer.darkStyle;
            renderer.style = k;
            SmallSlider.this.loadTickColor(k.skin);
        }
    }

    @Override
    public final void getRoot() {
        super.getRoot();
        Slot<Boolean> slot = this.enabledBinding;
        if (slot != null) {
            slot.removeListener(this.styleListener);
            // Cleared so that a second getRoot does not remove the listener again.
            this.enabledBinding = null;
        }
    }
}
