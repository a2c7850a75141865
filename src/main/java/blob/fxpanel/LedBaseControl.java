package blob.fxpanel;

import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;
import blob.toggle.BoundSwitch;

/**
 * LED switch using the led_base image for both states.
 * The off colour is zero; the on colour is given by the caller.
 */
public final class LedBaseControl extends BoundSwitch {

    /**
     * Both states use the led_base image, so on and off differ only by offColor and onColor.
     */
    public LedBaseControl(ActivityNavigator nav, float onColor) {
        super(nav, "led_base", "led_base");
        AbstractMixerScreen mixScreen = nav.app.context;
        offColor = 0;
        this.onColor = onColor;
    }

}
