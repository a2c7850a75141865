/*
 * Configures a compressor from a DynamicsPlugin. It reuses the plugin's on, mix, gain, optional
 * meter and routing sections, and builds threshold, ratio, knee, attack, hold and release from raw
 * routes 0 to 6 using the plugin's curve table. Routes 3, 7 and 8 become a PEAK/RMS detection
 * choice, a LIN/LOG envelope choice and a knee switch, each bound under a typed key. Mode changes
 * and band support are passed to the owning plugin. The band count depends on the stereo flag.
 */
package blob.dynamics10;

import blob.binding7.Slot;
import blob.eq3.RoutingSection;
import blob.sections.FilterShapeSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.ParamKeys;
import blob.param.curve.ParamCurveSet;
import blob.model.TypedKey;
import blob.binding4.FloatIntBinding;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding4.PropertyFactory.IntValueBinding;
import blob.bindings3.FieldFactory;
import blob.param4.Parameter2;
import blob.send.ChannelSend;
import blob.console5.ControlHelpers;

public final class DynamicsCore extends Compressor
{
    /**
     * Typed key under which the PEAK/RMS detection choice is bound.
     */
    public static final TypedKey<Integer> detectionKey = TypedKey.intKey("det");
    /**
     * Typed key under which the LIN/LOG envelope choice is bound.
     */
    public static final TypedKey<Integer> envelopeKey = TypedKey.intKey("env");

    /**
     * The plugin that receives setMode and supportsBand calls.
     */
    public final DynamicsPlugin owner;
    public final boolean stereo;

    @Override
    public final void setMode(int mode)
    {
        this.owner.setMode(mode);
    }

    @Override
    public final int getBandCount()
    {
        // A stereo instance reports 5 bands and a mono one reports 2.
        return this.stereo ? 5 : 2;
    }

    @Override
    public final boolean supportsBand(int band)
    {
        return this.owner.supportsBand(band);
    }

    public DynamicsCore(DynamicsPlugin module, boolean stereo)
    {
        super(module.store);
        ParamCurveSet curves = module.table;

        this.owner = module;
        this.stereo = stereo;

        // Replaces the inherited mapper and settings with new instances before any parameter is
        // bound.
        this.state.mapper = new ControlHelpers();
        this.settings = new ChannelSend();

        this.setEnabled(module.onParam);

        // The plugin's primary parameter serves both as the compressor's mix field and as the
        // value bound under MIX.
        Slot mixParam = this.mix = module.primaryParam;
        this.bindTyped(ParamKeys.MIX, mixParam);

        this.setGain(module.secondaryParam);

        {
            FilterShapeSection plugin = module.meterSource;

            // A plugin without a meter section simply has no child added here.
            if (plugin != null)
            {
                this.addContainerChild(plugin, false);
            }
        }
        {
            RoutingSection eq = module.routeSection;

            // The filter is set only when the plugin provides a routing section; otherwise the
            // inherited filter stays as it is.
            if (eq != null)
            {
                this.setFilter(eq);
            }
        }

        {
            FieldFactory thresh = module.rawRoutes[0];
            Parameter2  thCurve = curves.thresholdCurve;

            FloatValueBinding param = new FloatValueBinding(thresh, thCurve);

            this.setThreshold(param);
        }

        {
            FieldFactory ratio = module.rawRoutes[1];
            Parameter2 curve = curves.ratioCurve;

            FloatValueBinding param = new FloatValueBinding(ratio, curve);

            this.setRatio(param);
        }

        {
            // Knee is stored as an integer through the cutoff curve and wrapped so it can be used
            // as a float.
            FieldFactory knee    = module.rawRoutes[2];
            Parameter2 cutoffs = curves.cutoffCurve;

            IntValueBinding param = new IntValueBinding(knee, cutoffs);

            this.setKnee(new FloatIntBinding(param));
        }

        {
            // Routes are not read in index order: route 3 is skipped here and used later for
            // detection.
            FieldFactory         attack   = module.rawRoutes[4];
            Parameter2 gainCurve = curves.attackCurve;
            FloatValueBinding        attackParam = new FloatValueBinding(attack, gainCurve);

            this.setAttack(attackParam);
        }

        {
            FieldFactory         sustain   = module.rawRoutes[5];
            Parameter2 curve = curves.holdCurve;
            FloatValueBinding        sustainParam = new FloatValueBinding(sustain, curve);

            this.setHold(sustainParam);
        }

        {
            FieldFactory         release   = module.rawRoutes[6];
            Parameter2 curve2 = curves.releaseCurve;
            FloatValueBinding        param2 = new FloatValueBinding(release, curve2);

            this.setRelease(param2);
        }

        {
            FieldFactory mode = module.rawRoutes[3];
            String[] choice = new String[]
                    {
                            "PEAK",
                            "RMS"
                    };
            FieldFactory.CaseInsensitiveChoice param = mode.createChoice(choice, "Detection", 0f);

            this.bindTyped(DynamicsCore.detectionKey, param);
        }
        {
            FieldFactory mode = module.rawRoutes[7];
            String[] choice = new String[]
                    {
                            "LIN",
                            "LOG"
                    };
            FieldFactory.CaseInsensitiveChoice param = mode.createChoice(choice, "Envelope", 0f);

            this.bindTyped(DynamicsCore.envelopeKey, param);
        }

        {
            // Route 8 is a two-state switch bound under the KNEE key, separate from the knee value
            // built from route 2.
            FieldFactory mode = module.rawRoutes[8];

            this.bindTyped(((ParamKeys.CompressorKeys) null).KNEE, mode.wrapState(null, 1));
        }
    }
}
