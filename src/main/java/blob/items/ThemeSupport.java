/*
 * Collects small helpers: it reads preset assets, builds PresetEntry lists from an index asset,
 * deep-copies theme colors and formats or throws messages. An instance plays many functional
 * roles, where get, get(Object), accept and getLabel switch on mode to choose what they build or
 * test. The other interface methods ignore mode. loadIndex stores each entry's data path in name5,
 * which readData later opens, so the two are meant to be used in that order.
 */
package blob.items;

import blob.common2.CommonUtil;
import blob.choices.Choices;
import blob.util2.Action;
import blob.dynamics10.DynamicsPlugin;
import blob.dynamics10.FullDynamicsUnit;
import blob.stages.ExcludingPreset;
import blob.module.SettingFilter;
import blob.util2.Supplier;
import blob.devson.DevsonObject;
import blob.devson.Devson;
import blob.labels.DelegatingLayout;
import blob.labels.LabelProvider;
import blob.listing.Item;
import blob.listing.ItemFilter;
import blob.messages4.ExtendedValueMessage;
import blob.messages4.ShortValueMessage;
import blob.messages4.SysexMessage;
import blob.mixersetup.MixConfigScreen;
import blob.nodes3.MuteNode;
import blob.expr.NodeLabel;
import blob.d5.Holder;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.param.curve.HasLabel;
import blob.preset5.PresetEntry;
import blob.presets11.ParameterRestorer;
import blob.param.curve.FloatMapper;
import blob.strips4.ChannelStrip;
import blob.mixersettings.MixerSettings;
import blob.nodes2.CompositeNode;
import blob.nodes2.ShiftedStage;
import blob.file.FileUtils;
import blob.text.Strings;
import blob.tree.TreeNode;
import blob.annotation.Marker;
import blob.binding7.Slot;
import blob.dynamics2.ParamKeys;
import blob.model.DataModelNode;

import org.dranevik.data.paint.Color;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;
import org.dranevik.mixingstation.frontend.theme.parts.ButtonColors;
import org.dranevik.mixingstation.frontend.theme.parts.ButtonTheme;
import org.dranevik.mixingstation.frontend.theme.parts.SliderTheme;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A class that holds several operator implementations (Lambdas / method references)
 */
public final class ThemeSupport implements Supplier, Supplier.Mapper, SettingFilter,
        FloatMapper, ItemFilter, HasLabel, Action.BiConsumer, blob.observable.FilteredList.Filter {
    public final int mode;

    /**
     * The marker is not used; mode 8 makes get(Object) build a DelegatingLayout for a
     * ChannelStrip.
     */
    public ThemeSupport(Marker marker) {
        this.mode = 8;
    }

    public ThemeSupport(int mode) {
        this.mode = mode;
    }

    /** The name the preset stores read an entry's data by; see readData. */
    public static byte[] readFileBytes(PresetEntry entry) throws IOException {
        return readData(entry);
    }

    /**
     * Copies the asset named by entry.name5 one byte at a time through the buffer until read
     * returns -1. An empty asset gives an empty array. Try-with-resources closes the stream on
     * both success and IOException.
     */
    public static byte[] readData(PresetEntry entry) throws IOException {
        try(InputStream stream = new BufferedInputStream(CommonUtil.environment.openAsset(entry.name5))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while(true) {
                int read = stream.read();
                if(read == -1) {
                    return out.toByteArray();
                }
                out.write(read);
            }
        }
    }

    /**
     * Reads the whole index asset as text, parses it with Devson, then adds one PresetEntry to
     * list per object in the "items" array. The category goes into type, and "v" and "modelId"
     * fill version and slot. The data path is prefixed with the folder: folder "presets" and data
     * "a.bin" give name5 "presets/a.bin", so readData resolves it against the same folder.
     */
    public static void loadIndex(String folder, String file, int category, List list) throws IOException {
        Devson reader = new Devson();
        DevsonObject root;
        try(BufferedInputStream stream = new BufferedInputStream(CommonUtil.environment.openAsset(folder + "/" + file))) {
            String text = FileUtils.readStream(stream);
            root = reader.readReader(new StringReader(text));
        }
        for(DevsonObject item : root.getObjects("items", new DevsonObject[0])) {
            PresetEntry entry = new PresetEntry();
            entry.type = category;
            entry.name = item.getString("name", "");
            entry.version = item.getInt(0, "v");
            entry.slot = item.getInt(0, "modelId");
            entry.name5 = Strings.builder(folder, "/").append(item.getString("data", "")).toString();
            list.add(entry);
        }
    }

    /**
     * Binds the model choice of a node that switches between processors under the model key, as
     * BankStrips does for its banks, so the tree and presets reach it.
     */
    public static void configureRoute(DataModelNode node, Slot model) {
        node.bindTyped(ParamKeys.MODEL, model);
    }

    /**
     * Both the regular and the active colors go through copyButtonColors, so the copy gets new
     * Color objects rather than shared ones.
     */
    public static ButtonTheme copyButtonTheme(ButtonTheme theme) {
        return new ButtonTheme<>(copyButtonColors(theme.regular), copyButtonColors(theme.active));
    }

    public static SliderTheme copySliderTheme(SliderTheme theme) {
        // Each of the five slider colors is copied separately, and null fields stay null.
        return new SliderTheme<>(copyColor(theme.fixedBorder), copyColor(theme.fill), copyColor(theme.fillBorder),
                copyColor(theme.defaultLine), copyColor(theme.textColor));
    }

    public static ButtonColors copyButtonColors(ButtonColors colors) {
        return new ButtonColors<>(copyColor(colors.backgroundColor), copyColor(colors.textColor),
                copyColor(colors.borderColor));
    }

    /**
     * Takes Object so raw theme fields can be passed in; a non-Color value throws
     * ClassCastException.
     */
    public static Color copyColor(Object value) {
        Color color = (Color) value;
        // Null colors stay null. Only abgrValue is copied into the new Color.
        if(color == null) {
            return null;
        }
        Color copy = new Color();
        copy.abgrValue = color.abgrValue;
        return copy;
    }

    /**
     * Adds the given item and returns a fresh item that is not yet in the list. Chained calls
     * therefore append the previous item while creating the next one, and the last item returned
     * still has to be added by the caller.
     */
    public static NamedItem appendItem(ItemList list, NamedItem item, String name, String displayName, String key) {
        list.add(item);
        return new NamedItem(name, displayName, key);
    }

    public static String join(int value, String prefix, String suffix) {
        // The prefix comes first, then the number, then the suffix: join(5, "Ch ", "") gives "Ch
        // 5".
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    public static void throwWithValue(Object value, String message) {
        // The value is appended after the message: throwWithValue(3, "bad index ") throws with
        // "bad index 3".
        throw new IllegalStateException(new StringBuilder(message).append(value).toString());
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    @Override
    public final Object get() {
        // Mode 5 gives a MuteNode and mode 9 a CompositeNode. Every other mode gives
        // ShiftedStage(1); the default label written before case 9 does not change which case
        // matches.
        switch(mode) {
            case 5:
                return new MuteNode();
            default:
                return new ShiftedStage(1);
            case 9:
                return new CompositeNode();
        }
    }

    @Override
    public final Object get(Object alp) {
        // The argument is cast to whatever the mode's product needs, a ParameterRestorer,
        // ChannelStrip, Byte or DynamicsPlugin, and a mismatch throws ClassCastException. Modes
        // without a case build a FullDynamicsUnit.
        switch(mode) {
            case 6:
                return new ExcludingPreset((ParameterRestorer) alp, new String[]{"insertRoute", "insert"}, new int[]{17}, new String[0]);
            case 8:
                return new DelegatingLayout(new LabelProvider((ChannelStrip<?>) alp),  (ChannelStrip<?>) alp);
            case 21:
                return new ShortValueMessage((Byte) alp);
            case 23:
                return new ExtendedValueMessage((Byte) alp);
            case 24:
                return new NodeLabel((ChannelStrip<?>) alp);
            case 25:
                Byte index = (Byte) alp;
                // The message is built from the two fixed bytes, whatever Byte was passed.
                return new SysexMessage((byte) 4, (byte) 37);
            default:
                return new FullDynamicsUnit((DynamicsPlugin) alp);
        }
    }

    @Override
    public final boolean accept(String key, TreeNode node) {
        // Only the key prefix decides, and node is not consulted. Modes 17 and 18 drop keys such
        // as "dyn.threshold", and every other mode drops keys starting with "headamp.".
        switch(mode) {
            case 17:
                return !key.startsWith("dyn.");
            case 18:
                return !key.startsWith("dyn.");
            default:
                return !key.startsWith("headamp.");
        }
    }

    @Override
    public final float mapValue(float value) {
        // Adds a fixed 18 in every mode, so -18.0 maps to 0.0.
        return value + 18.0f;
    }

    @Override
    public final void accept(Object preset, Object instance) {
        // Copies the input and output groups' range values into the two FX send counts; a null
        // range value throws NullPointerException when unboxed.
        AhnetBoxConfig cfg = (AhnetBoxConfig) preset;
        MixConfigScreen.Strip strip = (MixConfigScreen.Strip) instance;
        cfg.monoFxSendCount = ((Integer) strip.inputGroup.range.value);
        cfg.stereoFxSendCount = ((Integer) strip.outputGroup.range.value);
    }

    @Override
    public final boolean accepts(int fileId, Object item) {
        // True only when the item's Holder code equals fileId; an item whose value isn't a Holder
        // throws ClassCastException.
        return ((Holder)((Item) item).value).code == fileId;
    }

    @Override
    public final boolean matches(Object offset) {
        return ((MixerSettings.SettingsState) offset).enabled;
    }

    @Override
    public final Parameter2 getLabel() {
        // Mode 26 builds a five-step "Filter" slider from Choices options. Every other mode builds
        // a three-step "Attack" slider whose options use the same number for both fields, 0 to 2.
        switch(mode) {
            case 26:
                Option[] options = new Option[]{
                    Choices.option(16, 0),
                    Choices.option(8, 1),
                    Choices.option(12, 2),
                    Choices.option(15, 3),
                    Choices.option(0, 4)
                };
                return new SteppedSlider("Filter", options);
            default:
                Option[] attackOptions = new Option[]{
                    new Option("Fast", 0, 0),
                    new Option("Medium", 1, 1),
                    new Option("Slow", 2, 2)
                };
                return new SteppedSlider("Attack", attackOptions);
        }
    }
}
