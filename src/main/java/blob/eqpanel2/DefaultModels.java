package blob.eqpanel2;

import blob.devson.ValueCodec;
import blob.equalizer3.Equalizer;
import blob.equalizer3.GraphicEq;
import blob.equalizer3.ParametricBand;
import blob.pref.ValueHolder;

/**
 * Models that the EQ panels report while no strip model is bound: a parametric EQ with no bands
 * and a graphic EQ at its default band levels, both switched on.
 */
public final class DefaultModels {
    public static final Equalizer peq = new Equalizer(new ValueCodec());
    public static final GraphicEq geq = new GraphicEq(GraphicEq.DEFAULT);

    static {
        peq.setBands(new ParametricBand[0]);
        peq.setEnabled(new ValueHolder<>(Boolean.TRUE));
        geq.setEnabled(new ValueHolder<>(Boolean.TRUE));
    }
}
