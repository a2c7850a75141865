/*
 * Adds a fixed-height "Mix On" button to a channel strip. Its state follows either the channel's
 * main on switch or the enabled value of a target that the mixer resolves for the source index.
 */
package blob.stripitems;

import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.mixer19.ParameterBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.strip5.SoloButton;
import blob.strip5.TrackActionRouter;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class MixOnItem extends ChsItemFactory<SoloButton> {


    @Override
    public ChsItemComponent<SoloButton> createComponent(ActivityNavigator navigator, MigrationStep settings, MixerBase<?> context, TrackActionRouter registry) {
        return new MixOnUpdater(new SoloButton(navigator, "Mix On"), this);
    }

    @Override
    public float getItemHeight() {
        return Dimens.buttonHeight;
    }


    public MixOnItem(ChsItemConfig config) {
        super(config);
    }

    @Override
    public boolean isResizable() {
        return false;
    }


    public static final class MixOnUpdater extends ChsItemComponent<SoloButton> {

        public MixOnUpdater(SoloButton target, ChsItemFactory owner) {
            super(target, owner);
        }

        @Override
        public void onUpdate(ProcessorModule item, ParameterBase source, int sourceIndex, MixerBase<?> context) {
            SoloButton sv = config;
            // Index -1 selects the module's own main on value. Any other index is passed to
            // resolveTarget, and that target's enabled value is bound instead.
            if (sourceIndex == -1) {
                sv.bindState(item.main.on);
            } else {
                ParameterBase target = context.resolveTarget(item, sourceIndex, false, true);
                sv.bindState(target.enabled);
            }
        }
    }
}
