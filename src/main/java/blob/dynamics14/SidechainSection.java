package blob.dynamics14;

import blob.overlay.Overlay;
import blob.entry.ChannelEntry;
import blob.mixers.Mixer;
import blob.model.ValueModel;
import blob.params.ParamNode;
import blob.processing.Processor;
import blob.sidechain.SidechainSelector;
import blob.strips.Strips;
import blob.screen.ActivityNavigator;

/**
 * Linked strip whose controls all follow the entry's processor.
 */
public final class SidechainSection extends Strips.LinkedChannelStrip {

    public final Strips.ToggleStrip sourceSelector = new Strips.ToggleStrip(context);
    public final Strips.LevelStrip filterSection = new Strips.LevelStrip(context);
    public final SidechainSelector levelSection = new SidechainSelector(context);

    public SidechainSection(ActivityNavigator context, ValueModel<String> faderModel) {
        super(context, faderModel);

        addChild(sourceSelector);
        addChild(filterSection);
        addChild(levelSection);
    }

    @Override
    public final void bindSource(ParamNode parent, ChannelEntry holder, Mixer mixer) {

        // Binds to the entry's own processor rather than the given parent
        Processor bypassVST = holder.processor;

        // holder.processor must be non-null, or getSidechain below throws NullPointerException.
        super.bindSource(bypassVST, holder, mixer);

        sourceSelector.bindProcessor(bypassVST);
        filterSection.bindLevels(bypassVST);
        levelSection.bindSidechain(holder, bypassVST.getSidechain());
    }

    @Override
    public final Overlay[] getChildren() {
        return new Overlay[]{
                sourceSelector,
                filterSection,
                levelSection
        };
    }
}
