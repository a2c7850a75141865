/*
 * Describes a rotary speaker modulation effect whose reset() binds send fields 0x00 to 0x07. These
 * are a three-way speed choice, a low and a high speed in Hz, a signed balance, and four
 * percentage controls. Unlike the reverbs, mix is an ordinary send-backed control under the key
 * mix rather than the processor's mixLevel.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.handlers.ConsoleSettingsFactory;
import blob.param.curve.FormattedLabel;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.bindings3.FieldFactory;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class RotarySpeaker extends FxBase {
    @Override
    public final String getName() {
        return "Rotary Speaker";
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.MODULATION;
    }

    @Override
    public final String getSubtitle() {
        return "wing_fx_rotary_sm";
    }

    @Override
    public final void reset() {
        FxProcessor proc = (FxProcessor) module;
        FieldFactory field = proc.sends[ 0x00 ];
        // The array order STOP, SLOW, FAST fixes which position each speed name takes.
        bindValue( "spdCtl", field.createChoiceField( new String[]{ "STOP", "SLOW", "FAST" }, "Speed", 0.0f ));
        field = proc.sends[ 0x01 ];
        // Low speed spans 0.1 to 4 Hz with two decimals and high speed 4 to 10 Hz with one, so the
        // two ranges meet at 4 Hz.
        FormattedLabel loSpeed = new FormattedLabel( 0.1f, 4, 50, " Hz", 2, "Lo Speed", 0 );
        bindValue( "loSpeed", new FloatValueBinding(field, loSpeed ));
        field = proc.sends[ 0x02 ];
        FormattedLabel hiSpeed = new FormattedLabel( 4, 10, 50, " Hz", 1, "Hi Speed", 0 );
        bindValue( "hiSpeed", new FloatValueBinding(field, hiSpeed ));
        field = proc.sends[ 0x03 ];
        // Balance borrows RoomReverb.FeedbackParam, giving -100 to 100 % in whole steps.
        RoomReverb.FeedbackParam balance = new RoomReverb.FeedbackParam( "Balance" );
        bindValue( "bal", new FloatValueBinding(field, balance ));
        field = proc.sends[ 0x04 ];
        // createPercentParam builds each parameter from the same field that the binding then
        // wraps, for mix, distance and both acceleration controls.
        DelayReverb.DelayParam mix = ConsoleSettingsFactory.createPercentParam( "Mix", field );
        bindValue( "mix", new FloatValueBinding(field, mix ));
        field = proc.sends[ 0x05 ];
        DelayReverb.DelayParam distance = ConsoleSettingsFactory.createPercentParam( "Distance", field );
        bindValue( "distance", new FloatValueBinding(field, distance ));
        field = proc.sends[ 0x06 ];
        DelayReverb.DelayParam drumAccel = ConsoleSettingsFactory.createPercentParam( "Drum Accel.", field );
        bindValue( "drumAccel", new FloatValueBinding(field, drumAccel ));
        field = proc.sends[ 0x07 ];
        DelayReverb.DelayParam hornAccel = ConsoleSettingsFactory.createPercentParam( "Horn Accel.", field );
        bindValue( "hornAccel", new FloatValueBinding(field, hornAccel ));
    }

    public RotarySpeaker( EffectModule model ) {
        super( model );
    }
}
