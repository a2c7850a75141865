package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.handlers.SourceFactory;
import blob.bindings3.FieldFactory;
import blob.param.curve.TextLabel;
import blob.binding4.PropertyFactory;
import blob.binding7.Slot;
import blob.binding4.PropertyFactory.FloatValueBinding;

/**
 * Guitar amp with eight 0–10 parameters and one toggle on send fields 0 through 8.
 */
public final class RackAmp extends FxBase {
    private static final String NAME = "Rack Amp";
    private static final EffectType CATEGORY = EffectType.GUITAR;
    private static final String SUBTITLE = "wing_fx_rackamp_sm";

    /**
     * Fixes every amp parameter at 0 to 10 with one decimal. Only the title and the unit text
     * vary.
     */
    public static final class RackAmpParam extends TextLabel {

        /**
         * The second argument is the unit text shown after the value, such as " dB".
         */
        public RackAmpParam(String title, String tip) {
            super(0.0f, 10.0f, 0.1f, tip, 1, title, 0.0f);
        }
    }


    public RackAmp(EffectModule module) {
        super(module);
    }

    @Override
    public void reset() {
        FxProcessor fx = (FxProcessor) super.module;
        FieldFactory text0 = fx.sends[0];
        // Preamp and Output are built directly with a " dB" unit. The other six come from
        // SourceFactory.newLabel, which is given the field they bind to.
        RackAmpParam text1 = new RackAmpParam("Preamp", " dB");
        PropertyFactory.FloatValueBinding res = new FloatValueBinding(text0, text1);
        bindValue("preamp", res);
        FieldFactory text2 = fx.sends[1];
        RackAmpParam text3 = SourceFactory.newLabel("Buzz", text2);
        PropertyFactory.FloatValueBinding res2 = new FloatValueBinding(text2, text3);
        bindValue("buzz", res2);
        FieldFactory text4 = fx.sends[2];
        RackAmpParam text5 = SourceFactory.newLabel("Punch", text4);
        PropertyFactory.FloatValueBinding res3 = new FloatValueBinding(text4, text5);
        bindValue("punch", res3);
        FieldFactory crunchField = fx.sends[3];
        RackAmpParam text7 = SourceFactory.newLabel("Crunch", crunchField);
        PropertyFactory.FloatValueBinding res4 = new FloatValueBinding(crunchField, text7);
        bindValue("crunch", res4);
        FieldFactory text8 = fx.sends[4];
        RackAmpParam text9 = SourceFactory.newLabel("Drive", text8);
        PropertyFactory.FloatValueBinding res5 = new FloatValueBinding(text8, text9);
        bindValue("drive", res5);
        FieldFactory text10 = fx.sends[5];
        RackAmpParam text11 = new RackAmpParam("Output", " dB");
        PropertyFactory.FloatValueBinding res6 = new FloatValueBinding(text10, text11);
        bindValue("outGain", res6);
        FieldFactory text12 = fx.sends[6];
        RackAmpParam text13 = SourceFactory.newLabel("Low EQ", text12);
        PropertyFactory.FloatValueBinding res7 = new FloatValueBinding(text12, text13);
        bindValue("lowEq", res7);
        FieldFactory text14 = fx.sends[7];
        RackAmpParam text15 = SourceFactory.newLabel("High EQ", text14);
        PropertyFactory.FloatValueBinding res8 = new FloatValueBinding(text14, text15);
        bindValue("highEq", res8);
        // Cab Sim is the only toggle and sits on the ninth field.
        Slot<Boolean> res9 = fx.sends[8].createToggle(1, "Cab Sim");
        bindValue("cabSim", res9);
    }

    @Override
    public EffectType getCategory() {
        return CATEGORY;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getSubtitle() {
        return SUBTITLE;
    }
}
