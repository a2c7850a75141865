/*
 * A dynamics strip that creates PaflSettings, building each parameter against the shared registry
 * and naming it from the ParamLabels it was given. Which parameters exist depends on paflEnabled
 * at the moment createSettings runs.
 */
package blob.surface;

import blob.console3.ParamLabels;
import blob.dynamics2.DynamicsBase;
import blob.mixsession.MixerBase;
import blob.param2.BooleanParam;
import blob.param2.FloatParam;
import blob.levels.TrimParam;

public final class PaflStrip extends DynamicsBase<PaflSettings,
        MixerBase<?>> {
    /**
     * Must be set before createSettings to add preLevel, paflMode and level; changing it
     * afterwards doesn't alter settings already built.
     */
    public boolean paflEnabled = false;
    public final ParamLabels settings;

    public PaflStrip(final MixerBase<?> mixer,
                     final ParamLabels labels) {
        super(mixer);
        settings = labels;
    }

    public final PaflSettings createSettings() {
        var s = new PaflSettings();
        if (paflEnabled) {
            // Each parameter is stored in its settings field and registered in the same
            // expression, so the field and the registry hold the same object.
            registry.put(s.preLevel = new FloatParam(registry,
                    settings.getNoteName(),
                    0.f, mixer.routing.decayCurve,
                    2));
            registry.put(s.paflMode = new BooleanParam(0,
                    settings.getColorName(), registry));

            registry.put(s.level = new FloatParam(registry,
                    settings.getWidthName(),
                    0.f, mixer.routing.decayCurve,
                    2));
        }

        registry.put(s.additive = new BooleanParam(0,
                settings.getInputName(), registry));
        registry.put(s.selFollowPafl = new BooleanParam(0,
                settings.getHeaderName(), registry));
        registry.put(s.paflFollowMix = new BooleanParam(0,
                settings.getIconName(), registry));
        registry.put(s.aflOutput = new BooleanParam(0,
                settings.getFormatName(), registry));
        registry.put(s.aflInput = new BooleanParam(0,
                settings.getFilterName(), registry));
        registry.put(s.inputOverrideMix = new BooleanParam(0,
                settings.getDisplayName(), registry));
        registry.put(s.lrToPafl = new BooleanParam(0,
                settings.getUpperName(), registry));

        var suffix = settings.getFaderName();
        // A fader name containing "/" gives the delay parameter type 4; otherwise it gets type 2.
        int type = suffix.contains("/")
                ? 4 : 2;
        registry.put(s.delay = new FloatParam(registry, suffix,
                0.f, mixer.routing.delayCurve, type));

        registry.put(s.trim = new FloatParam(registry,
                settings.getKeyLabel(), 0.f,
                new TrimParam(), 2));

        // The source tap is an integer preference that defaults to 0, built with a kind 0
        // PaflFactory.
        registry.put(s.sourceTap = mixer.dataSource.intPref(settings.getInsertName(),
                0, new PaflFactory(0)));
        // Ties the additive flag to the mixer layout through ControlSetter kind 0, which disables
        // the layout while additive is on.
        s.additive.addListener(new ControlSetter(0, this));

        return s;
    }
}
