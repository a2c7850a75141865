/*
 * One object that acts, depending on kind, as a value mapper, label provider, factory, index
 * mapper, size measurer and UI combiner. mapValue, measure and map ignore kind. get, combine and
 * getLabel switch on it. Kind 2 builds a mono DynamicsCore, kind 6 builds a value slider, kind 1
 * gives an Old/New type selector, and every other kind takes the default branch.
 */
package blob.dynamics10;

import blob.host.LauncherDelegate;
import blob.setup.CueControl;
import blob.param.curve.FloatMapper;
import blob.param.curve.HasLabel;
import blob.geom.Vec2;
import blob.layout4.BorderLayout;
import blob.meter4.PeakMeter;
import blob.meter4.ScaleLabels;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.routing13.SourceBuilder;
import blob.param4.Parameter2;
import blob.mixer28.AbstractMixerScreen;
import blob.css.Stylesheet;
import blob.send.ChannelSend;
import blob.util2.Supplier;
import blob.theme3.ControlFactory;
import blob.theme3.ThemeEntryHandler;

public final class ProcessorFactory implements FloatMapper, HasLabel, Supplier.Mapper, SourceBuilder.IndexMapper, BorderLayout.SizeMeasurer, Supplier.Combiner
{
    /**
     * Chooses the branch taken in get, combine and getLabel; values with no case fall to the
     * default.
     */
    public final int kind;

    @Override
    public float mapValue(float f)
    {
        // Scales and inverts the value: 0.5 gives -10 and 1 gives -20.
        return f * -20f;
    }

    @Override
    public float measure(Vec2 vec2)
    {
        // Size is taken from the x component only.
        return vec2.x;
    }

    @Override
    public Object get(Object o)
    {
        switch (this.kind)
        {
            case 2:
                // The argument must be a DynamicsPlugin or the cast throws; stereo is false, so
                // the core reports 2 bands.
                return new DynamicsCore((DynamicsPlugin) o, false);
            default:
                // The default kind builds a CompressorBase at offset 0.
                return new CompressorBase((DynamicsPlugin) o, 0);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object combine(Object element, Object node)
    {
        ActivityNavigator navigator = (ActivityNavigator) element;
        Stylesheet.Rule mixer = (Stylesheet.Rule) node;

        switch (this.kind)
        {
            case 6:
                return ControlFactory.createValueSlider(navigator, mixer);

            default:
                LauncherDelegate launcher = navigator.app;
                AbstractMixerScreen screen = (AbstractMixerScreen) launcher.context;
                MixerBase mgr = launcher.config.currentSession;

                // The first meter gets a new send with no level set.
                PeakMeter peakMeter = new PeakMeter(mgr, navigator);
                peakMeter.setSource(new ChannelSend());

                // The second meter's source has its level set to 1, unlike the first.
                PeakMeter grMeter = new PeakMeter(mgr, navigator);

                ChannelSend grSetup = new ChannelSend();
                grSetup.set(1f);
                grMeter.setSource(grSetup);

                // The scale labels are tied to the first meter.
                ScaleLabels grLabels = new ScaleLabels(navigator, peakMeter);

                ControlFactory.ThemeSelector section = new ControlFactory.ThemeSelector(navigator, new ThemeEntryHandler(peakMeter, grMeter, grLabels));

                // Children are added in this order: labels, then the first meter, then the second.
                section.addChild(grLabels);
                section.addChild(peakMeter);
                section.addChild(grMeter);

                return section;
        }
    }

    @Override
    public Parameter2 getLabel()
    {
        switch (this.kind)
        {
            case 1:
                // Two options, Old and New, with values 0 and 1.
                return new SteppedSlider("Type", new Option[] {new Option("Old", 0, 0), new Option("New", 1, 1)});
            default:
                return CueControl.getCueDefinition();
        }
    }

    @Override
    public int map(SourceBuilder.SourceContext context)
    {
        // The index is taken directly from the context.
        return context.index;
    }

    public ProcessorFactory(int kind)
    {
        this.kind = kind;
    }
}
