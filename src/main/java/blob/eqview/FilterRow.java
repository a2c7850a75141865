/*
 * One filter band's controls: an on/off button and a bar knob in a column spaced by
 * Dimens.spacing. While the button is hidden it is left out of the layout, so the knob takes its
 * place.
 */
package blob.eqview;

import blob.dial.BarKnob;
import blob.strip5.SoloButton;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.overlay.Overlay;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class FilterRow extends SimpleActorGroup {

    public final SoloButton.OnOffSoloButton filterView;
    public final BarKnob filterLabel;

    public FilterRow(ActivityNavigator c) {
        super(c);

        filterView = new SoloButton.OnOffSoloButton(context);
        filterLabel = new BarKnob(context);

        addChild(filterView);
        addChild(filterLabel);
    }

    @Override
    public final Overlay createDrawable() {

        final Widget onOff = filterView;
        ColumnLayout layout = new ColumnLayout(Dimens.spacing, 0);

        if(onOff.visible) layout.addChild(onOff);
        layout.addChild(filterLabel);

        layout.asLayout();
        return layout;
    }
}
