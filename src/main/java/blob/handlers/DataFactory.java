/*
 * Groups factory and mapping callbacks selected by a variant code: stage suppliers, parameter
 * sliders, sysex messages, routing indexes, value conversion and list comparators. It also has
 * static helpers that build numbered names, search a mixer's options and throw exceptions.
 * createParameter, map, get() and get(Object) switch on variant; the other methods behave the same
 * for every instance. The LocalIoRouting constructor ignores its argument and sets variant 10, for
 * which each switched method returns its fallback result.
 */
package blob.handlers;

import blob.send.ChannelSend;
import blob.nodes3.BypassNode;
import blob.choices.Choices;
import blob.listing.ComparatorProvider;
import blob.strings.StringDecoder;
import blob.util2.Action;
import blob.util2.Supplier;
import blob.labels.ExtendedLabels;
import blob.param.curve.FloatMapper;
import blob.mapping.ParameterSource;
import blob.messages4.SysexMessage;
import blob.digico.MeterManager;
import blob.mixers.Mixer;
import blob.module.ProcessorModule;
import blob.d5.Holder;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.settings3.SortComparator;
import blob.console8.FilteredPage;
import blob.param4.Parameter2;
import blob.equalizer7.EqualizerBase;
import blob.stages.ExcludingPreset;
import blob.stages.MeterProcessor;
import blob.stages.Stage;
import blob.presets11.ParameterRestorer;
import blob.routing6.LocalIoRouting;
import blob.items.ItemComparator;
import blob.routing13.SourceBuilder;
import blob.nodes2.FinalStage;
import blob.nodes2.SimpleStage;
import blob.strips4.ChannelStrip;
import blob.callbacks.CueComparator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;

import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

public final class DataFactory implements SourceBuilder.IndexMapper, MeterManager.MeterMapper, FloatMapper, ParameterSource, Action.BiConsumer, Supplier.Mapper, Supplier, ParameterRestorer.ValueConverter, ComparatorProvider {
    public final int variant;
    public DataFactory(LocalIoRouting localIoRouting) {
        this.variant = 10;
    }

    @Override
    public float mapValue(float f) {
        return f;
    }

    @Override
    public Comparator comparatorFor(int n, boolean bl) {
        // Sort modes 1 and 2 get their own comparators. Any other mode, including 0 and negative
        // values, gets ItemComparator(4). The boolean argument plays no part in the choice.
        if (n == 1) {
            return new SortComparator(1);
        }
        if (n == 2) {
            return new CueComparator(2);
        }
        return new ItemComparator(4);
    }

    @Override
    public Parameter2 createParameter() {
        // Variants 16, 23, 25 and 4 get their own sliders. Every other variant gets the
        // four-option waveform slider with values 0 to 3.
        switch (this.variant) {
            case 16: {
                return new SteppedSlider("Mode", new Option[]{new Option("Default", 0, 0), new Option("Chair", 1, 1)});
            }
            case 23: {
                return new SteppedSlider("Filter", new Option[]{Choices.option(2, 3), Choices.option(5, 7)});
            }
            case 25: {
                return new SteppedSlider("Main Bus Link", new Option[]{new Option("Off", 0, 0), new Option("1 > 2", 1, 1), new Option("1 > 2-3", 2, 2), new Option("1 > 2-4", 3, 3)});
            }
            case 4: {
                return new SteppedSlider("Type", new Option[]{Choices.option(0, 0), Choices.option(4, 1)});
            }
        }
        return new SteppedSlider("Waveform", new Option[]{new Option("Sine", 0, 0), new Option("White Noise", 1, 1), new Option("Pink Noise", 2, 2), new Option("Bandpass Noise", 3, 3)});
    }

    @Override
    public float convert(float f, Parameter2 parameter2) {
        // First maps f through the parameter's toLinear, then denormalizes that result, so the two
        // calls must run in this order.
        return parameter2.denormalize(parameter2.toLinear(f));
    }

    @Override
    public void accept(Object object, Object object2) {
        ((ProcessorModule)object).setDynamics((EqualizerBase)object2);
    }

    @Override
    public ChannelSend mapChannel(ProcessorModule processorModule) {
        return processorModule.returnBus;
    }

    @Override
    public int map(SourceBuilder.SourceContext sourceContext) {
        // Variant 0 delegates to RoutingTargets.sendIndex. Others give index << 4 | 0x3806, so
        // index 2 yields 0x20 | 0x3806 = 0x3826. Indexes below 128 keep the shifted bits clear of
        // the constant's bits.
        switch (this.variant) {
            case 0: {
                return RoutingTargets.sendIndex(sourceContext);
            }
        }
        return sourceContext.index << 4 | 0x3806;
    }

    public DataFactory(int n) {
        this.variant = n;
    }

    @Override
    public Object get() {
        switch (this.variant) {
            case 20: {
                return new FinalStage(0);
            }
            case 8: {
                return new BypassNode();
            }
        }
        return new SimpleStage(1);
    }

    @Override
    public Object get(Object object) {
        // Variant 7 returns the argument cast to String, 6 a player file's name, 13 the module's
        // send bus, 14 a two-stage composite over the dyn keys, 17 extended labels for a strip,
        // and 18 a routing and console page. Any other variant requires a Byte and returns a new
        // SysexMessage built from 26 and 33, whatever the byte holds.
        switch (this.variant) {
            case 7: {
                return (String)object;
            }
            case 6: {
                return ((IPlayerFile)object).getName();
            }
            case 13: {
                return ((ProcessorModule)object).sendBus;
            }
            case 14: {
                ParameterRestorer parameterRestorer = (ParameterRestorer)object;
                return new Stage.CompositeStage(new Stage[]{new MeterProcessor(parameterRestorer, "dyn", "dyn"), new ExcludingPreset(parameterRestorer, "dynMisc", new int[]{5}, new String[]{"dyn"})});
            }
            case 17: {
                return new ExtendedLabels((ChannelStrip)object);
            }
            case 18: {
                return new FilteredPage((ParameterRestorer)object, new String[]{"outputRouting", "console"}, new int[]{25});
            }
            default: {
                Byte by = (Byte)object;
                return new SysexMessage((byte) 26, (byte) 33);
            }
        }
    }

    public static Holder[] createMixChannels(int n) {
        // Builds n holders with codes 0 to n-1 and names Mix 1 to Mix n. For n of 2 this gives (0,
        // "Mix 1") and (1, "Mix 2"); n of zero or less gives an empty array.
        ArrayList<Holder> arrayList = new ArrayList<Holder>();
        int n2 = 1;
        while (n2 <= n) {
            arrayList.add(Holder.withCode(n2 - 1, DataFactory.concatWithNumber(n2, "Mix ")));
            ++n2;
        }
        return arrayList.toArray(new Holder[0]);
    }

    public static ArrayList listVisibleItems(Mixer mixer) {
        ArrayList<blob.mixers.Option> arrayList = new ArrayList<blob.mixers.Option>();
        for (blob.mixers.Option option : mixer.getOptions()) {
            // Options with selected set are left out, and the remaining ones keep the mixer's
            // order.
            if (option.selected) continue;
            arrayList.add(option);
        }
        return arrayList;
    }

    public static String findItemNameById(Mixer mixer, int n) {
        // Returns the label of the first option whose value equals n, or null when no option
        // matches.
        for (blob.mixers.Option option : mixer.getOptions()) {
            if (option.value != n) continue;
            return option.label;
        }
        return null;
    }

    public static String concatWithNumber(int n, String string) {
        // The text comes before the number, so (3, "Fader-") gives "Fader-3". Callers pass the
        // prefix as the second argument.
        return new StringBuilder(string).append(n).toString();
    }

    public static String appendDecoded(long l, StringBuilder builder, int n, int n2) {
        // Appends the decoded text of l and then the arithmetic sum of n and n2, not their digits
        // side by side. For n 1 and n2 2 it appends 3.
        builder.append(StringDecoder.decode(l));
        builder.append(n + n2);
        return builder.toString();
    }

    public static void throwIoException(Object object, String string) {
        // The catch receives the IOException just thrown and rethrows it unchanged through
        // sneakyThrow. The method therefore declares no throws clause, yet callers still see an
        // IOException whose message is the text followed by the object.
        try {
            String message = new StringBuilder(string).append(object).toString();
            throw new IOException(message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void throwIllegalArgument(String string, Object object, Object object2, Object object3) {
        // Always throws. The message joins the text and the three objects with no separators in
        // between.
        throw new IllegalArgumentException(new StringBuilder(string).append(object).append(object2).append(object3).toString());
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the throwable passes through
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
