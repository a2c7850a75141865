/*
 * A two-state switch container whose off child and on child are each a frame of images, with the
 * alpha given by the caller applied to offLed. updateLayout builds a new GroupLayout for each
 * frame and assigns it to that frame's binding, then calls the inherited layout.
 */
package blob.fxpanel;

import blob.view4.ViewBinding;
import blob.strip5.SwitchContainer;
import blob.yx.ImageActor;
import blob.layout4.GroupLayout;
import blob.screen.ActivityNavigator;
import blob.palette3.Palette;

public final class SoulSwitchPanel extends SwitchContainer {

    public final ViewBinding frame;
    public final ImageActor offLed, onLed;

    public final ViewBinding frameOff;
    public final ImageActor offSwitchLed;

    public SoulSwitchPanel(ActivityNavigator context, float alpha) {
        super(context);
        Palette theme = context.app.theme;

        frame = new ViewBinding(context);
        // frame is registered as the off child; it holds offLed and the image named
        // "wing_soul_btn_on".
        this.setOffChild(frame);

        offLed = new ImageActor(context);

        offLed.alpha = alpha;
        offLed.setImagePath("led_base");

        frame.addChild(offLed);

        onLed = new ImageActor(context);

        onLed.useExplicitBounds = true;
        onLed.setImagePath("wing_soul_btn_on");

        frame.addChild(onLed);

        frameOff = new ViewBinding(context);
        // frameOff is registered as the on child and holds only the "wing_soul_btn_off" image.
        this.setOnChild(frameOff);

        offSwitchLed = new ImageActor(context);

        offSwitchLed.useExplicitBounds = true;
        offSwitchLed.setImagePath("wing_soul_btn_off");

        frameOff.addChild(offSwitchLed);

    }

    @Override
    public final void updateLayout() {
        GroupLayout g = new GroupLayout();

        g.addChild(offLed, 0.2f, 0.03f, 0.7f, 0.35f);

        // onLed and offSwitchLed take the same slot (0, 0.67, 1 by 0.35) in their frames; only
        // frame also places offLed, at 0.2, 0.03.
        g.addChild(onLed, 0f, 0.67f, 1f, 0.35f);

        frame.binding = g;


        g = new GroupLayout();

        g.addChild(offSwitchLed, 0f, 0.67f, 1f, 0.35f);

        frameOff.binding = g;

        // Runs after both bindings have been replaced in this pass.
        super.updateLayout();
    }
}
