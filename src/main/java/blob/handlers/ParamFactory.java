/*
 * Bundles several unrelated callbacks in one class. Only the no-argument get, get(Object), map,
 * accept(String, TreeNode) and getLabel branch on kind. The two-argument accept, escape, handle,
 * combine, onIndexChanged and onIntChanged behave the same for every kind. Any kind not matched in
 * a switch falls through to that method's trailing default. Static helpers for validating text,
 * building strings and creating billing results sit at the end.
 */
package blob.handlers;

import blob.equalizer7.EqualizerBase;
import blob.mixersetup.MixConfigScreen;
import blob.console5.ByteArrayCodec;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ParamKeys;
import blob.theme3.ControlFactory;
import blob.util2.Action;
import blob.util2.Supplier;
import blob.listeners.IntListener;
import blob.proxy.ModulationBank;
import blob.screen.ActivityNavigator;
import blob.model.DataModelLeaf;
import blob.model.RootNode;
import blob.xa0.EventPoster;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.HasLabel;
import blob.param4.Parameter2;
import blob.module.ProcessorModule;
import blob.module.SettingFilter;
import blob.stages.MixerProcessor;
import blob.recorder2.UsbRecorder;
import blob.presets11.ParameterRestorer;
import blob.layers.SendSetupPage;
import blob.routing13.SourceBuilder;
import blob.slider.listener.IndexListener;
import blob.nodes2.PooledGroup;
import blob.nodes2.TerminalStage;
import blob.css.Stylesheet;
import blob.messages4.BankDumpMessage;
import blob.messages4.SysexMessage;
import blob.network6.UrlEncoder;
import blob.tree.TreeNode;
import blob.validate.Validator;

import com.android.billingclient.api.BillingResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.gld.network.ahnet.AhnetBoxConfig;
import org.dranevik.mixingstation.core.data.console.player.IPlayerFile;

/** Shared implementation of several callbacks; {@code kind} selects the behaviour of each one. */
public final class ParamFactory implements SourceBuilder.IndexMapper, Action.BiConsumer, Supplier.Mapper, IntListener, IndexListener, HasLabel, UrlEncoder.Escaper, Supplier.Combiner, SettingFilter, RootNode.NodeAction, Supplier {
    /**
     * Set once by a constructor. The values matched are: 13 in get(); 6, 7, 9, 10, 11, 15, 17, 18
     * and 24 in get(Object); 0 and 8 in map; 22 in accept; and 19 in getLabel.
     */
    public final int kind;

    public ParamFactory(int kind) {
        super();
        this.kind = kind;
    }

    /**
     * The second argument is discarded.
     */
    public ParamFactory(int kind, Object unused) {
        super();
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Kind 13 yields TerminalStage(1), and every other kind yields a PooledGroup; each call
        // builds a new object.
        switch(this.kind) {
            case 13: {
                return new TerminalStage(1);
            }
        }

        return new PooledGroup();
    }

    @Override
    public final void accept(Object first, Object second) {
        // Casts throw ClassCastException unless the pair is a config and a strip.
        AhnetBoxConfig config = (AhnetBoxConfig)first;
        MixConfigScreen.Strip strip = (MixConfigScreen.Strip)second;
        // The range values must be Integers, or the cast fails; the mono count comes from the
        // input group and the stereo count from the output group.
        config.monoMatrixCount = ((Integer)strip.inputGroup.range.value);
        config.stereoMatrixCount = ((Integer)strip.outputGroup.range.value);
    }

    @Override
    public final void onIntChanged(int value) {
        // Only reads the layout constant; the result is not used.
        int zero = SendSetupPage.SetupLayout.zero;
    }

    @Override
    public final String escape(String text) throws UnsupportedEncodingException {
        // URLEncoder writes spaces as plus signs, and the replace turns them into %20. A literal
        // plus is already %2B by then, so "a b+c" becomes "a%20b%2Bc".
        return URLEncoder.encode(text, "utf-8").replace("+", "%20");
    }

    @Override
    public final void handle(DataModelLeaf leaf, int value) {
        // Forwards the value unchanged and ignores kind.
        leaf.unlockUpdates(value);
    }

    @Override
    public final Object get(Object value) {
        // Kinds 7 and 9 both return eq1. Kinds 17, 18 and 24 ignore the value and return a new
        // message.
        switch(this.kind) {
            case 6: {
                return ((MuteGroups)value).dcaSlots;
            }
            case 7: {
                return ((ProcessorModule)value).eq1;
            }
            case 9: {
                return ((ProcessorModule)value).eq1;
            }
            case 10: {
                EqualizerBase gate = ((ProcessorModule)value).gate;
                // A module without a gate yields the shared default scale.
                return gate == null ? ModulationBank.DEFAULT_SCALE : gate.state;
            }
            case 11: {
                return new MixerProcessor(((ParameterRestorer)value), "routing", null);
            }
            case 15: {
                return ((IPlayerFile.WrappedPlayerFile)value).provider;
            }
            case 17: {
                return new SysexMessage((byte)2, (byte)36);
            }
            case 18: {
                return new SysexMessage((byte)4, (byte)41);
            }
            case 24: {
                return new SysexMessage((byte)2, (byte)23);
            }
        }

        // Unlisted kinds require a Byte value; anything else throws ClassCastException.
        return new BankDumpMessage(((Byte)value));
    }

    @Override
    public final Object combine(Object first, Object second) {
        // Casts both arguments and always passes 0 as the third argument.
        return ControlFactory.createButton(((ActivityNavigator)first), ((Stylesheet.Rule)second), 0);
    }

    @Override
    public final int map(SourceBuilder.SourceContext context) {
        switch(this.kind) {
            case 0: {
                // Example: index 3 and side 1 give 5.
                return context.index + context.side + 1;
            }
            case 8: {
                // Example: index 3 gives 48 | 9218 = 9266, because those bits do not overlap.
                return context.index << 4 | 9218;
            }
        }

        // The default packs pairs of sums into steps of 16: index 4 and side 1 give a sum of 5, so
        // 2*16 + 1 = 33.
        int sum = context.index + context.side;
        return sum / 2 * 16 + sum % 2;
    }

    @Override
    public final boolean accept(String key, TreeNode node) {
        boolean matches;
        switch(this.kind) {
            case 22: {
                matches = key.startsWith(ByteArrayCodec.join("grp", ParamKeys.MUTE));
                break;
            }
            default: {
                matches = key.equals(ByteArrayCodec.join(ParamKeys.MIX, ParamKeys.StereoKeys.PAN));
                break;
            }
        }

        return !matches;
    }

    @Override
    public final void onIndexChanged(int index) {
        // The index is ignored; every change posts the same message.
        EventPoster.post(0, "Hold to toggle");
    }

    @Override
    public final Parameter2 getLabel() {
        // A new option set is built on each call.
        switch(this.kind) {
            case 19: {
                // There are 37 options: Off, Main 1-4, Matrix 1-8, Bus 1-16 and Aux 1-8. Both
                // numbers of each option equal its position, from 0 to 36.
                Option[] options = new Option[]{new Option("Off", 0, 0), new Option("Main 1", 1, 1), new Option("Main 2", 2, 2), new Option("Main 3", 3, 3), new Option("Main 4", 4, 4), new Option("Matrix 1", 5, 5), new Option("Matrix 2", 6, 6), new Option("Matrix 3", 7, 7), new Option("Matrix 4", 8, 8), new Option("Matrix 5", 9, 9), new Option("Matrix 6", 10, 10), new Option("Matrix 7", 11, 11), new Option("Matrix 8", 12, 12), new Option("Bus 1", 13, 13), new Option("Bus 2", 14, 14), new Option("Bus 3", 15, 15), new Option("Bus 4", 16, 16), new Option("Bus 5", 17, 17), new Option("Bus 6", 18, 18), new Option("Bus 7", 19, 19), new Option("Bus 8", 20, 20), new Option("Bus 9", 21, 21), new Option("Bus 10", 22, 22), new Option("Bus 11", 23, 23), new Option("Bus 12", 24, 24), new Option("Bus 13", 25, 25), new Option("Bus 14", 26, 26), new Option("Bus 15", 27, 27), new Option("Bus 16", 28, 28), new Option("Aux 1", 29, 29), new Option("Aux 2", 30, 30), new Option("Aux 3", 31, 31), new Option("Aux 4", 32, 32), new Option("Aux 5", 33, 33), new Option("Aux 6", 34, 34), new Option("Aux 7", 35, 35), new Option("Aux 8", 36, 36)};
                return new SteppedSlider("Source", options);
            }
        }

        // Every kind other than 19 returns the recorder's SD card options.
        return UsbRecorder.sdCardOptions();
    }

    /**
     * Empty text returns true. Checking stops at the first rejected character, and the validator
     * sees the whole text with each character.
     */
    public static boolean allMatch(CharSequence text, Validator validator) {
        int index = 0;
        while(true) {
            if(index >= text.length()) {
                return true;
            }

            if(!validator.acceptsChar(text, text.charAt(index))) {
                break;
            }

            ++index;
        }

        return false;
    }

    /**
     * Example: i 2, n 3 and s "x" append "5x" and return 5; the int sum wraps on overflow.
     */
    public static int appendSum(int i, int n, StringBuilder sb, String s) {
        int v0 = i + n;
        sb.append(v0);
        sb.append(s);
        return v0;
    }

    /**
     * Builds a result carrying only a response code and a debug message.
     */
    public static BillingResult newBillingResult(int responseCode, String debugMessage) {
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.setResponseCode(responseCode);
        builder.setDebugMessage(debugMessage);
        return builder.build();
    }

    public static String concat(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        // Returns the builder's whole contents, so text already in sb comes first: "x" plus "y"
        // and "z" gives "xyz".
        return sb.toString();
    }
}
