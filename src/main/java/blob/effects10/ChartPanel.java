/*
 * Hosts one child widget inside a track strip and hands layout and parameter binding to it,
 * choosing by the kind number given at construction. The constructor without a name makes either
 * the FX fort panel (kind 3) or a band panel around a compressor panel. The named constructor
 * makes a text label (kind 1) or an image actor. updateLayout, setBounds and bindState then switch
 * on the same kind and cast the delegate, so kind must match the widget its constructor made.
 */
package blob.effects10;

import blob.fxpanel.EverestCompressorPanel;
import blob.fxpanel.WingFxFort110Panel;
import blob.equalizer6.BandPanel;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.eq5.EqShelfPanel;
import blob.yx.ImageActor;
import blob.module.ProcessorModule;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.param.curve.ParamCurveSet;
import blob.binding4.FloatToBooleanProperty;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.track.BaseStrip;
import blob.ui3.Widget;

public final class ChartPanel extends BaseStrip {

    // selects which widget this panel hosts and how it is laid out and bound
    public final int kind;
    public final Widget delegate;

    public ChartPanel(ActivityNavigator context, int kind) {
        super(context);
        this.kind = kind;
        switch (kind) {
            case 3:
                addChild(delegate = new WingFxFort110Panel(context));
                return;
            default:
                // Any kind other than 3 gets the band panel, but only kind 2 lays it out and binds
                // it as one.
                addChild(delegate = new BandPanel<>(context, new EverestCompressorPanel(context)));
        }
    }

    public ChartPanel(ActivityNavigator context, String name, int kind) {
        super(context);
        this.kind = kind;
        switch (kind) {
            case 1:
                addChild(delegate = new TextLabel(context, name));
                return;
            default:
                // Kinds other than 1 get an image actor under the given name; updateLayout sizes
                // it only for kind 0.
                addChild(delegate = new ImageActor(context, name));
        }
    }

    @Override
    public void updateLayout() {
        // Kinds 0, 2 and 3 push this panel's bounds down to the child; any other kind keeps the
        // strip's own layout.
        switch (kind) {
            case 0:
                ((ImageActor) delegate).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
                return;
            case 2:
                ((BandPanel) delegate).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
                return;
            case 3:
                ((WingFxFort110Panel) delegate).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
                return;
            default:
                super.updateLayout();
        }
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        // Kind 1 hands new bounds straight to the text label and skips the strip's own bounds;
        // every other kind keeps the strip behaviour.
        switch (kind) {
            case 1:
                ((TextLabel) delegate).setBounds(x, y, width, height);
                return;
            default:
                super.setBounds(x, y, width, height);
        }
    }

    private final void applyStyles(ContainerNode settings, ProcessorModule info, MixerBase mixer) {
    }

    @Override
    public final void bindState(ContainerNode settings, ProcessorModule info, MixerBase mixer) {
        // Wires the child's controls to the settings node; each kind's cast requires settings of
        // the matching type, or a ClassCastException follows.
        switch (kind) {
            case 0: {
                // Kind 0 only requires settings to be an EqualizerModel; nothing is bound.
                EqualizerModel model = (EqualizerModel) settings;
                return;
            }
            case 1:
                return;
            case 2: {
                EqualizerBase equalizer = (EqualizerBase) settings;
                // The band panel is bound first, then its compressor panel is reached through the
                // band's container, where the unnamed constructor placed it.
                BandPanel band = (BandPanel) delegate;
                band.bindSettings(equalizer, info);
                EverestCompressorPanel compressor = (EverestCompressorPanel) band.container;
                compressor.thresholdKnob.bindModel(equalizer.getThreshold());
                compressor.ratioKnob.bindModel(equalizer.getRatio());
                // Each of the three attack buttons, and below the three release buttons, gets its
                // own FloatToBooleanProperty over the same parameter, told apart by the constants
                // 0, 1 and 2.
                compressor.attackFast.bind(new FloatToBooleanProperty(0.0f, equalizer.getAttack()), true);
                compressor.attackMed.bind(new FloatToBooleanProperty(1.0f, equalizer.getAttack()), true);
                compressor.attackSlow.bind(new FloatToBooleanProperty(2.0f, equalizer.getAttack()), true);
                compressor.releaseFast.bind(new FloatToBooleanProperty(0.0f, equalizer.getRelease()), true);
                compressor.releaseMed.bind(new FloatToBooleanProperty(1.0f, equalizer.getRelease()), true);
                compressor.releaseSlow.bind(new FloatToBooleanProperty(2.0f, equalizer.getRelease()), true);
                compressor.gainMeter.buildBars(ParamCurveSet.LINEAR_SCALE, true);
                compressor.gainMeter.setSource(equalizer.state);
                return;
            }
            default: {
                // Reached by kind 3 and any kind not matched above; settings must be an
                // EqShelfPanel and the delegate the FX fort panel.
                EqShelfPanel shelf = (EqShelfPanel) ((EqualizerModel) settings);

                WingFxFort110Panel panel = (WingFxFort110Panel) delegate;

                panel.fortLamp3.bindValue(shelf.enabled);
                panel.fortGauge11.bindModel(shelf.mix);
                panel.fortLamp1.bindValue(shelf.peqOn);
                panel.fortLamp4.bindValue(shelf.lowFreqFactor3);
                panel.fortLamp5.bindValue(shelf.highFreqFactor3);
                panel.fortLamp2.bindValue(shelf.shelfOn);
                panel.fortGauge2.bindModel(shelf.lowFreq);
                panel.fortGauge1.bindModel(shelf.lowGain);
                panel.fortGauge3.bindModel(shelf.lowQ);
                panel.fortGauge5.bindModel(shelf.highFreq);
                panel.fortGauge4.bindModel(shelf.highGain);
                panel.fortGauge6.bindModel(shelf.highQ);
                // The two shelf frequencies are bound with bindValue, while every other gauge here
                // uses bindModel.
                panel.fortGauge8.bindValue(shelf.lowShelfFreq);
                panel.fortGauge7.bindModel(shelf.lowShelfGain);
                panel.fortGauge10.bindValue(shelf.highShelfFreq);
                panel.fortGauge9.bindModel(shelf.highShelfGain);
                panel.fortGauge12.bindModel(shelf.gain);
            }
        }
    }

}
