/*
 * Stacks a level meter above a group of two knobs and binds both to an equalizer model. On layout,
 * a new column with a gap between its items is built and placed inside an AlignLayout that
 * receives the strip's full bounds. bindState binds the meter to the model and binds each knob to
 * one typed slot of the model.
 */
package blob.gain;

import blob.dynamics2.ParamKeys;
import blob.f0.Dimens;
import blob.dial.BarKnob;
import blob.layout4.AlignLayout;
import blob.layout4.ColumnLayout;
import blob.model.ContainerNode;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.equalizer7.EqualizerBase;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;
import blob.track.ChannelStrip;

public final class GainLayer extends BaseStrip<EqualizerBase> {

    public final ChannelStrip.LevelStrip levelMeter = new ChannelStrip.LevelStrip(context);
    public final GainParams params = new GainParams(context);

    public GainLayer(ActivityNavigator activity) {
        super(activity);
        addChild(levelMeter);
        addChild(params);
    }

    @Override
    public final void updateLayout() {
        float gap = Dimens.GAP;
        // The column is rebuilt on every layout call and holds the meter first, then the knobs.
        ColumnLayout column = new ColumnLayout(gap, 0);
        column.add(levelMeter);
        column.add(params);
        column.asLayout();
        // The AlignLayout receives the whole strip bounds and positions the column within them.
        new AlignLayout(column).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override
    public final void bindState(ContainerNode obj, ProcessorModule node, MixerBase mixer) {
        // The node must be an EqualizerBase, otherwise this cast throws.
        EqualizerBase model = (EqualizerBase) obj;
        levelMeter.bindEqualizer(model);
        GainParams params = this.params;
        // The knobs are bound by position: attack gets the FREQ slot and release gets the Q slot.
        params.attack.bindModel(model.getTyped(ParamKeys.FREQ));
        params.release.bindModel(model.getTyped(ParamKeys.Q));
    }

    public static final class GainParams extends ChannelStrip.GroupStrip {

        public final BarKnob attack = new BarKnob(context);
        public final BarKnob release = new BarKnob(context);

        public GainParams(ActivityNavigator activity) {
            super(activity);
            addChild(attack);
            addChild(release);
        }

    }

}
