/*
 * Defines a single-instance layout element that shows a meter bridge for the host's mixer and
 * layer host, wrapped in a plain PanelControl.
 */
package blob.widgets2;

import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.geom.Vec2;
import blob.labels2.ItemLabels;
import blob.layer3.LayerHost;
import blob.meters.MeterBridgePanel;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;

public final class MeterWidget extends Element 
{
    public MeterWidget(ItemLabels labels)
    {
        super(labels);
    }

    @Override
    public final PanelControl<?, ?> createWidget(ActivityNavigator navigator,
                                                 boolean createSettings, Object context)
    {
        MixerBase mixer = this.host.getMixer();
        LayerHost layout = this.host.getLayerHost();

        MeterBridgePanel panel = new MeterBridgePanel(navigator, mixer, layout);
        // Channels are bound to the same mixer right after construction, so the bridge is wired
        // before the control is returned.
        panel.bindChannels(mixer);

        return new PanelControl<MeterBridgePanel, MeterWidget>(navigator, this, panel);
    }
    
    @Override
    public final Vec2[] getHandlePositions() {
        // Default handle is five widths by one and a half heights.
        return new Vec2[]{new Vec2(Dimens.width * 5.0F, Dimens.height * 1.5f)};
    }
    

    @Override
    public final int getMaxCount() {
        return 1;
    }
}
