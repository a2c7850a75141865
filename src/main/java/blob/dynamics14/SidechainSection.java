/*
 * Binds a detailed channel strip to a module's gate processor rather than to the parent it is
 * given. bindState passes holder.gate to the superclass, points the source selector and the level
 * strip at it, and gives the filter panel the gate's filter. createChildren returns the same three
 * sections the constructor adds.
 */
package blob.dynamics14;

import blob.overlay.Overlay;
import blob.module.ProcessorModule;
import blob.mixsession.MixerBase;
import blob.d5.Holder;
import blob.model.ContainerNode;
import blob.equalizer7.EqualizerBase;
import blob.filterui.FilterControlPanel;
import blob.track.ChannelStrip;
import blob.screen.ActivityNavigator;

public final class SidechainSection extends ChannelStrip.DetailedChannelStrip {

    public final ChannelStrip.ToggleStrip sourceSelector = new ChannelStrip.ToggleStrip(context);
    public final ChannelStrip.LevelStrip filterSection = new ChannelStrip.LevelStrip(context);
    public final FilterControlPanel levelSection = new FilterControlPanel(context);

    public SidechainSection(ActivityNavigator context, Holder<String> faderModel) {
        super(context, faderModel);

        addChild(sourceSelector);
        addChild(filterSection);
        addChild(levelSection);
    }

    @Override
    public final void bindState(ContainerNode parent, ProcessorModule holder, MixerBase<?> mixer) {

        // Binds to the entry's own processor rather than the given parent
        EqualizerBase bypassVST = holder.gate;

        // holder.gate must be non-null, or getFilter below throws NullPointerException.
        super.bindState(bypassVST, holder, mixer);

        // Both strips bind to the gate processor and never to parent, which is ignored.
        sourceSelector.bindEqualizer(bypassVST);
        filterSection.bindEqualizer(bypassVST);
        // The filter panel gets the entry together with the gate's own filter.
        levelSection.setFilter(holder, bypassVST.getFilter());
    }

    @Override
    public final Overlay[] createChildren() {
        return new Overlay[]{
                sourceSelector,
                filterSection,
                levelSection
        };
    }
}
