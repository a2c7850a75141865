/*
 * A switch container whose off state shows an LED base image inside a ViewBinding holder.
 * updateLayout places the image in a new GroupLayout, installs it as the holder's binding and only
 * then runs the container's own layout.
 */
package blob.fxpanel;

import blob.view4.ViewBinding;
import blob.strip5.SwitchContainer;
import blob.mixer28.AbstractMixerScreen;
import blob.yx.ImageActor;
import blob.layout4.GroupLayout;
import blob.screen.ActivityNavigator;

public final class LedPanel6 extends SwitchContainer {
    public final ViewBinding ledHolder;

    public final ImageActor ledBase;


    public LedPanel6(ActivityNavigator nav) {
        super(nav);
        AbstractMixerScreen context = nav.app.context;
        this.ledHolder = new ViewBinding(nav);
        this.setOffChild(this.ledHolder);
        this.ledBase = new ImageActor(nav);
        this.ledBase.alpha = -131075.98F;
        this.ledBase.setImagePath("led_base");
        this.ledHolder.addChild(this.ledBase);
    }

    @Override
    public final void updateLayout() {
        GroupLayout layout = new GroupLayout();
        // A 0.2 offset plus a 0.6 size leaves 0.2 on the far side, so the image sits centred with
        // a 20% margin each way.
        layout.addChild(this.ledBase, 0.2f, 0.2f, 0.6F, 0.6F);
        this.ledHolder.binding = layout;
        super.updateLayout();
    }
}
