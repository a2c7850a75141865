/*
 * Bundles many small callback implementations into one class. The kind fixed at construction picks
 * the branch in accept and get, while every other interface method behaves the same for all kinds.
 * One instance can therefore serve settings-key filtering, object mapping, index mapping, slider
 * labels, modulation rendering, panel building and effects-bank creation. The static helpers
 * ignore kind: they convert parameter values, write optional slots, build strings and raise
 * errors.
 */
package blob.effects16;

import blob.mixersetup.ConfigCallback;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.console5.ByteArrayCodec;
import blob.theme3.ControlFactory;
import blob.param.curve.FloatMapper;
import blob.param.curve.HasLabel;
import blob.devson.DevsonException;
import blob.dynamics10.DynamicsCore;
import blob.dynamics10.DynamicsEditor;
import blob.dynamics10.DynamicsPlugin;
import blob.dynamics10.SlowReleaseCompressor;
import blob.dynamics2.ParamKeys;
import blob.effects4.ExtendedFx;
import blob.effects4.FxBank;
import blob.effects4.FxProcessor;
import blob.equalizer7.EqualizerBase;
import blob.util2.Supplier;
import blob.messages4.SysexMessage;
import blob.modulation.Modulator;
import blob.modulation.SampleSource;
import blob.module.ProcessorModule;
import blob.module.SettingFilter;
import blob.nodetype.NodeType;
import blob.param4.Parameter2;
import blob.preset6.TimestampChunk;
import blob.routing13.SourceBuilder;
import blob.scroll.VerticalScrollPane;
import blob.session12.MixerSessionBase;
import blob.binding7.Slot;
import blob.textlabel.TextLabel;
import blob.tree.TreeNode;
import blob.screen.ActivityNavigator;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public final class EffectModelAdapter implements SettingFilter, Supplier.Mapper, SourceBuilder.IndexMapper, HasLabel, FloatMapper, AcknowledgePurchaseResponseListener, Modulator, Supplier.Combiner, FxBank.FxBankFactory, NodeType.Acceptor {
    // Selects which of the bundled implementations the methods run.
    public final int kind;

    public EffectModelAdapter(int i) {
        this.kind = i;
    }

    /**
     * Applies toLinear to the value and passes that result to denormalize; denormalize only ever
     * sees the converted value.
     */
    public static float convertValue(Float f, Parameter2 parameter2) {
        return parameter2.denormalize(parameter2.toLinear(f));
    }

    /**
     * A band without the slot (a cut or notch band has no gain) is left as it is, the way
     * DefaultBandHandler skips a missing frequency or Q.
     */
    public static void setFloatValue(Slot<Float> slot, float value, Object source) {
        if (slot != null) {
            slot.set(value, source);
        }
    }

    /**
     * Returns the builder rather than a string so callers can append more; builder(4, "ch", "/x")
     * holds "ch4/x".
     */
    public static StringBuilder builder(int i, String str, String str2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        sb.append(str2);
        return sb;
    }

    public static void fail(Object obj, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        throw new IllegalStateException(sb.toString());
    }

    /**
     * The catch block receives the DevsonException just thrown and hands it to sneakyThrow, which
     * rethrows it unchanged, so callers get that exception although the method declares none.
     */
    public static void failWith(String str, Object obj, Object obj2, Object obj3) {
        try {
            StringBuilder sb = new StringBuilder(str);
            sb.append(obj);
            sb.append(obj2);
            sb.append(obj3);
            throw new DevsonException(sb.toString());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns false, rejecting the key, when it starts with this kind's prefix, and true for every
     * other key; the tree node is never consulted.
     */
    @Override
    public boolean accept(String str, TreeNode treeNode) {
        boolean startsWith;
        switch (this.kind) {
            case 0:
                startsWith = str.startsWith(ByteArrayCodec.join("preamp", "filter"));
                break;
            case 1:
                startsWith = str.startsWith(ByteArrayCodec.join("grp", ParamKeys.GroupKeys.GROUP));
                break;
            default:
                startsWith = str.startsWith("gate.");
                break;
        }
        return !startsWith;
    }

    @Override
    public void advance(SampleSource sampleSource, boolean bl) {
    }

    /**
     * Scales linearly by 20, so 0.5 becomes 10 and a negative input stays negative.
     */
    @Override
    public float mapValue(float f) {
        return f * 20.0f;
    }

    /**
     * Kinds 3 and 9 build messages from the same two bytes. Kind 7 returns the argument itself,
     * and kinds 2, 14, 15 and the default cast it, so an argument of another type throws
     * ClassCastException.
     */
    @Override
    public Object get(Object obj) {
        switch (this.kind) {
            case 2:
                return new TimestampChunk((Byte) obj, 1);
            case 3:
                return new SysexMessage((byte) 2, (byte) 27);
            case 7:
                return (Slot) obj;
            case 9:
                return new SysexMessage((byte) 2, (byte) 27);
            case 10:
                return new SysexMessage((byte) 2, (byte) 32);
            case 14:
                return new DynamicsEditor((DynamicsPlugin) obj);
            case 15:
                return new DynamicsCore((DynamicsPlugin) obj, true);
            default:
                return new SlowReleaseCompressor((DynamicsPlugin) obj);
        }
    }

    @Override
    public boolean accepts(ProcessorModule processorModule) {
        return processorModule.enabled;
    }

    @Override
    public FxProcessor create(FxBank fxBank, int i, MixerSessionBase mixerSessionBase) {
        return new ExtendedFx(fxBank, i, mixerSessionBase);
    }

    /**
     * Spreads indices into pairs sixteen apart: i % 2 plus 16 for each completed pair, so indices
     * 0, 1, 2, 3 and 5 map to 0, 1, 16, 17 and 33.
     */
    @Override
    public int map(SourceBuilder.SourceContext sourceContext) {
        int i = sourceContext.index;
        return (i % 2) + ((i / 2) * 16);
    }

    @Override
    public Parameter2 getLabel() {
        Option[] options = {new Option("Tilt", 1000, 0), new Option("Maximizer", 1001, 1), new Option("AP 90", 1002, 2), new Option("AP 180", 1003, 3)};
        return new SteppedSlider("Model", options);
    }

    /**
     * The second argument is ignored. The pane gets its five labels and recomputes its layout
     * before it is added to the theme selector, whose callback also holds the pane.
     */
    @Override
    public Object combine(Object obj, Object obj2) {
        ActivityNavigator context = (ActivityNavigator) obj;
        VerticalScrollPane verticalScrollPane = new VerticalScrollPane(context);
        verticalScrollPane.addChild(new TextLabel(context, "Scroll me"));
        verticalScrollPane.addChild(new TextLabel(context, "Scroll me"));
        verticalScrollPane.addChild(new TextLabel(context, "Scroll me"));
        verticalScrollPane.addChild(new TextLabel(context, "Scroll me"));
        verticalScrollPane.addChild(new TextLabel(context, "Scroll me"));
        verticalScrollPane.updateLayout();
        ControlFactory.ThemeSelector panel = new ControlFactory.ThemeSelector(context, new ConfigCallback(5, verticalScrollPane)::accept);
        panel.addActor(verticalScrollPane);
        return panel;
    }

    /**
     * Reads eight values in a fixed order and consumes all of them even when dynamics is null, so
     * the source always advances by the same amount. The first two go to the input and send buses,
     * and the larger of the third and fourth goes to settings. The fifth and sixth are negated and
     * their minimum goes to state: 3 and 1 become -3 and -1, so -3 is stored. The last two are
     * discarded.
     */
    @Override
    public void render(ProcessorModule processorModule, SampleSource sampleSource) {
        float next = sampleSource.next();
        float next2 = sampleSource.next();
        float next3 = sampleSource.next();
        float next4 = sampleSource.next();
        float next5 = sampleSource.next() * -1.0f;
        float next6 = sampleSource.next() * -1.0f;
        sampleSource.next();
        sampleSource.next();
        processorModule.inputBus.setValue(next);
        processorModule.sendBus.setValue(next2);
        EqualizerBase equalizerBase = processorModule.dynamics;
        if (equalizerBase != null) {
            equalizerBase.settings.setValue(Math.max(next3, next4));
            equalizerBase.state.setValue(Math.min(next5, next6));
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
