/*
 * Chooses an editor panel for an effect by testing its runtime type. For a SimpleEffect, the
 * helper builds a value source from a Holder coded by the effect's index, and that source's view
 * becomes the content of a ContentHolder. Other listed types get a fixed panel built from the
 * navigator, and unlisted types get null. ContentHolder takes its size and layout from the wrapped
 * strip, and on populate it binds the effect's loaded model to that strip.
 */
package blob.effects14;

import blob.audiofx.ChannelStripPanel;
import blob.binding.Effect;
import blob.rack3.ChannelState;
import blob.d5.Holder;
import blob.effects6.BusChannel;
import blob.effects6.MasteringChannelEffect;
import blob.effects6.SoulChannel;
import blob.effects6.VintageChannel;
import blob.geom.Vec2;
import blob.mixsession.MixerBase;
import blob.bandeditor.ListenableModel;
import blob.overlay.Overlay;
import blob.fxpanel3.BaseMenuPanel;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;

public final class ViewFactory implements blob.processor.ViewFactory {
    /**
     * Used only by the SimpleEffect branch of createView to build the value source.
     */
    public final EffectFactory helper;

    public ViewFactory(EffectFactory helper) {
        this.helper = helper;
    }

    @Override
    public final BaseMenuPanel createView (Effect<?> effect, ActivityNavigator navigator) {
        Object fx = effect;
        BaseMenuPanel newPanel;
        // Branches are tested in order and the first match wins, so an effect that is an instance
        // of two listed types gets the earlier panel.
        if (fx instanceof blob.effects4.FxProcessor.SimpleEffect) {
            Holder holder = Holder.withCode(
                    ((blob.effects4.FxProcessor.SimpleEffect) fx).index,"");
            ListenableModel module = helper.createValueSource(holder,0);
            // The created view is cast to BaseStrip; a view of any other type throws
            // ClassCastException here.
            newPanel = new ContentHolder(navigator,(BaseStrip) module.createView(navigator));
        }
        else if (fx instanceof blob.effects6.PrecisionLimiter) {
            newPanel = new blob.multiband.CompressorModule(navigator);
        }
        // reverbs share one panel, sized by their parameter count
        else if (fx instanceof blob.effects6.HallReverbFx
                || fx instanceof blob.effects6.RoomReverb
                || fx instanceof blob.effects6.ChamberReverb
                || fx instanceof blob.effects6.PlateReverb
                || fx instanceof blob.effects6.ConcertReverb
                || fx instanceof blob.effects6.AmbienceReverb) {
            newPanel = new blob.multiband.SplitSumMixer(navigator, effect.getChildren().size());
        }
        else if (fx instanceof blob.effects6.UltratapDelayEffect)
        {
            newPanel = new blob.audiofx.EffectChainModule(navigator);
        }
        else if (fx instanceof blob.effects6.VintageReverb)
        {
            newPanel = new blob.audiofx.DelayPanel(navigator);
        }
        else if (fx instanceof blob.effects6.PitchFix)
        {
            newPanel = new blob.audiofx.NoteEditor(navigator);
        }
        else if (fx instanceof blob.effects6.DualDeesser)
        {
            newPanel = new blob.audiofx.DynamicsPanel(navigator);
        }
        else if (fx instanceof blob.effects6.GraphicEqFx)
        {
            newPanel = new blob.audiofx.TruEqPanel(navigator);
        }
        else if (fx instanceof blob.effects6.Vss3Reverb) {
            newPanel  = new blob.audiofx.EffectPanel(navigator);
        }
        else if (fx instanceof blob.effects6.MultiBandCombinator) {
            newPanel = new blob.view3.EqPanel(navigator,
                    new blob.audiofx.CrossoverPanel(navigator));
        }
        else if (fx instanceof blob.effects6.TripleDeq) {
            newPanel = new blob.audiofx.BandsPanel(navigator);
        }
        else if (fx instanceof blob.effects6.EvenChannel) {
            newPanel = new blob.audiofx.MasterChainPanel(navigator);
        }
        else if (fx instanceof SoulChannel)
        {
            newPanel = new ChannelStripPanel(navigator);
        }
        else if (fx instanceof VintageChannel) {
            newPanel = new blob.audiofx.DynamicsModule(navigator);
        }
        else if (fx instanceof BusChannel) {
            newPanel = new blob.audiofx.ChainPanel(navigator);
        }
        else if (fx instanceof MasteringChannelEffect) {
            newPanel = new blob.audiofx.FxChain(navigator);
        }
        else {
            // Unlisted effect types get no panel, so callers must handle a null result.
            return null;
        }
        return newPanel;
    }

    public static final class ContentHolder extends BaseMenuPanel {
        public final BaseStrip<blob.equalizer7.EqualizerModel> content;

        public ContentHolder(ActivityNavigator navigator, BaseStrip<blob.equalizer7.EqualizerModel> content) {
            super(navigator);
            this.content = content;
            // The same position is set again in createLayout, so the strip is put back at (-1, -1)
            // each time a layout is requested.
            content.setPosition(-1.0F,-1.0F);
            addChild(content);
        }

        @Override
        public final Vec2 getMetrics() {
            // Size is taken from the wrapped strip, so the holder is as large as its content
            // reports.
            return content.getMetrics();
        }

        @Override
        public final void populate(Effect<?> fx, ChannelState state, int param, MixerBase<?> mixer) {
            // Effects of any other type leave the strip unbound; state, param and mixer are not
            // read.
            if (fx instanceof blob.effects4.FxProcessor.SimpleEffect) {
                var model = ((blob.effects4.FxProcessor.SimpleEffect) fx).loaded;
                // Binds the effect's loaded model to the strip and passes null for both remaining
                // arguments.
                content.bindState(model, null, null);
            }
        }

        @Override
        public final Overlay createLayout() {
            content.setPosition(-1.0F,-1.0F);
            return content;
        }
    }
}
