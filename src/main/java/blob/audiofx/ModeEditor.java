/*
 * Editor for an InOutModule that shows one of eight LED meters at a time, according to a stepped
 * mode value. bindState binds the fader, four knobs and the LED group, wraps the ratio parameter
 * in a WingChannel stored in mode, and shows the matching meter. Each onIntChanged call after that
 * advances the mode circularly and refreshes which meter is visible.
 */
package blob.audiofx;

import blob.gesture.SimpleActorGroup;
import blob.console5.ControlHelpers;
import blob.dynamics10.InOutModule;
import blob.fxpanel.DistortionPanel;
import blob.dial.TextKnob;
import blob.listeners.IntListener;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;
import blob.d5.SteppedSlider;
import blob.wing.WingChannel;

public final class ModeEditor extends ProcessorNode<DistortionPanel> implements IntListener {

    public WingChannel mode;

    public ModeEditor( ActivityNavigator activityIn, SimpleActorGroup bodyIn ) {
        super( activityIn, bodyIn );
    }

    @Override
    public final void bindState(ContainerNode containerIn, ProcessorModule leagueIn, MixerBase mixerIn ) {
        InOutModule target = (InOutModule) containerIn;
        configureModule(target, leagueIn);

        var view = this.body;

        view.fader.bindState(target.enabled);
        ((TextKnob) view.knob1.control).bindModel(target.inGain);
        ((TextKnob) view.knob2.control).bindModel(target.attack);
        ((TextKnob) view.knob3.control).bindModel(target.release);
        ((TextKnob) view.knob4.control).bindModel(target.outGain);

        view.ledGroupControl.source = target.state;

        WingChannel node = new WingChannel(2, target.ratio);
        mode = node;

        SteppedSlider slider = (SteppedSlider) mode.source.getParameter();

        // The value is cast to Integer and unboxed, so a null value would throw here.
        showPanel((Integer) mode.get());
    }

    // only the panel matching the selected mode is visible
    public final void showPanel( int index ) {

        var view = this.body;

        // For indexes 0 to 7 exactly one meter is visible; for example, index 3 shows only
        // meterLed4. Any other index hides all eight.
        view.meterLed1.setVisible(index == 0);
        view.meterLed2.setVisible(index == 1);
        view.meterLed3.setVisible(index == 2);
        view.meterLed4.setVisible(index == 3);
        view.meterLed5.setVisible(index == 4);
        view.meterLed6.setVisible(index == 5);
        view.meterLed7.setVisible(index == 6);
        view.meterLed8.setVisible(index == 7);
    }

    @Override
    public final void onIntChanged( int indexIn ) {

        // Until bindState has run there is no mode to advance, so events are ignored; the incoming
        // index is not used either way.
        if( mode == null) {
            return;
        }

        ControlHelpers.advanceCircular( mode, this );

        showPanel((Integer) mode.get());
    }

}
