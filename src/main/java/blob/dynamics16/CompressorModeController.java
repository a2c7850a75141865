/*
 * Keeps a numeric mode property and uses its value to choose which compressor object the output
 * module uses. The constructor builds the compressor chain once, registers the mode property,
 * listens to it, and then applies the current value once so the module matches it from the start.
 * Modes 4 and 5 install a copy of the chain whose gain and ratio go through other curves, and
 * every other value installs the shared chain itself.
 */
package blob.dynamics16;

import blob.strip6.BaseEqualizerBuilder;
import blob.param.curve.ParamCurveSet;
import blob.equalizer7.IndexedEqualizer;
import blob.routing.ModuleFactory;
import blob.module.ProcessorModule;
import blob.model.DataModelNode;
import blob.params.ParamSet;
import blob.params.SidechainSource;
import blob.sections.ChannelCopy;
import blob.property.NumberProperty;
import blob.dispatch2.Registry;
import blob.dynamics2.Compressor;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.items.ThemeSupport;
import blob.binding4.DelegatingObserver;

public final class CompressorModeController
    extends DataModelNode
    implements IndexedEqualizer,
    Callback<Integer> {

    /**
     * Curve set that supplies the mode-specific gain and ratio curves.
     */
    public final ParamCurveSet settings;
    public final ProcessorModule context;
    /**
     * The mode property, which getIndex also exposes.
     */
    public final NumberProperty gainControl;

    /**
     * The chain built once in the constructor and reused for every mode other than 4 and 5.
     */
    public final ChannelCopy chain;


    public CompressorModeController(final BaseEqualizerBuilder builder,
                                    final ParamSet params,
                                    final SidechainSource sidechain) {
        this.settings = builder.mixer;
        this.context = builder.output;

        gainControl = new NumberProperty(builder.session.registry,
            params.address(params.modeId()),
            Integer.valueOf(0),
            new ModuleFactory(24));
        ThemeSupport.configureRoute(this, gainControl);

        final Registry registry = builder.engine;
        registry.put(gainControl);


        final ChannelCopy chainCopy = new CompressorBuilder(
            builder,
            params,
            sidechain
        ).build();
        // This field must be assigned before the listener is added and the initial value is
        // applied, because onValueChanged reads it.
        this.chain = chainCopy;

        gainControl.addListener(this);

        // Applies the starting value, 0 unless a stored value is already present.
        onValueChanged((Integer) gainControl.value, null);
    }

    // Modes 4 and 5 use a copy of the compressor with their own gain and ratio curves
    @Override
    public final void onValueChanged(Integer value, final Object previous) {
        final ProcessorModule context = this.context;
        final ChannelCopy chainCopy = this.chain;
        ParamCurveSet params = this.settings;
        // Comparing with == unboxes the Integer, so a null value throws a NullPointerException.
        if (value == 4) {
            final Compressor compressor = chainCopy.copyChannel();
            // Gain and ratio are wrapped in TaggedDelegate with the gain16 curve and ratio16T.
            // Mode 5 below differs only in using ratio16VU.
            compressor.setGain(new DelegatingObserver.TaggedDelegate<>(compressor.gain, params.getCurve("gain16")));
            compressor.setRatio(new DelegatingObserver.TaggedDelegate<>(compressor.ratio, params.getCurve("ratio16T")));
            context.setDynamics(compressor);
        } else if (value == 5) {
            final Compressor compressor = chainCopy.copyChannel();
            compressor.setGain(new DelegatingObserver.TaggedDelegate<>(compressor.gain, params.getCurve("gain16")));
            compressor.setRatio(new DelegatingObserver.TaggedDelegate<>(compressor.ratio, params.getCurve("ratio16VU")));
            context.setDynamics(compressor);
        } else {
            // Every other value, including the default 0, uses the shared chain unchanged.
            context.setDynamics(chainCopy);
        }
    }

    @Override
    public final Slot<Integer> getIndex() {
        return gainControl;
    }

}
