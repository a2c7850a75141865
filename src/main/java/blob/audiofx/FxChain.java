/*
 * Four-mode panel for a MasteringChannelEffect: the constructor adds one child per tab label in
 * label order, populate feeds each child its stage of the effect, and getPanels returns the
 * children in that same order, so a panel's position has to match its label.
 */
package blob.audiofx;

import blob.binding.Effect;
import blob.rack3.ChannelState;
import blob.effects6.MasteringChannelEffect;
import blob.effects6.TapeMachineFx;
import blob.eqpages.EqSectionPage;
import blob.mixsession.MixerBase;
import blob.multiband.CompressorModule;
import blob.fxpanel3.ListPanel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class FxChain extends ModeSwitchPanel {

    public final ListPanel tapeSection;

    public final EqSectionPage enhancer;

    public final ListPanel eqSection;

    public final CompressorModule limiter;

    public FxChain( ActivityNavigator activityIn ) {
        super( activityIn, new String[] {"Tape", "EQ", "Enh", "Limit"} );

        tapeSection = new ListPanel( activityIn );
        addChild( tapeSection );

        enhancer = new EqSectionPage( activityIn );
        addChild( enhancer );

        eqSection = new ListPanel( activityIn );
        addChild( eqSection );

        limiter = new CompressorModule( activityIn );
        addChild( limiter );

        // Runs the mode-change handler once with the selector's current value, so the starting
        // state is set up the same way as after a user change.
        onValueChanged(modeSelector.value, null);
    }

    @Override
    public final void populate( Effect<?> effectIn, ChannelState channelIn, int updateIn, MixerBase<?> mixIn ) {
        MasteringChannelEffect target = (MasteringChannelEffect) effectIn;

        TapeMachineFx tape = target.tapeStrip;

        // Only the limiter receives updateIn; the two list panels are bound with 0.
        tapeSection.bind( tape,  channelIn, 0, mixIn);
        enhancer.applySettings(target.eqStrip);
        eqSection.bind(target.enhancerStage, channelIn, 0, mixIn);
        limiter.bind(target.limiterStage, channelIn, updateIn, mixIn);
    }

    @Override
    public final Widget[] getPanels() {
        return new Widget[] { tapeSection, enhancer, eqSection, limiter };
    }
}
