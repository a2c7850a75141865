/*
 * Object whose kind, fixed at construction, selects what get builds: a SysexMessage for 0, a
 * limiter stage with attack, hold and gain bindings for 3, a basic compressor with threshold and
 * ratio controls for 4, a multiband compressor for 5, and a SendIndexResolver for any other kind.
 * Independently of kind, it scales floats by −20, turns a stylesheet rule into an Indicator in
 * combine, and offers a 17-option Insert slider. VariantRegistry registers ViewFactory(0) as
 * handler 11, so that instance's get takes the SysexMessage branch.
 */
package blob.registry;

import blob.binding4.PropertyFactory;
import blob.strips4.ChannelStrip;
import blob.param4.Parameter2;
import blob.param4.ScaledParameter;
import blob.handlers.DataFactory;
import blob.dynamics10.CompressorBasic;
import blob.dynamics10.DynamicsPlugin;
import blob.dynamics10.LimiterStage;
import blob.dynamics10.MultibandCompressor;
import blob.dynamics2.Compressor;
import blob.bindings3.FieldFactory;
import blob.util2.Supplier;
import blob.channelview.Indicator;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import com.badlogic.gdx.utils.GdxRuntimeException;
import blob.param.DbParam;
import blob.param.GainParam;
import blob.param.SustainParam;
import blob.param.curve.FloatMapper;
import blob.param.curve.FormattedLabel;
import blob.param.curve.HasLabel;
import blob.screen.ActivityNavigator;
import blob.sendindex.SendIndexResolver;
import blob.css.Stylesheet;
import blob.messages4.SysexMessage;

public final class ViewFactory implements Supplier.Mapper, HasLabel, FloatMapper, Supplier.Combiner {

    /**
     * Read only by get.
     */
    public final int kind;

    public ViewFactory(int kind) {
        this.kind = kind;
    }

    /**
     * A linear scale by −20: 0 maps to 0, 0.5 to −10 and 1 to −20.
     */
    @Override
    public float mapValue(float p1) {
        return (float) -20 * p1;
    }

    /**
     * For kind 0 the argument is ignored; otherwise it must be a DynamicsPlugin for 3, 4 and 5 or
     * a ChannelStrip for other kinds, or the cast throws. Kinds 1 and 2 have no case and fall to
     * the default.
     */
    @Override
    public Object get(Object p) {
        switch (kind) {
            case 0:
                return new SysexMessage((byte)4, (byte)41);
            case 3: {
                DynamicsPlugin plugin = (DynamicsPlugin) p;
                Compressor stage = new LimiterStage(plugin, true, true, true);
                {
                    // rawRoutes slots 0, 1 and 2 feed attack, hold and gain in that order, so the
                    // plugin must expose at least three routes.
                    FieldFactory fa = plugin.rawRoutes[0];
                    ScaledParameter pa = new DbParam(-15.0f, 15.0f, 0.5f, 1);
                    // current is set directly to 0.5 here and for the hold parameter, both of
                    // which have ranges centred on 0.
                    pa.current = 0.5f;
                    PropertyFactory.FloatValueBinding binding = new PropertyFactory.FloatValueBinding(fa, pa);
                    stage.setAttack(binding);
                }
                {
                    FieldFactory fb = plugin.rawRoutes[1];
                    ScaledParameter pab = new SustainParam(-24.0f, 24.0f, 0.5f);
                    pab.current = 0.5f;
                    PropertyFactory.FloatValueBinding binding2 = new PropertyFactory.FloatValueBinding(fb, pab);
                    stage.setHold(binding2);
                }
                {
                    FieldFactory fc = plugin.rawRoutes[2];
                    GainParam pac = new GainParam(-18.0f, 9.0f, 0.5f);
                    // The gain range −18 to 9 is not centred on 0, so its start is taken from
                    // normalize(0.0f) rather than a fixed 0.5.
                    pac.current = pac.normalize(0.0f);
                    PropertyFactory.FloatValueBinding binding3 = new PropertyFactory.FloatValueBinding(fc, pac);
                    stage.setGain(binding3);
                }
                return stage;
            }
            case 4: {
                DynamicsPlugin plugin2 = (DynamicsPlugin) p;
                Compressor comp = new CompressorBasic(plugin2, true, true, true);
                {
                    // Threshold reads rawRoutes[0] and ratio reads rawRoutes[1], so this branch
                    // needs at least two routes.
                    FieldFactory threshold = plugin2.rawRoutes[0];
                    FormattedLabel label = new FormattedLabel(0.01f, 5.0f, 65.0f, "", 2, "Thr", 0.5f);
                    PropertyFactory.FloatValueBinding binding = new PropertyFactory.FloatValueBinding(threshold, label);
                    comp.setThreshold(binding);
                }
                {
                    FieldFactory ratio = plugin2.rawRoutes[1];
                    // Sixteen ascending steps from 1.1 to 50; createSlider turns them into the
                    // Comp slider.
                    float[] ratios = {1.1f, 1.2f, 1.3f, 1.5f, 1.7f, 2.0f, 2.5f, 3.0f, 3.5f, 4.0f, 5.0f, 6.0f, 8.0f, 10.0f, 20.0f, 50.0f};
                    comp.setRatio(ratio.createSlider(ratios, "Comp"));
                }
                return comp;
            }
            case 5: {
                DynamicsPlugin plugin3 = (DynamicsPlugin) p;
                return new MultibandCompressor(plugin3, 1);
            }
            default: {
                ChannelStrip strip = (ChannelStrip) p;
                return new SendIndexResolver(strip, 0);
            }
        }
    }

    /**
     * Always throws GdxRuntimeException carrying the message and never returns normally.
     */
    public static void fail(String message) {
        throw new GdxRuntimeException(message);
   }

    /**
     * play must be an ActivityNavigator and x a Stylesheet.Rule. The new indicator, labelled I,
     * receives a single onValueChanged call with true or false, depending on whether the rule has
     * the enabled selector, and a null second argument.
     */
    @Override
    public Object combine(Object play, Object x) {
        ActivityNavigator navigator = (ActivityNavigator)play;
        Stylesheet.Rule rule = (Stylesheet.Rule)x;
        Indicator indicator = new Indicator(navigator, "I");
        {
            boolean predicate = rule.hasSelector("enabled");
            indicator.onValueChanged(Boolean.valueOf(predicate), null);
        }
        return indicator;
    }

    /**
     * The array holds 17 slots: slot 0 is None with both numbers 0, and slots 1 to 16 get labels
     * built from i and the FX prefix, with both numbers equal to i, so the array index and the
     * option numbers always agree.
     */
    @Override
    public Parameter2 getLabel() {
        Option[] options = new Option[17];
        Option none = new Option("None", 0, 0);
        options[0] = none;
        for (int i = 1; i <= 16; i++) {
            Option option = new Option(DataFactory.concatWithNumber(i, "FX "), i, i);
            options[i] = option;
        }
        return new SteppedSlider("Insert", options);
    }
}
