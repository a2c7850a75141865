/*
 * Keeps a combined index that covers two ranges in step with three registry properties.
 * valueSignal holds the index. RangeSplitListener splits its changes into a low value (indices 0
 * and 1) or a high value (index minus 2), plus a mode flag. ControlListener kind 0 rebuilds the
 * index when the mode property changes. The constructor also installs a compressor built from the
 * same builder into the host module.
 */
package blob.rack2;

import blob.binding7.Slot;
import blob.dynamics16.CompressorBuilder;
import blob.constants.TextureEnums;
import blob.dispatch2.Registry;
import blob.dsp2.FilterPipeline;
import blob.equalizer7.IndexedEqualizer;
import blob.items.ThemeSupport;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.param4.Parameter2;
import blob.property.NumberProperty;
import blob.params.SidechainSource;
import blob.surface.MixerCommandHandler;
import blob.surface.MixerStateHandler;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;

public final class RackValueModule extends DataModelNode implements IndexedEqualizer {
    public final ProcessorModule host;
    public final NumericValue valueSignal;

    public RackValueModule(FilterPipeline dynamicsBuilder, TextureEnums context, SidechainSource sidechainSource) {
        this.host = dynamicsBuilder.output;
        Integer zero = 0;
        this.valueSignal = ValueHolder.createNumeric(zero, dynamicsBuilder.mixer.getCurve("dynModel"));
        ThemeSupport.configureRoute(this, this.valueSignal);
        MixerBase mixer = dynamicsBuilder.session;
        // Each property is keyed by a describe code, starts at 0, and is registered with the
        // builder's engine.
        NumberProperty lowValue = new NumberProperty(mixer.scheduler, context.describe(32784), zero, (Parameter2) null);
        final MixerStateHandler lowItem = new MixerStateHandler(9, this);
        lowValue.addListener(lowItem);
        Registry registry = dynamicsBuilder.engine;
        registry.put(lowValue);
        NumberProperty highValue = new NumberProperty(mixer.scheduler, context.describe(32783), zero, (Parameter2) null);
        final MixerCommandHandler highItem = new MixerCommandHandler(6, this);
        highValue.addListener(highItem);
        registry.put(highValue);
        final NumberProperty modeProp = new NumberProperty(mixer.scheduler, context.describe(32782), zero, (Parameter2) null);
        // highValue is passed as first and lowValue as second. Mode 1 therefore restores high + 2,
        // and any other mode restores low.
        final ControlListener folderNav = new ControlListener(this, highValue, lowValue, 0);
        modeProp.addListener(folderNav);
        registry.put(modeProp);
        this.valueSignal.addListener(new RangeSplitListener(this, lowValue, modeProp, highValue));
        host.setDynamics(new CompressorBuilder(dynamicsBuilder, context, sidechainSource).build());
    }

    @Override
    public final Slot<Integer> getIndex() {
        // The combined index is exposed as this equalizer's index slot.
        return this.valueSignal;
    }
}
