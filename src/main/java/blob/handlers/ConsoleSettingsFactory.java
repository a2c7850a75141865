/*
 * Collects small factory and mapping callbacks for console models in one class, where the variant
 * field chooses what each switched method builds or returns. createParameter, both accept methods,
 * map, get() and get(Object) depend on variant. The remaining interface methods behave the same
 * for every variant. The static helpers bind channel parameters by key or build strings and
 * exceptions. The constructor taking LocalIoRouting ignores its argument and fixes variant at 10,
 * which sends every switched method to its fallback result.
 */
package blob.handlers;

import blob.buffer.ByteStream;
import blob.send.ChannelSend;
import blob.mixer27.Channel;
import blob.choices.Choices;
import blob.console5.ByteArrayCodec;
import blob.siseries.InstructionDecoder;
import blob.effects6.DelayReverb;
import blob.eq3.EqSource;
import blob.eq5.EqShelfPanel;
import blob.bindings3.FieldFactory;
import blob.util2.Action;
import blob.util2.Supplier;
import blob.effects4.FxProcessor;
import blob.dynamics2.ParamKeys;
import blob.labels.LabelProvider;
import blob.geom.Rect2;
import blob.mapping.ParameterSource;
import blob.messages4.SysexMessage;
import blob.digico.MeterManager;
import blob.mixersetup.MixConfigScreen;
import blob.module.LabelSource;
import blob.module.ProcessorModule;
import blob.module.SettingFilter;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.console8.FilteredPage;
import blob.param4.Parameter2;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.stages.EqCompositeStage;
import blob.presets11.ParameterRestorer;
import blob.routing6.LocalIoRouting;
import blob.cq.SendSyncProcessor;
import blob.binding7.Slot;
import blob.routing13.SourceBuilder;
import blob.nodes2.BasicStage;
import blob.nodes2.OtherStage;
import blob.strips4.ChannelStrip;
import blob.tree.TreeNode;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;

public final class ConsoleSettingsFactory implements SourceBuilder.IndexMapper, MeterManager.MeterMapper, FxProcessor.EffectFactory, Action.BiConsumer, Supplier.Mapper, Supplier, LabelSource, ParameterSource, SettingFilter, SendSyncProcessor.SendApplier {
    /**
     * Set once in a constructor and read only by the switched methods.
     */
    public final int variant;
    public ConsoleSettingsFactory(LocalIoRouting localIoRouting) {
        this.variant = 10;
    }

    @Override
    public Parameter2 createParameter() {
        // Variant 20 yields no parameter (null). Variants 21 and 22 build two- and three-option
        // sliders. Any other variant gets the seven-option clock-source slider with values 0 to 6.
        switch (this.variant) {
            case 20: {
                return null;
            }
            case 21: {
                return new SteppedSlider("Filter", new Option[]{Choices.option(3, 4), Choices.option(4, 6)});
            }
            case 22: {
                return new SteppedSlider("Mode", new Option[]{new Option("Mono", 0, 0), new Option("Stereo", 1, 1), new Option("M/S", 2, 2)});
            }
        }
        return new SteppedSlider("Clock source", new Option[]{new Option("Internal", 0, 0), new Option("AES50 A", 1, 1), new Option("AES50 B", 2, 2), new Option("AES50 C", 3, 3), new Option("AES/EBU", 4, 4), new Option("Exp card", 5, 5), new Option("Dante", 6, 6)});
    }

    @Override
    public void apply(ByteStream byteStream, ProcessorModule processorModule, SendSyncProcessor.SendFieldVisitor sendFieldVisitor) {
        // Reads eight short values in stream order; the fourth and sixth are skipped, and the
        // eighth is read inline as the second pan argument. Each read advances the stream, so the
        // order must stay as written. Shorts a, b, c, x, d, y, e, f lead to writePan(a, f),
        // writeSendMeter(b, c) and writeSendReturn(d, e).
        int v1 = byteStream.readShort();
        int v2 = byteStream.readShort();
        int v3 = byteStream.readShort();
        byteStream.readShort();
        int v4 = byteStream.readShort();
        byteStream.readShort();
        int v5 = byteStream.readShort();
        sendFieldVisitor.writePan(v1, byteStream.readShort(), processorModule);
        sendFieldVisitor.writeSendMeter(v2, v3, processorModule);
        sendFieldVisitor.writeSendReturn(v4, v5, processorModule);
    }

    @Override
    public void accept(Object object, Object object2) {
        // Variant 3 falls through its empty case and copies the strip's output-group range value
        // into the box config's paflCount. Every other variant installs the second argument as the
        // module's gate.
        switch (this.variant) {
            default: {
                ((ProcessorModule)object).setGate((EqualizerBase)object2);
                return;
            }
            case 3: 
        }
        AhnetBoxConfig ahnetBoxConfig = (AhnetBoxConfig)object;
        MixConfigScreen.Strip strip = (MixConfigScreen.Strip)object2;
        ahnetBoxConfig.paflCount = (Integer)strip.outputGroup.range.value;
    }

    @Override
    public int map(SourceBuilder.SourceContext sourceContext) {
        // Variant 0 delegates to RoutingTargets.busIndex. Others shift the source index left by
        // four and OR in 0x3002, so index 3 gives 0x30 | 0x3002 = 0x3032. For indexes up to 255,
        // the shifted bits stay clear of the constant's upper bits.
        switch (this.variant) {
            case 0: {
                return RoutingTargets.busIndex(sourceContext);
            }
        }
        return sourceContext.index << 4 | 0x3002;
    }

    @Override
    public ChannelSend mapChannel(ProcessorModule processorModule) {
        return processorModule.outputBus;
    }

    @Override
    public String getLabel3() {
        return ByteArrayCodec.join("levelData", -2, ParamKeys.LEVEL);
    }

    @Override
    public boolean accept(String string, TreeNode treeNode) {
        boolean bl;
        // Exactly one key per variant is rejected: variant 27 rejects the cfg source-select key,
        // and any other variant rejects the mix pan key. Every other string passes, because the
        // method returns the negation of the match.
        switch (this.variant) {
            default: {
                bl = string.equals(ByteArrayCodec.join(ParamKeys.MIX, ((ParamKeys.StereoKeys) null).PAN));
                break;
            }
            case 27: {
                bl = string.equals(ByteArrayCodec.join("cfg", ((ParamKeys.ChannelKeys) null).SRC_SEL));
            }
        }
        return !bl;
    }

    public ConsoleSettingsFactory(int n) {
        this.variant = n;
    }

    public static void bindSecondParam(Channel channel, Slot slot) {
        channel.bindTyped(ParamKeys.ON, slot);
    }

    @Override
    public Object get() {
        switch (this.variant) {
            // Variant 9 gives a new Rect2, variant 18 an OtherStage(1), and any other variant a
            // BasicStage(0). Each call creates a fresh object.
            case 9: {
                return new Rect2();
            }
            case 18: {
                return new OtherStage(1);
            }
        }
        return new BasicStage(0);
    }

    @Override
    public EqualizerModel create(EqSource eqSource) {
        return new EqShelfPanel(eqSource);
    }

    public static void bindFirstParam(Channel channel, Slot slot) {
        channel.bindTyped(ParamKeys.MODE, slot);
    }

    public static void bindFourthParam(Channel channel, Slot slot) {
        channel.bindTyped(((ParamKeys.AmmKeys) null).WEIGHT, slot);
    }

    public static DelayReverb.DelayParam createPercentParam(String string, FieldFactory fieldFactory) {
        DelayReverb.DelayParam delayParam = new DelayReverb.DelayParam(0.0f, 100.0f, 1.0f, " %", 0, string, 0.0f);
        // getClass throws NullPointerException when fieldFactory is null. The returned parameter
        // itself is built without using fieldFactory.
        fieldFactory.getClass();
        return delayParam;
    }

    @Override
    public Object get(Object object) {
        // The argument's required type depends on variant: a Byte in the default branch, a
        // ProcessorModule for 4 and 11, a ChannelStrip for 8 and 15, and a ParameterRestorer for
        // 12 and 16. Variant 16 falls through to the input-routing FilteredPage built with 24.
        switch (this.variant) {
            default: {
                Byte by = (Byte)object;
                // The cast rejects any argument that is not a Byte, but the byte's value does not
                // affect the result. Each call returns a new SysexMessage built from 26 and 39.
                return new SysexMessage((byte) 26, (byte) 39);
            }
            case 4: {
                return ((ProcessorModule)object).createSelection();
            }
            case 8: {
                return new InstructionDecoder((ChannelStrip)object);
            }
            case 11: {
                return ((ProcessorModule)object).inputBus;
            }
            case 12: {
                return new EqCompositeStage((ParameterRestorer)object);
            }
            case 15: {
                return new LabelProvider((ChannelStrip)object);
            }
            case 16: 
        }
        return new FilteredPage((ParameterRestorer)object, new String[]{"inputRouting"}, 24);
    }

    public static void bindThirdParam(Channel channel, Slot slot) {
        // Unlike the other three bind helpers, this one marks its binding hidden right after
        // binding the source key.
        channel.bindTyped(((ParamKeys.AmmKeys) null).SRC, slot).setHidden();
    }

    public static String appendAndBuild(StringBuilder builder, int n, String string) {
        // Appends to the caller's builder, so the builder keeps the added text after the call. A
        // builder holding "ch" with 3 and "L" returns "ch3L".
        builder.append(n);
        builder.append(string);
        return builder.toString();
    }

    public static void throwIndexOutOfBounds(int n, StringBuilder builder) {
        // Always throws. The message is the builder's current text followed by n, so "Index: " and
        // 7 give "Index: 7".
        builder.append(n);
        String message = builder.toString();
        throw new IndexOutOfBoundsException(message);
    }
}
