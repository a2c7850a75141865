/*
 * Builds a two-state button. Its on and off children are plain background views, each given a
 * different three-number string, and a text label with the caller's text is set through
 * setClipBounds over the range 0 to 1.
 */
package blob.fxpanel;

import blob.ex.BrushView;
import blob.screen.ActivityNavigator;
import blob.mixer28.AbstractMixerScreen;
import blob.textlabel.TextLabel;
import blob.strip5.SwitchContainer;

public final class LabelButton extends SwitchContainer {

    public LabelButton(ActivityNavigator nav, String labelText) {
        super(nav);
        AbstractMixerScreen screen = nav.app.context;

        BrushView onBg = new BrushView(nav);
        onBg.parseStrokeWidth("56,56,56");
        setOnChild(onBg);

        BrushView offBg = new BrushView(nav);
        offBg.parseStrokeWidth("10,10,10");
        setOffChild(offBg);

        TextLabel textLabel = new TextLabel(nav, labelText);
        setClipBounds(textLabel, 0.0f, 1.0f);
    }
}
