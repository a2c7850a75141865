/*
 * Shows one insert-effect slot of a channel as a diagram panel, with each SlotItem fixed to one
 * slot index. The updater checks the mixer's effects, then the module's inserts, then that slot,
 * and hides the panel at the first missing piece. Only when all are present does it attach a
 * forwarding listener keyed to the insert and bind the panel.
 */
package blob.stripitems;

import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.console5.ByteArrayCodec;
import blob.diagram.DiagramPanel;
import blob.dynamics2.InsertEffect;
import blob.filter3.ForwardingListener;
import blob.mixer19.ParameterBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.strip5.TrackActionRouter;
import blob.f0.Dimens;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class SlotItem extends ChsItemFactory<DiagramPanel> {
    public final int index;

    public SlotItem(ChsItemConfig config, int index) {
        super(config);
        this.index = index;
    }

    @Override
    public ChsItemComponent<DiagramPanel> createComponent(ActivityNavigator navigator, MigrationStep settings, MixerBase<?> context, TrackActionRouter registry) {
        return new SlotUpdater(new DiagramPanel(navigator, index), this);
    }

    @Override
    public float getItemHeight() {
        // Height scales with Dimens.slotUnit at 50 units.
        return Dimens.slotUnit * 50.0F;
    }

    public static final class SlotUpdater extends ChsItemComponent<DiagramPanel> {


        public SlotUpdater(DiagramPanel target, ChsItemFactory owner) {
            super(target, owner);
        }

        @Override
        public void onUpdate(ProcessorModule item, ParameterBase source, int sourceIndex, MixerBase<?> context) {
            DiagramPanel comp = config;
            // The module is stored first, so the panel references it even when it is hidden below.
            comp.context7 = item;
            if (context.effects == null) {
                comp.visible = false;
                return;
            }
            InsertEffect[] inserts = item.inserts;
            int index = comp.index;
            // A slot index beyond this module's insert count hides the panel, for example index 3
            // on a module with 2 inserts.
            if (index >= inserts.length) {
                comp.visible = false;
                return;
            }
            InsertEffect insert = inserts[index];
            comp.graphModel = insert;
            if (comp.graphModel == null) {
                comp.visible = false;
                return;
            }
            if (insert.insertNode == null) {
                comp.visible = false;
                return;
            }
            // The key combines the insert's key with "fx". The listener built from it is kept in
            // pendingTask and attached to the module's node.
            String key = ByteArrayCodec.join(insert.getKey(), "fx");
            ForwardingListener listener = new ForwardingListener(comp, key);

            comp.pendingTask = listener;
            listener.attach(item.node);
            comp.bind(null, null, null);

        }
    }
}
