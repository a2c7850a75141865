/*
 * Holds one effect widget chosen by a mode number and forwards layout, bounds and parameter
 * binding to it. The name constructor shows an image in mode 0. The int constructor builds a
 * CompressorPanel for mode 2, an EvenFxPanel for mode 3, and a BandPanel wrapping a
 * ClassicCompressorPanel for mode 1 or any other value. updateLayout, setBounds and bindState each
 * switch on the same mode and cast effect to the type built for that mode.
 */
package blob.effects10;

import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer6.BandPanel;
import blob.eq5.EqBandsPanelB;
import blob.fxpanel.ClassicCompressorPanel;
import blob.fxpanel.CompressorPanel;
import blob.fxpanel.EvenFxPanel;
import blob.yx.ImageActor;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.model.DataModelLeaf;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.param.curve.ParamCurveSet;
import blob.track.BaseStrip;
import blob.ui3.Widget;

/**
 * Display units for multiband FX
 */

public class ModuleView extends BaseStrip {

    /**
     * Set once in a constructor and read by every switch below; the name constructor always sets
     * it to 0.
     */
    public final int mode;
    public final Widget effect;
    public ModuleView(ActivityNavigator context, String name) {
        super(context);
        mode = 0;
        effect = new ImageActor(context, name);
        addChild(effect);
    }

    public ModuleView(ActivityNavigator context, int mode) {
        super(context);
        this.mode = mode;
        Widget item;
        switch (mode) {
            case 2:
                item = new CompressorPanel(this.context);
                break;
            case 3:
                item = new EvenFxPanel(this.context);
                break;
            case 1:
            default:
                item = new BandPanel<>(this.context, new ClassicCompressorPanel(this.context));
                break;
        }
        this.effect = item;
        addChild(item);
    }

    @Override
    public void updateLayout() {
        // Modes 0, 1 and 3 give the widget the full bounds; mode 2 and unlisted modes fall through
        // to the base layout.
        switch (this.mode) {

            case 0:
                ((ImageActor) effect).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
                break;
            case 1:
                ((BandPanel) effect).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
                break;
            case 3:
                ((EvenFxPanel) this.effect).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
                break;
            default:
                super.updateLayout();
                break;
        }
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        // In mode 2 the bounds go straight to the CompressorPanel and the base setBounds is not
        // called; every other mode uses the base implementation.
        switch (this.mode) {
            case 2:
                ((CompressorPanel) this.effect).setBounds(x, y, width, height);
                break;
            default:
                super.setBounds(x, y, width, height);
                break;
        }
    }

    @Override
    public final void bindState(ContainerNode parameters, ProcessorModule source, MixerBase mixer) {
        // Only mode 0 handles null parameters, turning them into a hidden view; the other modes
        // call methods on the cast parameters and would throw.
        switch (this.mode) {
            case 0:
                this.visible = ((EqualizerBase) parameters) != null;
                break;
            case 1:
                EqualizerBase comp = (EqualizerBase) parameters;

                BandPanel bandPanel = (BandPanel) this.effect;
                // The band panel is bound first; its container is then cast to
                // ClassicCompressorPanel, the type passed to the BandPanel in the constructor.
                bandPanel.bindSettings(comp, source);

                ClassicCompressorPanel compressorPanel = (ClassicCompressorPanel) bandPanel.container;
                compressorPanel.attackKnob.bindModel(comp.getDepth());
                compressorPanel.ratioKnob.bindModel(comp.getTreble());
                compressorPanel.thresholdKnob.bindModel(comp.getPreamp());
                compressorPanel.releaseKnob.bindModel(comp.getQ());

                // On every bind the meter's bars are rebuilt on a linear scale before the meter is
                // pointed at the compressor state.
                compressorPanel.gainMeter.buildBars(ParamCurveSet.LINEAR_SCALE, true);
                compressorPanel.gainMeter.setSource(comp.state);

                break;
            case 2:
                DataModelLeaf leaf =
                        (EqualizerModel) parameters;
                CompressorPanel panel = (CompressorPanel) this.effect;

                // Mode 2 binds by parameter name rather than through typed getters, so these
                // strings must match the names the model exposes.
                panel.knobA1.bindModel(leaf.bindByName("lowfreq"));
                panel.knobB1.bindModel(leaf.bindByName("midfreq"));
                panel.knobC1.bindModel(leaf.bindByName("highfreq"));
                panel.knobA2.bindModel(leaf.bindByName("lowgain"));
                panel.knobB2.bindModel(leaf.bindByName("midgain"));
                panel.knobC2.bindModel(leaf.bindByName("highgain"));
                panel.peakA.bindStateAndShow(leaf.bindByName("lowtype"), true);
                panel.peakB.bindStateAndShow(leaf.bindByName("hightype"), true);


                break;
            case 3:
                applyParams((EqBandsPanelB) parameters);
                break;
            // Unlisted modes bind the same way as mode 3, which needs effect to be an EvenFxPanel.
            default:
                applyParams((EqBandsPanelB) parameters);
                break;
        }
    }

    /**
     * Binds an EvenFxPanel to an EQ band set: the enabled and shape flags go to lamps, while mix
     * and the frequency, gain and Q fields go to knobs and faders. effect must be an EvenFxPanel.
     */
    public void applyParams(EqBandsPanelB source) {
        EvenFxPanel panel = (EvenFxPanel) this.effect;


        panel.evenLampOne.bindState(source.enabled);

        panel.evenFaderFive.bindModel(source.mix);

        panel.evenKnobOne.bindModel(source.lowFreq);
        panel.evenKnobTwo.bindModel(source.lowGain);


        panel.evenFaderTwo.bindModel(source.lmFreq);
        panel.evenKnobThree.bindModel(source.lmGain);
        panel.evenFaderOne.bindModel(source.lmQ);

        panel.evenFaderThree.bindModel(source.hmFreq);
        panel.evenKnobFour.bindModel(source.hmGain);
        panel.evenFaderFour.bindModelNamed("", source.hmQ);

        panel.evenKnobSix.bindModel(source.highFreq);
        panel.evenKnobFive.bindModel(source.highGain);


        panel.evenLampTwo.bindState(source.lowTypeShelf);
        panel.evenLampThree.bindState(source.lowQHigh);
        panel.evenLampFour.bindState(source.highTypeShelf);
        panel.evenLampFive.bindState(source.highQHigh);
    }




}
