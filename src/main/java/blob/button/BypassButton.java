package blob.button;

import blob.screen.ActivityNavigator;
import blob.strip5.SoloButton;

/**
 * A toggle button labelled "Bypass". It toggles its bound slot on click, like every SoloButton in
 * mode 0.
 */
public final class BypassButton extends SoloButton {
    public BypassButton(ActivityNavigator context) {
        super(context, "Bypass");
    }
}
