/*
 * Multipurpose callback: the type fixed at construction picks the branch each interface method
 * takes, so one class acts as stage or vector supplier, label builder, index mapper, key filter
 * and page factory. For example, MixerRoutingModule passes type 0 to a TabContainer, and for type
 * 0 get(Object) builds an AltSection. Static string, byte-writing and exception helpers sit
 * alongside.
 */
package blob.mixer;

import blob.buffer.ByteStream;
import blob.console5.ByteArrayCodec;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ParamKeys;
import blob.equalizer7.EqualizerBase;
import blob.digico.MeterManager;
import blob.messages4.SysexMessage;
import blob.proxy.ModulationBank;
import blob.module.ProcessorModule;
import blob.module.SettingFilter;
import blob.crash2.AnrMonitor;
import blob.param.curve.FloatMapper;
import blob.param.curve.HasLabel;
import blob.param4.Parameter2;
import blob.geom.Vec2;
import blob.stages.FixedPreset;
import blob.channelview.ChannelRack;
import blob.presets11.ParameterRestorer;
import blob.handlers.RoutingTargets;
import blob.routing13.SourceBuilder;
import blob.routing6.LocalIoRouting;
import blob.screen.ActivityNavigator;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.send.ChannelSend;
import blob.slider.view.DualSlider;
import blob.slider.view.KnobWidget;
import blob.nodes2.ConfigurableStage;
import blob.nodes2.NoopStage;
import blob.strings.StringDecoder;
import blob.strips4.ChannelStrip;
import blob.sendindex.SendIndexResolver;
import blob.util2.Supplier;
import blob.tree.TreeNode;

public final class ModuleFactory implements Supplier.Mapper, SourceBuilder.IndexMapper, MeterManager.MeterMapper, FloatMapper, Supplier, ChannelRack.StripFactory, HasLabel, AnrMonitor.AnrListener, SettingFilter {
    public final int type;

    /**
     * Ignores its argument and fixes type 9, which matches no case here, so every switch takes its
     * default branch.
     */
    public ModuleFactory(LocalIoRouting localIoRouting) {
        this.type = 9;
    }

    @Override
    public final Object get() {
        // Type 7 is the Vec2 pool of Actor.serializers and type 14 gets its own stage; every other
        // type yields a NoopStage.
        switch (this.type) {
            case 7:
                return new Vec2(0f, 0f);
            case 14:
                return new ConfigurableStage(1);
            default:
                return new NoopStage(1);
        }
    }

    public ModuleFactory(int type) {
        this.type = type;
    }

    /**
     * Builds a fresh slider on each call: type 19 gets three waveform options, and every other
     * type gets the two samplerate options.
     */
    @Override
    public final Parameter2 getLabel() {
        switch (this.type) {
            case 19:
                return new SteppedSlider("Waveform", new Option[]{new Option("Sine", 0, 0), new Option("Pink Noise", 1, 1), new Option("White Noise", 2, 2)});
            default:
                return new SteppedSlider("Samplerate", new Option[]{new Option("48kHz", 0, 0), new Option("44.1kHz", 1, 1)});
        }
    }

    /**
     * Same for every type: always a new DualSlider.
     */
    @Override
    public final KnobWidget create(ActivityNavigator activityNavigator) {
        return new DualSlider(activityNavigator);
    }

    @Override
    public final int map(SourceBuilder.SourceContext sourceContext) {
        switch (this.type) {
            // Type 1 defers to RoutingTargets.groupIndex and skips the bit packing below.
            case 1:
                return RoutingTargets.groupIndex(sourceContext);
            default:
                // Evaluates as ((index * 2 + side) << 4) | 0x280a; index 1 with side 0 gives
                // 0x20 | 0x280a = 0x282a.
                return sourceContext.index * 2 + sourceContext.side << 4 | 0x280a;
        }
    }

    public final void invoke() {
    }

    @Override
    public final ChannelSend mapChannel(ProcessorModule processorModule) {
        return processorModule.inputBus;
    }

    /**
     * Computed as 20 × log10(value / 2048 + 1) in double precision and narrowed back to float.
     */
    @Override
    public final float mapValue(float value) {
        // value 0 gives 0 and 2048 about 6.02; -2048 gives -Infinity, and anything lower
        // NaN.
        return (float) (Math.log10((double) ((value / 2048.0f) + 1.0f)) * 20.0d);
    }

    /**
     * Returns false for keys to drop and ignores node: type 25 drops only the exact key that
     * ByteArrayCodec.join(MIX, LEVEL) returns. Type 26 drops every key starting with the joined
     * grp/dca prefix, and all other types drop every key starting with DELAY's name.
     */
    @Override
    public final boolean accept(String key, TreeNode node) {
        switch (this.type) {
            case 25:
                return !key.equals(ByteArrayCodec.join(ParamKeys.MIX, ParamKeys.LEVEL));
            case 26:
                return !key.startsWith(ByteArrayCodec.join("grp", "dca"));
            default:
                return !key.startsWith(ParamKeys.DELAY.name);
        }
    }

    /**
     * The argument's class depends on type, so a mismatch throws ClassCastException; types 6, 8
     * and 11 return objects read from the argument, and the rest build new ones.
     */
    @Override
    public final Object get(Object obj) {
        switch (this.type) {
            case 0:
                return new MixerRoutingModule.AltSection((ActivityNavigator) obj);
            case 6:
                return ((MuteGroups) obj).getSlots(2);
            case 8:
                return ((ProcessorModule) obj).rawMain;
            case 11: {
                EqualizerBase equalizer = ((ProcessorModule) obj).dynamics;
                // Falls back to ModulationBank.DEFAULT_SCALE instead of passing on missing dynamics.
                return equalizer != null ? equalizer.settings : ModulationBank.DEFAULT_SCALE;
            }
            case 12:
                return new FixedPreset((ParameterRestorer) obj, "name", "cfg");
            case 17:
                return new SysexMessage((byte) 29, (byte) 33);
            case 18:
                return new SysexMessage((byte) 4, (byte) 37);
            case 20:
                return new SendIndexResolver((ChannelStrip) obj, 1);
            default:
                return new SysexMessage((byte) 4, (byte) 36);
        }
    }

    /**
     * Decimal int followed by str; 3 and "ab" give "3ab", and a null str yields "3null".
     */
    public static String concatIntString(int i, String str) {
        return i + str;
    }

    public static String appendLongAndInt(long value, StringBuilder sb, int i) {
        sb.append(StringDecoder.decode(value));
        sb.append(i);
        return sb.toString();
    }

    /**
     * A null first argument throws NullPointerException from the StringBuilder constructor, while
     * null later arguments append "null".
     */
    public static String concatStrings(String str, String str2, String str3) {
        return new StringBuilder(str).append(str2).append(str3).toString();
    }

    public static String appendIntAndLong(StringBuilder sb, int i, long value) {
        sb.append(i);
        sb.append(StringDecoder.decode(value));
        return sb.toString();
    }

    /**
     * Write order is fixed: the whole bytes array goes through writeCount, then fill runs with
     * fieldByte and count, then endByte; a null array throws before anything is written.
     */
    public static void writeBytes(ByteStream byteStream, byte[] bytes, int count, byte fieldByte, byte endByte) {
        byteStream.writeCount(bytes, bytes.length);
        byteStream.fill(fieldByte, count);
        byteStream.writeByte(endByte);
    }

    /**
     * Wraps every throwable, unchecked ones included, in a new RuntimeException, so it never
     * returns normally.
     */
    public static void rethrow(Throwable throwable) {
        throw new RuntimeException(throwable);
    }

    @Override
    public final void onAnr() {
    }
}
