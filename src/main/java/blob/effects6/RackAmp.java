/*
 * Defines a guitar amp effect with eight 0 to 10 controls and a cab simulation toggle, on send
 * slots 0 to 8. Preamp and output construct RackAmpParam directly with a dB unit. Buzz, punch,
 * crunch, drive and the two EQ bands get their label from SourceFactory.newLabel, which also
 * receives the field. Each label is paired with its send field in a FloatValueBinding and
 * registered under a string key.
 */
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

public final class RackAmp extends FxBase {
    private static final String NAME = "Rack Amp";
    private static final EffectType CATEGORY = EffectType.GUITAR;
    private static final String SUBTITLE = "wing_fx_rackamp_sm";

    /**
     * Fixes the range at 0 to 10 in 0.1 steps with one decimal. The constructor takes the title
     * first and passes the second argument on as the unit text.
     */
    public static final class RackAmpParam extends TextLabel {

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
        FieldFactory preampField = fx.sends[0];
        // Preamp and output (send 5) are the only controls given the " dB" unit text.
        RackAmpParam preampLabel = new RackAmpParam("Preamp", " dB");
        PropertyFactory.FloatValueBinding preampBinding = new FloatValueBinding(preampField, preampLabel);
        bindValue("preamp", preampBinding);
        FieldFactory buzzField = fx.sends[1];
        // newLabel receives the title and the send field and returns a RackAmpParam. The same
        // field is then passed again to the binding.
        RackAmpParam buzzLabel = SourceFactory.newLabel("Buzz", buzzField);
        PropertyFactory.FloatValueBinding buzzBinding = new FloatValueBinding(buzzField, buzzLabel);
        bindValue("buzz", buzzBinding);
        FieldFactory punchField = fx.sends[2];
        RackAmpParam punchLabel = SourceFactory.newLabel("Punch", punchField);
        PropertyFactory.FloatValueBinding punchBinding = new FloatValueBinding(punchField, punchLabel);
        bindValue("punch", punchBinding);
        FieldFactory crunchField = fx.sends[3];
        RackAmpParam crunchLabel = SourceFactory.newLabel("Crunch", crunchField);
        PropertyFactory.FloatValueBinding crunchBinding = new FloatValueBinding(crunchField, crunchLabel);
        bindValue("crunch", crunchBinding);
        FieldFactory driveField = fx.sends[4];
        RackAmpParam driveLabel = SourceFactory.newLabel("Drive", driveField);
        PropertyFactory.FloatValueBinding driveBinding = new FloatValueBinding(driveField, driveLabel);
        bindValue("drive", driveBinding);
        FieldFactory outGainField = fx.sends[5];
        RackAmpParam outGainLabel = new RackAmpParam("Output", " dB");
        PropertyFactory.FloatValueBinding outGainBinding = new FloatValueBinding(outGainField, outGainLabel);
        bindValue("outGain", outGainBinding);
        FieldFactory lowEqField = fx.sends[6];
        RackAmpParam lowEqLabel = SourceFactory.newLabel("Low EQ", lowEqField);
        PropertyFactory.FloatValueBinding lowEqBinding = new FloatValueBinding(lowEqField, lowEqLabel);
        bindValue("lowEq", lowEqBinding);
        FieldFactory highEqField = fx.sends[7];
        RackAmpParam highEqLabel = SourceFactory.newLabel("High EQ", highEqField);
        PropertyFactory.FloatValueBinding highEqBinding = new FloatValueBinding(highEqField, highEqLabel);
        bindValue("highEq", highEqBinding);
        // Cab Sim is a toggle created straight from send 8, the last slot this effect uses.
        Slot<Boolean> cabSim = fx.sends[8].createToggle(1, "Cab Sim");
        bindValue("cabSim", cabSim);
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
