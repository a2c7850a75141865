/*
 * Strip item showing a text label bound to the module's name model, 1.2 rows high. The factory
 * makes an unbound label, and the binder rebinds it on each update to the name model of the module
 * it receives.
 */
package blob.stripitems;

import blob.strip5.TrackActionRouter;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.layout.BoundTextLabel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mixer19.ParameterBase;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class MeterStripFactory extends ChsItemFactory<BoundTextLabel> {
    public MeterStripFactory(ChsItemConfig config) {
        super(config);
    }

    @Override
    public ChsItemComponent<BoundTextLabel> createComponent(ActivityNavigator navigator, MigrationStep step, MixerBase<?> mixer, TrackActionRouter router) {
        // The label starts with no source; onUpdate supplies the name model.
        BoundTextLabel label = new BoundTextLabel(navigator, null);
        return new MeterStripBinder(label, this);
    }

    @Override
    public float getItemHeight() {
        return Dimens.rowHeight * 1.2f;
    }

    public static final class MeterStripBinder extends ChsItemComponent<BoundTextLabel> {
        public MeterStripBinder(BoundTextLabel view, ChsItemFactory factory) {
            super(view, factory);
        }

        @Override
        public void onUpdate(ProcessorModule module, ParameterBase param, int index, MixerBase<?> mixer) {
            // Rebinding on each update makes the label follow the module now shown in this strip.
            this.config.bind(module.settings.nameModel, true);
        }
    }
}
