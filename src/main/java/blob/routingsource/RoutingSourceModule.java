/*
 * Source selector slider. It collects the signal source of each channel in the input, aux, mix and
 * main busses, in that order, and offers them as numbered options of a "Source" stepped slider. A
 * registered integer property feeds the slider's value holder, and holder changes are dispatched
 * back to this slider. sourceIndex is a separate preference slot.
 */
package blob.routingsource;

import blob.shared.BindingCallback;
import blob.mixer20.Bus;
import blob.mixer10.MixerConsole;
import blob.mixer6.MixerModel;
import blob.module.ProcessorModule;
import blob.netheader.NetHeaderBase;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param2.IntParam;
import blob.popup.ActionDispatcher;
import blob.dispatch2.Registry;
import blob.cq.SceneCommands;
import blob.routing13.SignalSource;
import blob.slider.routing.RoutedSlider;
import blob.binding7.Slot;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;
import org.dranevik.mixingstation.core.data.console.routing.SignalSourceEnum;

import java.util.ArrayList;
import java.util.List;

public final class RoutingSourceModule
    extends RoutedSlider {

    public final Slot<Integer> sourceIndex;

    public RoutingSourceModule(final MixerConsole dispatcher, SceneCommands commands) {
        super(dispatcher, 62);

        // Starting value of the holder, which selects the first option.
        Integer indexUndefined = 0;

        // Collect the sources of all input, aux, mix and main channels

        final MixerModel model = dispatcher.model;
        final Bus[] _builders = new Bus[] {
            model.inputBus,
            model.auxBus,
            model.mixBus,
            model.mainBus
        };

        final List<SignalSource> sources = new ArrayList<>();

        for (final Bus builder : _builders) {
            int offset = builder.offset;
            // Channels are looked up at bus.offset + b, so dispatcher.channels must cover every
            // bus's offset plus its count.
            for (int b = 0; b < builder.count; b++) {
                final ProcessorModule module = dispatcher.channels[offset + b];
                sources.add(SignalSource.createFromSource(module.channelState.target.kind, module));
            }
        }

        int index = 0;
        final List<Option> items = new ArrayList<>();
        for (final SignalSource source : sources) {
            // Numbering runs on across all busses. With 16 inputs, for example, the first aux
            // source becomes option 16.
            items.add(new SignalSourceEnum(null, source, index++));
        }

        final SteppedSlider sourceMode = new SteppedSlider("Source", items.toArray(new SignalSourceEnum[0]));
        final ValueHolder sourceHolder = new NumericValue<>(null, null, indexUndefined, null, sourceMode);

        Registry registry = dispatcher.registry;

        final IntParam sourceIndexProperty = new IntParam(registry, NetHeaderBase.formatPair(12044, 0), 0, 1, null);
        registry.put(sourceIndexProperty);
        // A slot separate from the property above, with a default of 0.
        sourceIndex = dispatcher.dataSource.resourcePref(0, NetHeaderBase.formatTriple(12048, 0, 0));

        // Changes to the property reach the holder, and the next line sends holder changes on to
        // this slider.
        sourceIndexProperty.addListener(new BindingCallback(11, sourceHolder));
        sourceHolder.addListener(new ActionDispatcher(6, this));

        // Bound after both listeners are attached.
        bindIndex(sourceHolder);

    }
}
