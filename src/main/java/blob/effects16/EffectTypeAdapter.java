/*
 * Packs many callback implementations into one class. The kind fixed at construction picks the
 * branch in accept, map and get, and every other interface method acts the same for all kinds. The
 * static helpers ignore kind. One filters a processor's mixer options by connection state, and one
 * pads a list so an indexed item lands at its own index. Others build keys, packed indices and
 * strings, or store a value under a config key.
 */
package blob.effects16;

import blob.strips4.ChannelStrip;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.console5.ByteArrayCodec;
import blob.config.ConfigStore;
import blob.ju.MixTarget;
import blob.ju.MixerConnection;
import blob.theme3.ControlFactory;
import blob.param.curve.HasLabel;
import blob.discovery.DeviceInfo;
import blob.dynamics10.CompressorLimiter;
import blob.dynamics10.DynamicsPlugin;
import blob.dynamics10.GateProcessor;
import blob.dynamics10.TransientModule;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBank;
import blob.effects4.FxProcessor;
import blob.util2.Supplier;
import blob.xc.Combinable;
import blob.xc.Indexed;
import blob.messages4.RawDataMessage;
import blob.messages4.SysexMessage;
import blob.processor2.MixerOption;
import blob.processor2.MixerProcessor;
import blob.modulation.Modulator;
import blob.modulation.SampleSource;
import blob.module.ProcessorModule;
import blob.module.SettingFilter;
import blob.nodetype.NodeType;
import blob.observable.FilteredList;
import blob.param4.Parameter2;
import blob.recorder2.UsbRecorder;
import blob.batch.TimeParticleBatch;
import blob.batch.VertexBatch;
import blob.routing24.Router;
import blob.routing13.SourceBuilder;
import blob.scroll.ScrollPane;
import blob.session12.MixerSessionBase;
import blob.binding7.Slot;
import blob.css.Stylesheet;
import blob.tree.TreeNode;
import blob.screen.ActivityNavigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EffectTypeAdapter implements SettingFilter, Supplier.Mapper, SourceBuilder.IndexMapper, FilteredList.Filter, Router.Factory, HasLabel, Modulator, Supplier.Combiner, FxBank.FxBankFactory, NodeType.Acceptor {
    // Selects which of the bundled implementations the methods run.
    public final int kind;

    public EffectTypeAdapter(int i) {
        this.kind = i;
    }

    // An option that is valid for the empty key clears the whole result.
    public static ArrayList filterList(MixerProcessor mixerProcessor, MixerConnection mixerConnection) {
        // Both branches work on a copy of the items, so the processor's list is not modified here.
        // A valid connection keeps only options that accept its first target; otherwise only
        // enabled options are kept.
        List items = mixerProcessor.getItems();
        if (mixerConnection.valid) {
            MixTarget mixTarget = mixerConnection.targets.get(0);
            ArrayList arrayList = new ArrayList(items);
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                if (!((MixerOption) it.next()).accepts(mixTarget)) {
                    it.remove();
                }
            }
            for (Object obj : arrayList) {
                if (((MixerOption) obj).isValid("")) {
                    return new ArrayList();
                }
            }
            return arrayList;
        }
        ArrayList arrayList2 = new ArrayList(items);
        Iterator it2 = arrayList2.iterator();
        while (it2.hasNext()) {
            if (!((MixerOption) it2.next()).isEnabled()) {
                it2.remove();
            }
        }
        for (Object obj2 : arrayList2) {
            if (((MixerOption) obj2).isValid("")) {
                return new ArrayList();
            }
        }
        return arrayList2;
    }

    /**
     * Pads the list with combinable.empty() fillers until index fits, then stores the item there.
     * With size 3 and index 5 the gap is 5 - 3 + 1 = 3, so three fillers make the size 6 and slot
     * 5 is set. A gap over 200 returns at once, storing nothing and leaving the list unchanged.
     */
    public static void putAt(Indexed indexed, Combinable combinable, List list) {
        int index = indexed.getIndex();
        int size = list.size();
        if (index >= size) {
            // size is reused from here on as the number of fillers to add.
            size = (index - size) + 1;
            if (size > 200) {
                return;
            }
            for (int i2 = 0; i2 < size; i2++) {
                list.add(combinable.empty());
            }
        }
        list.set(index, indexed);
    }

    /**
     * pairKey(3, 7) gives "3/7".
     */
    public static String pairKey(int i, int i2) {
        return i + "/" + i2;
    }

    /**
     * Keeps the low 8 bits of each argument, puts i in bits 8 to 15 and i2 in bits 0 to 7, and
     * always sets bit 24. packIndex(3, 5) is 16777216 + 768 + 5 = 16777989, and an i of 259 wraps
     * to 3.
     */
    public static int packIndex(int i, int i2) {
        return ((i & 255) << 8) | 16777216 | (i2 & 255);
    }

    /**
     * str2 sits between the two numbers: concat("a", 1, 2, "-") gives "a1-2".
     */
    public static String concat(String str, int i, int i2, String str2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        sb.append(str2);
        sb.append(i2);
        return sb.toString();
    }

    /**
     * The slot receives the key that ConfigStore derives from str, not str itself.
     */
    public static void putByKey(String str, Slot slot, Object obj) {
        slot.set(ConfigStore.keyFor(str), obj);
    }

    /**
     * Kinds 0 and 1 reject only their exact joined key. Every other kind rejects any key beginning
     * with peq or geq and accepts the rest.
     */
    @Override
    public boolean accept(String str, TreeNode treeNode) {
        boolean equals;
        switch (this.kind) {
            case 0:
                equals = str.equals(ByteArrayCodec.join("preamp", ParamKeys.PolarityKeys.TRIM));
                break;
            case 1:
                equals = str.equals(ByteArrayCodec.join(ParamKeys.MIX, ParamKeys.StereoKeys.ON));
                break;
            default:
                return !str.startsWith("peq") && !str.startsWith("geq");
        }
        return !equals;
    }

    /**
     * Every kind but 5 shifts the index by the channel target's offset, so offset 8 and index 2
     * give 10.
     */
    @Override
    public int map(SourceBuilder.SourceContext sourceContext) {
        switch (this.kind) {
            case 5:
                return sourceContext.index;
            default:
                return sourceContext.module.channelState.target.offset + sourceContext.index;
        }
    }

    /**
     * Kind 7 unwraps a scroll-pane entry to its actor. The default, reached by every unlisted
     * kind, casts the argument to a ChannelStrip and wraps it in a DeviceInfo.
     */
    @Override
    public Object get(Object obj) {
        switch (this.kind) {
            case 2:
                return new RawDataMessage((Byte) obj);
            case 7:
                return ((ScrollPane.ChildEntry) obj).actor;
            case 8:
                return new SysexMessage((byte) 4, (byte) 34);
            case 9:
                return new SysexMessage((byte) 26, (byte) 32);
            case 14:
                return new TransientModule((DynamicsPlugin) obj);
            case 15:
                return new CompressorLimiter((DynamicsPlugin) obj);
            case 16:
                return new GateProcessor((DynamicsPlugin) obj);
            default:
                return new DeviceInfo((ChannelStrip) obj);
        }
    }

    @Override
    public void advance(SampleSource sampleSource, boolean bl) {
    }

    @Override
    public boolean accepts(ProcessorModule processorModule) {
        return processorModule.enabled;
    }

    @Override
    public FxProcessor create(FxBank fxBank, int i, MixerSessionBase mixerSessionBase) {
        return new FxProcessor(fxBank, i, mixerSessionBase);
    }

    @Override
    public VertexBatch create(Router router) {
        return new TimeParticleBatch(router);
    }

    /**
     * Consumes only two values from the source, one for the input bus and one for the send bus.
     */
    @Override
    public void render(ProcessorModule processorModule, SampleSource sampleSource) {
        float next = sampleSource.next();
        float next2 = sampleSource.next();
        processorModule.inputBus.setValue(next);
        processorModule.sendBus.setValue(next2);
    }

    @Override
    public Parameter2 getLabel() {
        Option[] options = {new Option("Fast", 0, 0), new Option("Medium", 1, 1), new Option("Slow", 2, 2)};
        return new SteppedSlider("Release", options);
    }

    @Override
    public boolean matches(Object obj) {
        return UsbRecorder.hasPositiveValue((Slot) obj);
    }

    /**
     * The style argument is 1 when the rule has a button selector and 0 otherwise.
     */
    @Override
    public Object combine(Object obj, Object obj2) {
        ActivityNavigator context = (ActivityNavigator) obj;
        Stylesheet.Rule rule = (Stylesheet.Rule) obj2;
        return ControlFactory.createButton(context, rule, rule.hasSelector("button") ? 1 : 0);
    }
}
