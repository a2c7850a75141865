/*
 * Draws the input section of a channel: a header bar, a title label, a bar knob and a toggle
 * button. applyInput binds the knob and the button to the source module's pre-filter section, or
 * hides the page when the module has none. createDrawable places the button and the knob side by
 * side under the label, and a padded header area is split with the bar.
 */
package blob.layout;

import blob.shapes.StyledArea;
import blob.fxpanel.ObjectFactory;
import blob.netheader.MultiFactory;
import blob.strip5.SoloButton;
import blob.overlay.Overlay;
import blob.surface.PaflFactory;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.gesture.SimpleActorGroup;
import blob.dial.BarKnob;
import blob.textlabel.TextLabel;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.dynamics2.PreFilterSection;
import blob.f0.Dimens;

import java.util.ArrayList;

public final class InputPage extends SimpleActorGroup
{
    public final TextLabel inputLabel = new TextLabel(context, "Input");
    public final StyledArea headerBar = new StyledArea(context);
    public final BarKnob meter = new BarKnob(context);
    public final SoloButton inputSelector = new SoloButton(context, "\u00d8");

    public InputPage(ActivityNavigator context)
    {
        super(context);
        addChild(headerBar);
        addChild(meter);
        addChild(inputSelector);
        addChild(inputLabel);
    }

    @Override
    public final Overlay createDrawable()
    {
        float spacing = Dimens.spacing;
        ColumnLayout gainRow = new ColumnLayout(spacing, 0);
        gainRow.add(inputSelector);
        gainRow.add(meter);

        // finishLayout returns the size overlays, and the first one is later padded and paired
        // with the header bar.
        ArrayList<Overlay> sizes = ObjectFactory.finishLayout(gainRow);
        float padding = Dimens.spacing;

        ColumnLayout outer = MultiFactory.addAndCreateEntry(sizes, gainRow, 0, 0.0F);
        // The outer column gets alignment 2 and fill 0, and the title, when present, is added
        // above the padded header.
        outer.alignment = 2;
        outer.fill = 0;

        TextLabel label = inputLabel;
        if (label != null)
        {
            PaddingLayout fader = PaflFactory.createFader(label, 0.0F);
            // The title is padded on every side but the bottom, so it sits directly on the content
            // below it.
            fader.bottom = 0.0F;
            fader.asLayout();
            outer.add(fader);
        }

        Overlay source = sizes.get(0);

        PaddingLayout pad = new PaddingLayout(source);
        pad.setPadding(padding);
        pad.asLayout();

        StyledArea bar = this.headerBar;
        outer.add(new SplitLayout(pad, bar));
        outer.asLayout();
        float width = outer.preferredSize.x;
        return outer;
    }

    public final void applyInput(ProcessorModule source)
    {
        // Binds the knob to the section's trim and the button to its invert state. A module
        // without this section hides the whole page and keeps any earlier bindings.
        PreFilterSection section = source.settingsState;
        if (section != null)
        {
            meter.bindModel(section.trim);
            inputSelector.bindStateAndShow(section.invert, true);
            visible = true;
        }
        else visible = false;
    }
}
