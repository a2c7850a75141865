/*
 * Wraps one led_base ImageActor in a ViewBinding set as the SwitchContainer's off child. mode3
 * keeps the constructor mode so updateLayout can pick the matching placement.
 */
package blob.fxpanel;

import blob.strip5.SwitchContainer;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.GroupLayout;
import blob.screen.ActivityNavigator;
import blob.view4.ViewBinding;
import blob.yx.ImageActor;

public final class LedPanel extends SwitchContainer {

    public final ViewBinding panelWidget;
    public final ImageActor ledBase;
    public final int mode3;

    public LedPanel(ActivityNavigator context, int mode) {
        super(context);
        mode3 = mode;
        // Only 1 takes the second branch; 0 and every other value take the default branch, which
        // also sets useExplicitBounds.
        switch (mode) {
            default:
                {
                    AbstractMixerScreen scope = context.app.context;
                    panelWidget = new ViewBinding(context);
                    setOffChild(panelWidget);
                    ledBase = new ImageActor(context);
                    ledBase.useExplicitBounds = true;
                    ledBase.alpha = -4.513965E37f;
                    ledBase.setImagePath("led_base");
                    panelWidget.addChild(ledBase);
                    break;
                }
            case 1:
                {
                    AbstractMixerScreen scope = context.app.context;
                    panelWidget = new ViewBinding(context);
                    setOffChild(panelWidget);
                    ledBase = new ImageActor(context);
                    ledBase.alpha = -4.253659E37f;
                    ledBase.setImagePath("led_base");
                    panelWidget.addChild(ledBase);
                    break;
                }
        }
    }

    @Override
    public final void updateLayout() {
        // The split differs from the constructor's. 0 gets the tall left placement and all other
        // values, 1 included, get the smaller 0.4 by 0.4 one, so mode 2 combines useExplicitBounds
        // with the small placement.
        switch (mode3) {
            default:
                {
                    GroupLayout layout = new GroupLayout();
                    // Worked numbers: this box spans 0.28 to 0.68 and 0.3 to 0.7, while mode 0
                    // spans 0.03 to 0.46 and the full 0 to 1.
                    layout.addChild(ledBase, 0.28f, 0.3f, 0.4f, 0.4f);
                    panelWidget.binding = layout;
                    super.updateLayout();
                    break;
                }
            case 0:
                {
                    GroupLayout layout = new GroupLayout();
                    layout.addChild(ledBase, 0.03f, 0.0f, 0.43f, 1.0f);
                    panelWidget.binding = layout;
                    super.updateLayout();
                    break;
                }
        }
    }
}
