/*
 * Wraps a single BrushView in a ViewBinding that is set as the SwitchContainer's off child. The
 * mode chosen at construction decides both the string given to the brush and where the brush is
 * placed on each layout pass. mode4 keeps the constructor argument so updateLayout can repeat the
 * choice later.
 */
package blob.fxpanel;

import blob.strip5.SwitchContainer;
import blob.ex.BrushView;
import blob.mixer28.AbstractMixerScreen;
import blob.layout4.GroupLayout;
import blob.screen.ActivityNavigator;
import blob.view4.ViewBinding;

public final class BackdropPanel extends SwitchContainer {

    public final ViewBinding panel;
    public final BrushView backdrop;
    public final int mode4;

    public BackdropPanel(ActivityNavigator context, int mode) {
        super(context);
        mode4 = mode;
        // Only 1 selects the second branch; 0 and every other value take the default branch here.
        switch (mode) {
            default:
                {
                    AbstractMixerScreen scope = context.app.context;
                    panel = new ViewBinding(context);
                    setOffChild(panel);
                    backdrop = new BrushView(context);
                    backdrop.parseStrokeWidth("0,0,0,80");
                    panel.addChild(backdrop);
                    break;
                }
            case 1:
                {
                    AbstractMixerScreen scope = context.app.context;
                    panel = new ViewBinding(context);
                    setOffChild(panel);
                    backdrop = new BrushView(context);
                    backdrop.parseStrokeWidth("10,10,10,140");
                    panel.addChild(backdrop);
                    break;
                }
        }
    }

    @Override
    public final void updateLayout() {
        // The branches split differently than in the constructor. 0 gets the full placement and
        // every other value, 1 included, gets the inset one, so a mode such as 2 pairs the
        // constructor's default string with the inset placement.
        switch (mode4) {
            case 0:
                {
                    GroupLayout layout = new GroupLayout();
                    layout.addChild(backdrop, 0.0f, 0.0f, 1.0f, 1.0f);
                    panel.binding = layout;
                    super.updateLayout();
                    break;
                }
            default:
                {
                    GroupLayout layout = new GroupLayout();
                    // Worked numbers: the inset box starts at 0.1 and spans 0.85, ending at 0.95,
                    // while mode 0 spans 0 to 1 on both axes.
                    layout.addChild(backdrop, 0.1f, 0.0f, 0.85f, 1.0f);
                    panel.binding = layout;
                    super.updateLayout();
                    break;
                }
        }
    }
}
