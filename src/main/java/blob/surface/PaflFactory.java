/*
 * Packs many small strategy objects into one class: it implements several callback and factory
 * interfaces, and the kind passed to the constructor chooses what the kind-dependent methods
 * return, filter or build. accept(String, TreeNode), get(Object), getLabel() and get() branch on
 * kind, while the other interface methods and the static helpers behave the same for every kind.
 * PaflStrip creates kind 0 when it builds its source-tap preference.
 */
package blob.surface;

import blob.anywhere.AnywhereScreen;
import blob.auxbus.AuxModule;
import blob.auxmonitor.AuxSourceNames;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.connection.MixerConnectionPanel;
import blob.param.curve.HasLabel;
import blob.devson.DevsonObject;
import blob.dynamics10.AutoLevelUnit;
import blob.dynamics10.DynamicsPlugin;
import blob.dynamics10.Saturation;
import blob.dynamics2.ParamKeys;
import blob.effects.quad.EffectBase;
import blob.ember.ChannelLabels;
import blob.file.FileAction;
import blob.listing.Item;
import blob.listing.ItemFilter;
import blob.util2.Action;
import blob.util2.Supplier;
import blob.stages.GainProcessor;
import blob.layout2.LayoutPanel;
import blob.layout4.PaddingLayout;
import blob.listeners.IntListener;
import blob.messages4.ShortCommandMessage;
import blob.messages4.SysexMessage;
import blob.mixersetup.MixConfigScreen;
import blob.mixer9.Element;
import blob.module.SettingFilter;
import blob.nodes2.ModeNode;
import blob.nodes2.PassStage;
import blob.presets11.ParameterRestorer;
import blob.routing13.SourceBuilder;
import blob.param4.Parameter2;
import blob.mixersettings.MixerSettings;
import blob.actions.ActionDescriptor;
import blob.stage.Stage;
import blob.strips4.ChannelStrip;
import blob.textlabel.TextLabel;
import blob.tree.TreeNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;

public final class PaflFactory
    implements HasLabel, Action.TriConsumer,
    Supplier, Supplier.Mapper,
    ItemFilter, IntListener, SettingFilter,
        FileAction, LayoutPanel.ItemCallback,
    Supplier.Combiner,
    SourceBuilder.IndexMapper {
    /**
     * A shared selector for every kind-dependent method; a given value matters only to the methods
     * that test it.
     */
    public final int kind;

    public PaflFactory(int i) {
        kind = i;
    }

    @Override
    public boolean accept(final String name,
                          final TreeNode c) {
        // Kind 12 keeps name and pan keys and any node whose inherited category is 18; kind 17
        // drops insert keys; kind 18 drops PEQ and GEQ keys; every other kind drops keys starting
        // with "dyn.".
        switch (kind) {
            case 12 -> {
                final var color = c.getCategoryInherited();
                return name.endsWith(ParamKeys.ChannelKeys.NAME.name)
                    || name.endsWith(ParamKeys.StereoKeys.PAN.name)
                    || color == 18;
            }
            case 17 -> {
                // The prefix is the insert key's string form followed by a dot.
                return !name.startsWith("" + ParamKeys.InsertKeys.INSERTS + ".");
            }
            case 18 -> {
                // PEQ, GEQ
                return !name.startsWith("peq") && !name.startsWith("geq");
            }
            default -> {
                return !name.startsWith("dyn.");
            }
        }
    }

    @Override
    public void onIntChanged(final int value) {
        switch (kind) {
            case 11 -> {
                int mode = MixerConnectionPanel.AccessModeSelector.defaultMode;
            }
            default -> {
                int zero = AnywhereScreen.ZERO;
            }
        }
    }

    @Override
    public void accept(final AhnetBoxConfig cfg, final EffectBase u,
                       final MixConfigScreen.Strip strip) {
        // Copies the effect's channel count onto the strip, then sizes the input group from the
        // mono mix count and the output group from the stereo mix count.
        strip.channelCount = u.getChannelCount();
        strip.inputGroup.configure(cfg.monoMixCount,
            strip.buildSendOptions());

        strip.outputGroup.configure(cfg.stereoMixCount,
            strip.buildReturnOptions());
    }

    @Override
    public void accept(final Element track) {
        // Starts all actions of every slot in the track; each slot must be an ActionDescriptor.
        for (var v : track.getSlots()) {
            ((ActionDescriptor) v).actions.startAll();
        }
    }

    @Override
    public void apply(final File file) throws IOException {
        // Writing an empty array through FileOutputStream creates the file, or truncates an
        // existing one to zero length.
        var data = new byte[0];
        try (var f = new FileOutputStream(file)) {
            f.write(data);
        }
    }

    @Override
    public Object get(final Object value) {
        // Kind 2 yields a Boolean that is true only when the object's mode string is "abs", with a
        // missing mode read as empty; kinds 6, 22, 23, 25 and 26 build their own objects, and
        // every other kind wraps a ChannelStrip in ChannelLabels.
        return switch (kind) {
            case 2 -> {
                yield "abs".equals(((DevsonObject) value).getString("mode", ""));
            }
            case 6 -> {
                yield new GainProcessor((ParameterRestorer) value, "headamp", null);
            }
            case 22 -> {
                var message = new ShortCommandMessage((Byte) value);
                // The length is set to 2 after construction.
                message.length = 2;
                yield message;
            }
            case 23 -> new SysexMessage((byte) 0x02, (byte) 0x24);
            case 25 -> new Saturation((DynamicsPlugin) value);
            case 26 -> new AutoLevelUnit((DynamicsPlugin) value);
            default -> {
                yield new ChannelLabels(
                    (ChannelStrip) value);
            }
        };
    }

    @Override
    public Parameter2 getLabel() {
        // Each kind returns a stepped slider with fixed options; kind 0 lists four PAFL source
        // taps valued 0 to 3, and any kind other than 0, 5 and 8 gives the Hard/Soft knee slider.
        return switch (kind) {
            case 0 -> {
                Option[] options = { new Option("Post Preamp", 0, 0),
                    new Option("Post PEQ", 1, 1),
                    new Option("Post Comp", 2, 2),
                    new Option("Post Delay", 3, 3) };
                yield new SteppedSlider("PAFL Source", options);
            }
            case 5 -> {
                Option[] options = { new Option("Peak", 0, 0),
                    new Option("RMS", 1, 1) };
                yield new SteppedSlider("Mode", options);
            }
            case 8 -> {
                // The values here are the mixer counts themselves, so 3 is not an option.
                Option[] options = { new Option("1", 1, 1),
                    new Option("2", 2, 2),
                    new Option("4", 4, 4) };
                yield new SteppedSlider("Mixers", options);
            }
            default -> {
                Option[] options = { new Option("Hard", 0, 0),
                    new Option("Soft", 1, 1) };
                yield new SteppedSlider("Knee", options);
            }
        };
    }

    @Override
    public boolean accepts(final int channel, final Object value) {
        // Matches when the item's settings state has the given channel index; the item's value
        // must be a MixerSettings.SettingsState.
        return ((MixerSettings.SettingsState) ((Item) value).value).index == channel;
    }

    @Override
    public Object get() {
        return switch (kind) {
            case 9 -> new ModeNode(0);
            case 3 -> new Stage.TouchEvent();
            default -> new PassStage(0);
        };
    }

    @Override
    public Object combine(final Object strip, final Object sourceNames) {
        return new AuxSourceNames((ChannelStrip) strip,
            (AuxModule) sourceNames);
    }

    @Override
    public int map(final SourceBuilder.SourceContext context) {
        int index = context.module.channelState.index;
        // Side 1 sets the top bit, e.g. index 5 becomes 0x80000005, which reads as a negative int;
        // other sides keep the plain index.
        if (context.side == 1)
            index |= 0x80000000;
        return index;
    }

    /**
     * Wraps the label in a padding layout with the given padding.
     */
    public static PaddingLayout createFader(final TextLabel strip, final float value) {
        var f = new PaddingLayout(strip);
        f.setPadding(value);
        return f;
    }

    /**
     * Always throws; the message joins both arguments with " for ".
     */
    public static void throwTimeout(final Object text, final Object buildException) throws TimeoutException {
        throw new TimeoutException(text + " for " + buildException);
    }

    public static void failNull(final String s1) {
        throw new NullPointerException(s1);
    }

    public static boolean isNotNull(final Object s1) {
        return null != s1;
    }
}
