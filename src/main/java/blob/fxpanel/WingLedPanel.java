/*
 * Two-state wing button: the off child shows an LED image over the wing button image, and the on
 * child shows the wing button alone. updateLayout rebuilds the placement of both on each call
 * before handing off to the inherited layout.
 */
package blob.fxpanel;

import blob.strip5.SwitchContainer;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.GroupLayout;
import blob.screen.ActivityNavigator;
import blob.view4.ViewBinding;
import blob.yx.ImageActor;

public final class WingLedPanel extends SwitchContainer {

    public final ViewBinding leftGroup;
    public final ImageActor ledBase, wingButton;

    public final ViewBinding rightGroup;
    public final ImageActor rightWingButton;

    public WingLedPanel(ActivityNavigator nav) {
        super(nav);
        AbstractMixerScreen mixScreen = nav.app.context;

        leftGroup = new ViewBinding(nav);
        setOffChild(leftGroup);

        ledBase = new ImageActor(nav);
        ledBase.alpha = -4.253659E37f;
        ledBase.setImagePath("led_base");
        leftGroup.addChild(ledBase);

        wingButton = new ImageActor(nav);
        wingButton.alpha = -8.673864E37f;
        wingButton.setImagePath("wing_bdx_btn");
        leftGroup.addChild(wingButton);

        rightGroup = new ViewBinding(nav);
        setOnChild(rightGroup);

        rightWingButton = new ImageActor(nav);
        rightWingButton.setImagePath("wing_bdx_btn");
        rightGroup.addChild(rightWingButton);

    }

    @Override
    public final void updateLayout() {
        var ledBind = new GroupLayout();
        // The wing button has the same box in both groups (0.25, 0.5, 0.45, 0.5). Between the two
        // states only the LED and the button's alpha differ.
        ledBind.addChild(ledBase,      0.390f,  0.1f, 0.220f, 0.350f);
        ledBind.addChild(wingButton,   0.250f, 0.5f, 0.450f, 0.500f);
        leftGroup.binding = ledBind;

        var rightBind = new GroupLayout();
        rightBind.addChild(rightWingButton, 0.25f, 0.50f, 0.45f, 0.50f);
        rightGroup.binding = rightBind;

        // This call comes last, after both bindings have been replaced with this call's
        // GroupLayouts.
        super.updateLayout();
    }
}
