/*
 * Bundles many small callbacks behind one class: the kind chosen at construction selects which
 * branch of the get, getLabel, combine and accepts methods runs, so each instance serves as a
 * mapper, supplier, label source or filter for one purpose. Several methods, such as create,
 * handle, matches and escape, ignore kind entirely. Static helpers follow for cycling a selection
 * through enabled layers, integer scaling with a floor, chaining LED images, validators, labels
 * and a gain-curve mesh.
 */
package blob.fxpanel;

import blob.mixersetup.MixConfigScreen;
import blob.mixer15.SendTrack;
import blob.batch.QuadBatch;
import blob.batch.VertexBatch;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.messages4.SysexMessage;
import blob.messages4.ParamMessage;
import blob.base.EntryCache;
import blob.param4.Parameter2;
import blob.effects.quad.EffectBase;
import blob.tree.TreeNode;
import blob.equalizer3.BandSetImpl;
import blob.listing.Item;
import blob.listing.ItemFilter;
import blob.util2.Action;
import blob.util2.Supplier;
import blob.yx.ImageActor;
import blob.menu2.MenuModel;
import blob.param.curve.HasLabel;
import blob.layer3.Layer;
import blob.layer3.LayerHost;
import blob.meter4.LevelIndicatorGroup;
import blob.layer.Mesh;
import blob.layer.TextureRegion;
import blob.model.DataModelLeaf;
import blob.model.RootNode;
import blob.module.ProcessorModule;
import blob.provider3.Provider;
import blob.screen.ActivityNavigator;
import blob.d5.Holder;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.observable.FilteredList;
import com.badlogic.gdx.utils.GdxRuntimeException;
import blob.dynamics2.ParamKeys;
import blob.console5.ByteArrayCodec;
import blob.usbplayer2.UsbPlayer;
import blob.routing24.Router;
import blob.presets11.ParameterRestorer;
import blob.stages.RoutableProcessor;
import blob.proxy.ModulationBank;
import blob.module.SettingFilter;
import blob.routing13.SignalSource;
import blob.nodes2.SizedStage;
import blob.stroke.Stroke;
import blob.css.Stylesheet;
import blob.text.Strings;
import blob.validate.BooleanField;
import blob.validate.MaxLengthValidator;
import blob.validate.Validator;
import blob.network6.UrlEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;
import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

public final class EffectDispatcher implements ItemFilter, Supplier.Mapper, Action.TriConsumer, HasLabel,
        FilteredList.Filter, SettingFilter, Router.Factory, Supplier.Combiner, UrlEncoder.Escaper, Supplier,
        RootNode.NodeAction {
    /**
     * Selects the branch taken by every switch below; being final, it is fixed for the life of the
     * instance.
     */
    public final int kind;

    public EffectDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get(Object param) {
        return switch (kind) {
            case 5 -> {
                var banks = (ProcessorModule) param;
                yield new BandSetImpl(banks.eq2);
            }
            case 9 -> {
                var banks = (ProcessorModule) param;
                yield banks.eq1;
            }
            case 10 -> {
                var banks = (ProcessorModule) param;
                // A module without a gate falls back to the shared default scale, so this branch
                // never dereferences a missing gate.
                yield (banks.gate != null) ? banks.gate.settings : ModulationBank.DEFAULT_SCALE;
            }
            case 12 -> new RoutableProcessor((ParameterRestorer) param, "delay", null);
            case 20 -> {
                Byte value = (Byte) param;
                yield new SysexMessage((byte) 4, (byte) 39);
            }
            default -> new ParamMessage((Byte) param);
        };
    }

    @Override
    public boolean accept(String param, TreeNode entry) {
        return switch (kind) {
            case 25 -> !param.equals(ByteArrayCodec.join(ParamKeys.MIX, ParamKeys.StereoKeys.RAW_ON));
            default -> !param.equals(ByteArrayCodec.join(ParamKeys.MIX, ParamKeys.StereoKeys.RAW_ON));
        };
    }

    @Override
    public void accept(AhnetBoxConfig param, EffectBase param2, MixConfigScreen.Strip param3) {
        param3.channelCount = param2.getMatrixCount();
        param3.inputGroup.configure(param.monoMatrixCount, param3.buildSendOptions());
        param3.outputGroup.configure(param.stereoMatrixCount, param3.buildReturnOptions());
    }

    @Override
    public VertexBatch create(Router router) {
        // The two size arguments are written as products: 5,000 × 5 = 25,000 and 5,000 × 10 =
        // 50,000.
        return new QuadBatch(router, 5_000 * 5, 5_000 * 10);
    }

    @Override
    public void handle(DataModelLeaf value, int z) {
        value.lockUpdates(z);
    }

    @Override
    public Object get() {
        return switch (kind) {
            case 13 -> new SizedStage(0);
            default -> {
                EntryCache cache = new EntryCache();
                cache.entries = new HashMap<>();
                yield cache;
            }
        };
    }

    @Override
    public boolean accepts(int type, Object item) {
        Item entry = (Item) item;
        return switch (kind) {
            case 3 -> ((Holder) entry.value).code == type;
            default -> ((Holder) entry.value).code == type;
        };
    }

    @Override
    public Parameter2 getLabel() {
        return switch (kind) {
            case 8 -> {
                Option[] options = Option.fromLabels(new String[]{"Stereo", "Cross", "Mono"});
                yield new SteppedSlider("Mode", options);
            }
            default -> {
                Option[] options = {new Option("PEQ / FBA", 1, 1), new Option("GEQ", 0, 0)};
                yield new SteppedSlider("Model", options);
            }
        };
    }

    @Override
    public boolean matches(Object param) {
        return UsbPlayer.isVisibleFile((IPlayerFile.WrappedPlayerFile) param);
    }

    @Override
    public Object combine(Object param, Object param2) {
        return switch (kind) {
            case 19 -> {
                SendTrack assignment = (SendTrack) param;
                ProcessorModule module = (ProcessorModule) param2;
                // Returns false whenever the send has no target (a negative tap, for which
                // filterSends passes no module); otherwise the module's active flag decides.
                yield assignment.index < 0 ? Boolean.FALSE : Boolean.valueOf(module.enabled);
            }
            default -> throw new IllegalStateException();
        };
    }

    @Override
    public String escape(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "utf-8");
    }

    /**
     * Moves the selection to the next enabled layer, wrapping from the last channel to 0, and
     * stops either at an enabled layer or on returning to the current index, which is then set
     * again. Example: 4 channels, current 2, only layer 0 enabled: 3 is disabled, 4 wraps to 0,
     * and 0 is enabled, so 0 is set. The layer list must hold at least getMaxChannels entries, or
     * get throws.
     */
    public static void selectNextEnabled(LayerHost host, Slot targetSelector, Callback exclusiveControl) {
        List<Layer> sources = host.getLayers();
        int current = (Integer) targetSelector.get();
        final int total = host.getMaxChannels();
        int next = current + 1;
        while (next != current) {
            // continue lets the reset index be tested on the next pass instead of being
            // incremented past.
            if (next > total - 1) {
                next = 0;
                continue;
            }
            if (sources.get(next).getState().enabled) {
                break;
            }
            next++;
        }
        targetSelector.set(next, exclusiveControl);
    }

    /**
     * Mirrors selectNextEnabled in the opposite direction, wrapping below 0 to getMaxChannels() -
     * 1. Example: 4 channels, current 0, only layer 2 enabled: -1 wraps to 3, 3 is disabled, and 2
     * is enabled, so 2 is set.
     */
    public static void selectPreviousEnabled(LayerHost host, Slot sel, Callback lock) {
        List<Layer> sources = host.getLayers();
        int current = (Integer) sel.get();

        int next = current - 1;
        while (next != current) {
            if (next < 0) {
                next = host.getMaxChannels() - 1;
                continue;
            }
            if (sources.get(next).getState().enabled) {
                break;
            }
            next--;
        }
        sel.set(next, lock);
    }

    /**
     * Multiplies, divides with truncation toward zero, adds the offset, then raises the result to
     * at least min. Example: input 7, scale 3, den 2, off 1, min 5 gives 21 / 2 = 10, then 11. A
     * den of 0 throws ArithmeticException, and input * scale can overflow int before the division.
     */
    public static int scaleClamped(int input, int scale, int den, int off, int min) {
        return Math.max(input * scale / den + off, min);
    }

    public static String channelLabel(int sourceNumber) {
        return Strings.concatWithNumber(sourceNumber, "#chName/2/");
    }

    /**
     * Converts the stroke to a mesh and rewrites its texture coordinates from the vertex y values:
     * each interleaved (x, y) pair gets u = 1 - y / range and a fixed v of 0.17. Example: with
     * range 40, y = 10 gives u = 0.75. texCoords must be at least as long as vertices; a range of
     * 0 yields infinite or NaN u.
     */
    public static Mesh fillGainCurve(Stroke s, TextureRegion tex, float range) {
        Mesh mesh = s.toMesh(tex);
        float[] texCoords = mesh.textureCoords;
        float[] positions = mesh.vertices;

        for (int i = 0; i < positions.length; i += 2) {
            int next = i + 1;
            texCoords[i] = (1.0F - (positions[next] + 0.0F) / range) * 1.0F;
            texCoords[next] = 0.17F;
        }
        return mesh;
    }

    /**
     * Appends two sources to the raw list in order, first then second.
     */
    public static void addPair(int firstId, int secondId, String firstName, String secondName,
            ArrayList targetList) {
        targetList.add(new SignalSource(firstId, firstName));
        targetList.add(new SignalSource(secondId, secondName));
    }

    /**
     * Returns two validators in this order: a boolean field created with false, then a maximum
     * length taken from the menu model's count.
     */
    public static Validator[] createValidators(MenuModel stringLength) {
        return new Validator[]{new BooleanField(false), new MaxLengthValidator(stringLength.getCount())};
    }

    /**
     * Pluralises by appending a plain s, so Channel becomes Channels; no other plural rule
     * applies.
     */
    public static String pluralTypeName(MenuModel menuItem) {
        return menuItem.getTypeName().concat("s");
    }

    /**
     * Always throws. The message is the command text followed directly by the number with no
     * separator, so "Bad type " and 7 give "Bad type 7".
     */
    public static void throwError(int expectedType, String commandMessage) {
        String message = new StringBuilder(commandMessage).append(expectedType).toString();
        throw new GdxRuntimeException(message);
    }

    /**
     * Styles button, registers stateHolder in the group, and returns a new actor that is neither
     * styled nor registered here; callers chain the returned actor as the next button, as
     * WingReverbEffect does.
     */
    public static ImageActor createLed(ImageActor button, String ledStyle,
            LevelIndicatorGroup ledGroup, ImageActor stateHolder, ActivityNavigator navigator) {
        button.setImagePath(ledStyle);
        ledGroup.addEntry(stateHolder);
        return new ImageActor(navigator);
    }
}
