/*
 * A two-state switch container built from two image frames. frame, registered as the on child,
 * holds "wing_la_sw_off" and an LED. frameOn, registered as the off child, holds "wing_la_sw_on"
 * and an LED with a different alpha. updateLayout gives both frames identical placements, then
 * calls the inherited layout.
 */
package blob.fxpanel;

import blob.view4.ViewBinding;
import blob.strip5.SwitchContainer;
import blob.yx.ImageActor;
import blob.layout4.GroupLayout;
import blob.screen.ActivityNavigator;
import blob.palette3.Palette;

public final class WingSwitchPanel extends SwitchContainer {

    public final ViewBinding frame;
    public final ImageActor offSwitch, offLed;

    public final ViewBinding frameOn;
    public final ImageActor onSwitch, onLed;

    public WingSwitchPanel(ActivityNavigator context) {
        super(context);
        Palette theme = context.app.theme;

        frame = new ViewBinding(context);
        this.setOnChild(frame);

        offSwitch = new ImageActor(context);

        offSwitch.setImagePath("wing_la_sw_off");

        frame.addChild(offSwitch);

        offLed = new ImageActor(context);

        offLed.alpha = 0.0078125f;
        offLed.setImagePath("led_base");

        frame.addChild(offLed);

        frameOn = new ViewBinding(context);
        this.setOffChild(frameOn);

        onSwitch = new ImageActor(context);

        onSwitch.setImagePath("wing_la_sw_on");

        frameOn.addChild(onSwitch);

        onLed = new ImageActor(context);

        onLed.alpha = -131075.98f;
        onLed.setImagePath("led_base");

        frameOn.addChild(onLed);
    }

    @Override
    public final void updateLayout() {
        GroupLayout g = new GroupLayout();

        // The switch image at 0.57, 0.05 and the LED at 0.02, 0 both take size 0.35 by 1;
        // frameOn's group repeats these values, so both states line up.
        g.addChild(offSwitch, 0.57f, 0.05f, 0.35f, 1f);

        g.addChild(offLed, 0.02f, 0f, 0.35f, 1f);

        frame.binding = g;



        g = new GroupLayout();

        g.addChild(onSwitch, 0.57f, 0.05f, 0.35f, 1f);

        g.addChild(onLed, 0.02f, 0f, 0.35f, 1f);

        frameOn.binding = g;

        // Called only after both bindings have been replaced in this pass.
        super.updateLayout();
    }
}
