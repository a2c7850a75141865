/*
 * Fills a meter panel for a channel. Two level meters are fed from views that the module's owner
 * creates, and two range meters follow the dynamics and gate sections when present. The panel's
 * layout is recomputed only when the right level meter's visibility changes during an update.
 */
package blob.stripitems;

import blob.channelstrip.ChsItemComponent;
import blob.channelstrip.ChsItemFactory;
import blob.meter4.MeterPanel;
import blob.meter4.PeakMeter;
import blob.meter4.RangeMeter;
import blob.mixer19.ParameterBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.equalizer7.EqualizerBase;
import blob.screen.ActivityNavigator;
import blob.strip5.TrackActionRouter;
import blob.ui3.Widget;
import blob.upgrade.MigrationStep;

import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public final class MeterItem extends ChsItemFactory<MeterPanel> {


    public MeterItem(ChsItemConfig config) {
        super(config);
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public ChsItemComponent<MeterPanel> createComponent(ActivityNavigator navigator, MigrationStep settings, MixerBase<?> context, TrackActionRouter registry) {

        MeterPanel widget = new MeterPanel(navigator);
        return new MeterUpdater(widget, this);
    }

    public static final class MeterUpdater extends ChsItemComponent<MeterPanel> {

        public MeterUpdater(MeterPanel target, ChsItemFactory owner) {
            super(target, owner);
        }

        @Override
        public void onUpdate(ProcessorModule item, ParameterBase source, int sourceIndex, MixerBase<?> context) {
            MeterPanel panel = config;
            PeakMeter rightMeter = panel.rightMeter;
            // Captured before the new sources are set, so a change in the right meter's visibility
            // can be detected afterwards.
            boolean wasVisible = rightMeter.visible;
            panel.leftMeter.setSource(item.owner.createPrimaryView(item));
            rightMeter.setSource(item.owner.createSecondaryView(item));
            EqualizerBase dynamics = item.dynamics;
            RangeMeter leftFader = panel.logMeter;
            // Without a dynamics section the log meter is hidden; with one it follows the
            // section's state. The linear meter does the same for the gate.
            if (dynamics != null) {
                leftFader.setSource(dynamics.state);
            } else {
                leftFader.visible = false;
            }

            EqualizerBase gate = item.gate;
            RangeMeter rightFader = panel.linearMeter;
            if (gate != null) {
                rightFader.setSource(gate.state);
            } else {
                rightFader.visible = false;
            }

            // Layout is redone only for a visibility change, for example when the right meter goes
            // from shown to hidden; otherwise the panel keeps its current layout.
            if (rightMeter.visible != wasVisible) {
                panel.updateLayout();
            }
        }

    }
}
