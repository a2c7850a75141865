package blob.layer;

import blob.binding7.Slot;
import blob.css.Stylesheet;
import blob.dial.LabeledKnob;
import blob.dynamics2.ParamKeys;
import blob.layout.TabContainer;
import blob.messages4.ShortValueMessage;
import blob.model.ContainerNode;
import blob.module.SettingFilter;
import blob.param.curve.HasLabel;
import blob.param.curve.TextLabel;
import blob.param4.Parameter2;
import blob.pref.PrefFactory;
import blob.pref.ValueHolder;
import blob.preset6.BlockBuilderA;
import blob.presets11.ParameterRestorer;
import blob.routing13.SourceBuilder;
import blob.screen.ActivityNavigator;
import blob.stages.GenericProcessor;
import blob.tree.TreeNode;
import blob.util2.Supplier;

import java.io.IOException;

/**
 * Shared helpers: log lines, joining of key paths and names, the slot bindings that bands and
 * tools hand to their data model, and the float preference built from a parameter's default.
 * An instance is one of a few small functions, chosen by kind: 7 builds the "Config" preset
 * stage of a channel, 8 a tab page, 9 tells a missing slot (true for null), 17 the knob shown
 * for a theme rule, 23 a link filter that keeps every setting, 25 the short value reply that ends
 * a relay router's handshake, 22 and 28 the CQ and Qu-5/6/7 routers' address-3 sync request
 * (its mask stands in no file: the empty form), 27 the source number of a mix or main bus module (its fixed index), 10 the
 * choices of the automix (AMM) mode.
 */
public class Log2 implements Supplier.Mapper, Supplier.Combiner, SettingFilter, SourceBuilder.IndexMapper, HasLabel {
    public final int kind;

    public Log2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get(Object value) {
        switch (kind) {
            case 7:
                return new GenericProcessor((ParameterRestorer) value, "config", "cfg");
            case 8:
                return new TabContainer.TabPageImpl((ActivityNavigator) value);
            case 9:
                return value == null;
            case 25:
                return new ShortValueMessage((Byte) value);
            case 22:
            case 28:
                return new BlockBuilderA((Byte) value, 2);
            default:
                throw new IllegalStateException("No mapping of kind " + kind);
        }
    }

    /**
     * Kind 27: the module's fixed index, the number resolveRoute gives such modules too.
     */
    @Override
    public int map(SourceBuilder.SourceContext context) {
        return context.module.channelState.initialIndex;
    }

    /**
     * Kind 10: the AMM mode choices. Mode 0 gives every channel a weight, any other mode a
     * per-channel mode and fader follow (see UiTask). The choice names stand in no file, so the
     * setting carries no choice list (null, as for an unbound key).
     */
    @Override
    public Parameter2 getLabel() {
        return null;
    }

    @Override
    public boolean accept(String name, TreeNode info) {
        return true;
    }

    /**
     * Kind 17: a knob styled by the rule, at the middle of a 0..1 range.
     */
    @Override
    public Object combine(Object navigator, Object rule) {
        LabeledKnob knob = new LabeledKnob((ActivityNavigator) navigator);
        knob.stateStyle = (Stylesheet.Rule) rule;
        knob.refreshVisuals();
        knob.bindModel(ValueHolder.createNumeric(0.5F, new TextLabel(0.0F, 1.0F, 0.1F, "Value")));
        return knob;
    }

    public static void log(String message) {
        System.out.println(message);
    }

    public static void warn(String message) {
        System.err.println("Warning: " + message);
    }

    public static void error(String message) {
        System.err.println("Error: " + message);
    }

    public static void fail(String message) {
        error(message);
    }

    public static void reportError(String message) {
        error(message);
    }

    public static void throwIoError(String message) throws IOException {
        throw new IOException(message);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String join(String first, String second) {
        return first + second;
    }

    public static String joinPath(String first, String second) {
        return first + second;
    }

    public static String combinePath(String first, String second) {
        return first + second;
    }

    public static String append(String first, String second) {
        return first + second;
    }

    public static String withSuffix(String first, String second) {
        return first + second;
    }

    public static String prefixed(String first, String second) {
        return first + second;
    }

    public static String format(String first, String second) {
        return first + second;
    }

    /**
     * A float preference whose fallback is the parameter's default value (getDefaultValue gives
     * it as a position in the range). A curve that the console's curve set leaves null gives a
     * preference without scope at 0, as scopedFloatPref's callers pass such curves (the delay
     * time of BaseEqualizerBuilder.createDelay).
     */
    public static Slot<Float> defaultFloatPref(PrefFactory factory, String key, Parameter2 param) {
        if (param == null) {
            return factory.scopedFloatPref(key, 0.0F, null);
        }
        return factory.scopedFloatPref(key, param.fromLinear(param.getDefaultValue()), param);
    }

    public static Slot<Float> createFloatPref(PrefFactory factory, String key, Parameter2 param) {
        return defaultFloatPref(factory, key, param);
    }

    // A band's slots are listed in its data model under the keys of ParamKeys.

    public static void bindEnabled(ContainerNode band, Slot slot) {
        band.bindTyped(ParamKeys.ON, slot);
    }

    public static void onSetEnabled(ContainerNode band, Slot slot) {
        bindEnabled(band, slot);
    }

    public static void setEnabled(ContainerNode band, Slot slot) {
        bindEnabled(band, slot);
    }

    public static void applyEnabled(ContainerNode band, Slot slot) {
        bindEnabled(band, slot);
    }

    public static void attach(ContainerNode band, Slot slot) {
        bindEnabled(band, slot);
    }

    public static void bindType(ContainerNode band, Slot slot) {
        band.bindTyped(ParamKeys.TYPE, slot);
    }

    public static void onSetType(ContainerNode band, Slot slot) {
        bindType(band, slot);
    }

    public static void setType(ContainerNode band, Slot slot) {
        bindType(band, slot);
    }

    public static void applyType(ContainerNode band, Slot slot) {
        bindType(band, slot);
    }

    public static void detach(ContainerNode band, Slot slot) {
        bindType(band, slot);
    }

    public static void bindGain(ContainerNode band, Slot slot) {
        band.bindTyped(ParamKeys.GAIN, slot);
    }

    public static void onSetGain(ContainerNode band, Slot slot) {
        bindGain(band, slot);
    }

    public static void bindFreq(ContainerNode band, Slot slot) {
        band.bindTyped(ParamKeys.FREQ, slot);
    }

    public static void onSetFreq(ContainerNode band, Slot slot) {
        bindFreq(band, slot);
    }

    public static void bindQ(ContainerNode band, Slot slot) {
        band.bindTyped(ParamKeys.Q, slot);
    }

    public static void onSetQ(ContainerNode band, Slot slot) {
        bindQ(band, slot);
    }
}
