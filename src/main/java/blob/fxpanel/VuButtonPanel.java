package blob.fxpanel;

import blob.strip5.SwitchContainer;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;
import blob.yx.ImageActor;

/** VU button panel with just the VU button layer visible. */
public final class VuButtonPanel extends SwitchContainer {
    /**
     * Only an off child is set, and it shows the ah_vu_btn_on image.
     */
    public VuButtonPanel(ActivityNavigator nav) {
        super(nav);
        AbstractMixerScreen mixScreen = nav.app.context;
        ImageActor btn = new ImageActor(nav);
        btn.setImagePath("ah_vu_btn_on");
        setOffChild(btn);
    }
}
