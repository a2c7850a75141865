/*
 * Processor factory that adds a de-esser and a multiband compressor to the inherited default
 * processors. For colour type 0 it builds the local comp, gate and eq spec models; for other
 * colour types it falls back to the inherited builders.
 */
package blob.effects9;

import blob.descriptor.Descriptor;
import blob.effects10.EffectBase;
import blob.equalizer3.BandSet;
import blob.gainmix.ViewModelWrapper;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.module.ProcessorModule;
import blob.peq.PeqPanel;
import blob.processor.Loader;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;
import blob.util2.Supplier;

import java.util.ArrayList;

public final class EffectRegistry extends ProcessorFactory {

    public EffectRegistry(ViewModelWrapper mixer, Descriptor model) {
        super(mixer, model);
    }

    @Override
    public final ArrayList getDefaultProcessors() {
        ArrayList list = super.getDefaultProcessors();

        // Inserting at index 5 and then index 6 puts the de-esser just before the multiband
        // compressor and moves the inherited entries from index 5 onward back by two. The
        // inherited list needs at least five entries, or add throws IndexOutOfBoundsException.
        list.add(5, new DeEsserSpec(0x65, 8, "DeEss", "deesser", 0));
        list.add(6, new MbCompSpec(0x55, 8, "Mb-Comp", "mbc", 0));
        return list;
    }

    @Override
    public final EffectBase createDecoder(ActivityNavigator context) {
        return new PeqPanel(context);
    }

    @Override
    public final ListenableModel createCompSource(Holder<String> src, int colorType) {
        // Colour type 0 gets a comp model that wraps the holder directly; any other type gets the
        // inherited labeled source under the key "comp".
        switch (colorType) {
            case 0:
                return new CompSpec(src);
            default:
                return createLabeledSource(colorType, "comp", src);
        }
    }

    @Override
    public final ListenableModel createGateSource(Holder<String> src, int colorType) {
        // The gate source follows the same split: a GateSpec for type 0, and the inherited gated
        // source keyed "gate" otherwise.
        switch (colorType) {
            case 0:
                return new GateSpec(src);
            default:
                return createGatedSource(colorType, "gate", src);
        }
    }

    @Override
    public final ListenableModel createNoSource() {
        return new PassthroughSpec(null);
    }

    @Override
    public final ListenableModel createTypedSource(Holder<String> src, int colorType, Supplier.Mapper<BandSet, ProcessorModule> node) {
        switch (colorType) {
            case 0:
                return new EqSpec("eq");

            default:
                return super.createTypedSource(src, colorType, node);
        }
    }

    @Override
    public final Loader createLoader() {
        return null;
    }
}
