/*
 * Provides a channel dynamics model whose settings live in per-channel preferences named from the
 * channel prefix plus ".dyn". It also has a "Model" selector whose only option is "PSE / LA". The
 * constructor creates and registers every preference first, then listens to the selector and calls
 * the handler once with the current value. When the value is 0, the handler builds a BaseUnit
 * wired to the same shared slots and installs it as the module's dynamics. Only band 2 is
 * supported, and mode changes are ignored.
 */
package blob.dynamics10;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.eq3.EqChannelModel;
import blob.param.ParamTable;
import blob.param.DepthParam;
import blob.param.SustainParam;
import blob.param.ThresholdParam;
import blob.dynamics2.ParamKeys;
import blob.module.ProcessorModule;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.pref.NumericValue;
import blob.pref.PrefFactory;
import blob.pref.ValueHolder;
import blob.bindings3.IndexedChoice;
import blob.dispatch2.Registry;
import blob.items.ThemeSupport;
import blob.param4.Parameter2;
import blob.session12.MixerSessionBase;
import blob.channel12.ChannelStrip;
import blob.send.ChannelSend;

public final class DynamicsProcessor extends EqChannelModel implements Callback<Integer>
{
    /**
     * One send object created at construction and returned by every createState call.
     */
    public final ChannelSend meter;

    public final Slot<Float> thresholdParam;
    public final Slot<Float> depthParam;
    public final Slot<Boolean> fastParam;
    public final Slot<Boolean> peakParam;

    public final Slot<Float> inputGainParam;
    public final Slot<Float> peakReductionParam;
    public final IndexedChoice modeSelector;

    @Override
    public final void onValueChanged(Integer id, Object oldValue)
    {
        // Only model 0 builds a unit; any other value leaves the current dynamics in place.
        if (id == 0)
        {
            // Each call builds a new unit, but it points at this object's slots, so settings are
            // shared instead of copied.
            BaseUnit filter = new BaseUnit(this, true, false, false);

            filter.state.mapper = null;

            filter.threshold = this.thresholdParam;
            filter.depth = this.depthParam;
            filter.active = this.fastParam;
            filter.linked = this.peakParam;
            filter.output = inputGainParam;
            filter.mix = this.peakReductionParam;
            filter.modeChoice = this.modeSelector;

            this.module.setDynamics(filter);
        }
    }

    /**
     * Does nothing; the operating mode comes from modeSelector instead.
     */
    @Override
    public final void setMode(int id)
    {
    }

    @Override
    public final ChannelSend createState()
    {
        return this.meter;
    }

    @Override
    public final Slot<Float> getQParam()
    {
        // The Q control returns the input gain slot.
        return inputGainParam;
    }

    @Override
    public final int getBandCount()
    {
        return 2;
    }

    @Override
    public final boolean supportsBand(int band)
    {
        // Of the two bands counted, only band 2 is reported as supported.
        return band == 2;
    }

    public DynamicsProcessor(ChannelStrip launchArgs, ProcessorModule profile)
    {
        super((ParamTable) launchArgs.mixer, profile);

        this.meter = new ChannelSend();

        {
            Registry registry = launchArgs.engine;
            MixerSessionBase mgr = launchArgs.session;

            PrefFactory factory = mgr.prefs;

            String channelPath = launchArgs.names.prefix();
            // For example, a prefix "ch1" gives names such as "ch1.dyn.on" and "ch1.dyn.thr".
            String settingsPath = channelPath.concat(".dyn");

            // The on switch defaults to false, and it is both bound under ON and stored in
            // onParam.
            Slot<Boolean> on = factory.booleanPref(settingsPath.concat(".on"), false);

            this.bindTyped(ParamKeys.ON, on);
            this.onParam = on;
            registry.register(on);

            this.thresholdParam = factory.scopedFloatPref(settingsPath.concat(".thr"), 0f, new ThresholdParam());
            registry.register(this.thresholdParam);

            this.depthParam = factory.scopedFloatPref(settingsPath.concat(".depth"), 0f, new DepthParam());
            registry.register(this.depthParam);

            this.fastParam = factory.booleanPref(settingsPath.concat(".fast"), false);
            registry.register(this.fastParam);

            this.peakParam = factory.booleanPref(settingsPath.concat(".peak"), false);
            registry.register(this.peakParam);

            this.inputGainParam = factory.scopedFloatPref(settingsPath.concat(".ingain"), 0f, new SustainParam("Gain"));
            registry.register(this.inputGainParam);

            this.peakReductionParam = factory.scopedFloatPref(settingsPath.concat(".cpeak"), 0f, new SustainParam("Peak Reduction"));
            registry.register(this.peakReductionParam);

            // The mode is stored as a string defaulting to "COMP" and shown through
            // PeakLimiterModule.modeLabels.
            Slot<String> modePref = factory.stringPref(settingsPath.concat(".cmode"), "COMP");
            registry.register(modePref);

            this.modeSelector = new IndexedChoice(modePref, PeakLimiterModule.modeLabels, (Parameter2) null);
        }

        // A single-option stepped slider starting at 0, so the first handler call takes the
        // model-0 branch.
        NumericValue<Integer> holder = ValueHolder.createNumeric(0, new SteppedSlider("Model", new Option[] {new Option("PSE / LA", 18, 0)}));
        this.modulator = holder;

        ThemeSupport.configureRoute(this, holder);

        this.modulator = holder;
        holder.addListener(this);
        // This must run after every slot above is assigned, because the new BaseUnit copies those
        // fields; calling it earlier would wire in nulls.
        this.onValueChanged((Integer) this.modulator.get(), null);
    }
}
