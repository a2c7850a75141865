/*
 * Adapts ProcessorFactory. It inserts a DeEss processor into the inherited default list, builds
 * MixerStrip decoders and SetupMenu analyzers, and supplies a null loader. It picks compressor and
 * gate sources by index, where index 0 gives a CompFactory or GateFactory wrapping the caller's
 * holder.
 */
package blob.deess;

import blob.adapter2.EqBandAdapter;
import blob.descriptor.Descriptor;
import blob.effects10.EffectBase;
import blob.filelibrary.FileLibrary;
import blob.gainmix.ViewModelWrapper;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.processor.Loader;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;
import blob.menu.SetupMenu;
import blob.strip3.MixerStrip;

import java.util.ArrayList;

public final class EffectFactory extends ProcessorFactory {
    @Override
    public final ArrayList getDefaultProcessors() {
        ArrayList defaultProcessors = super.getDefaultProcessors();
        // ArrayList.add at index 5 shifts later entries right and throws IndexOutOfBoundsException
        // if the inherited list holds fewer than five.
        defaultProcessors.add(5, new DeEssEffect(101, 8, "DeEss", new EqBandAdapter(20)));
        return defaultProcessors;
    }

    @Override
    public final EffectBase createDecoder(ActivityNavigator activityNavigator) {
        return new MixerStrip(activityNavigator);
    }

    @Override
    public final ListenableModel createCompSource(Holder<String> holder, int i) {
        // Index 0 wraps the given holder in a CompFactory; any other index, such as 2, goes to
        // createLabeledSource with "comp".
        return i != 0 ? createLabeledSource(i, "comp", holder) : new CompFactory(holder);
    }

    @Override
    public final ListenableModel createGateSource(Holder<String> holder, int i) {
        return i != 0 ? createGatedSource(i, "gate", Holder.withCode(0, "")) : new GateFactory(holder);
    }

    @Override
    public final FileLibrary createAnalyzer(ActivityNavigator activityNavigator) {
        return new SetupMenu(activityNavigator, 0);
    }

    @Override
    public final Loader createLoader() {
        return null;
    }

    public EffectFactory(ViewModelWrapper viewModelWrapper, Descriptor descriptor) {
        super(viewModelWrapper, descriptor);
    }
}
