/*
 * Builds a two-state switch from flat views. The on child shows one view in the right-hand strip.
 * The off child shows another view there, plus a narrow left strip set from the caller's
 * lowerColor string. The caller's label sits over the right-hand part.
 */
package blob.fxpanel;

import blob.view4.ViewBinding;
import blob.ex.BrushView;
import blob.layout4.GroupLayout;
import blob.screen.ActivityNavigator;
import blob.mixer28.AbstractMixerScreen;
import blob.textlabel.TextLabel;
import blob.strip5.SwitchContainer;

public final class SwitchView extends SwitchContainer {

    public final ViewBinding upperPanel;
    public final BrushView upperText;
    public final ViewBinding lowerPanel;
    public final BrushView lowerText;
    public final BrushView lowerLabel;

    public SwitchView(ActivityNavigator nav, String lowerColor, String labelText) {
        super(nav);
        AbstractMixerScreen screen = nav.app.context;

        upperPanel = new ViewBinding(nav);
        setOnChild(upperPanel);

        upperText = new BrushView(nav);
        upperText.parseStrokeWidth("193,195,193");
        upperPanel.addChild(upperText);

        lowerPanel = new ViewBinding(nav);
        setOffChild(lowerPanel);

        lowerText = new BrushView(nav);
        lowerText.parseStrokeWidth("154,158,154");
        lowerPanel.addChild(lowerText);

        lowerLabel = new BrushView(nav);
        lowerLabel.parseStrokeWidth(lowerColor);
        lowerPanel.addChild(lowerLabel);

        TextLabel textLabel = new TextLabel(nav, labelText);
        textLabel.resetColor();
        textLabel.alignMode = 3;
        // These 0.15 and 0.85 match the first and third numbers that updateLayout gives both text
        // views.
        setClipBounds(textLabel, 0.15f, 0.85f);
    }

    @Override
    public final void updateLayout() {
        GroupLayout upperGroup = new GroupLayout();
        upperGroup.addChild(upperText, 0.15f, 0.0f, 0.85f, 1.0f);
        upperPanel.binding = upperGroup;

        GroupLayout lowerGroup = new GroupLayout();
        lowerGroup.addChild(lowerText, 0.15f, 0.0f, 0.85f, 1.0f);
        // lowerLabel takes 0 and 0.15, the strip left of the text views, and appears only in the
        // off state.
        lowerGroup.addChild(lowerLabel, 0.0f, 0.0f, 0.15f, 1.0f);
        lowerPanel.binding = lowerGroup;

        // Both bindings are set before the inherited layout pass runs.
        super.updateLayout();
    }
}
