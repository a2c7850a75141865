/*
 * Defines a single-instance layout element showing a channel list built from the host's layer host
 * and user app settings, wrapped in a plain PanelControl. Its settings panel has one Layout group
 * filled with the base class's editor fields.
 */
package blob.widgets2;

import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.geom.Vec2;
import blob.labels2.ItemLabels;
import blob.layer3.LayerHost;
import blob.screen.ActivityNavigator;
import blob.e4.ObservingInfo;
import blob.panel2.ChannelListBuilder;
import blob.f0.Dimens;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

public final class LevelMeterWidget extends Element 
{
    public LevelMeterWidget(ItemLabels labels)
    {
        super(labels);
    }

    @Override
    public final PanelControl<?, ?> createWidget(ActivityNavigator navigator,
                                                 boolean createSettings, Object context)
    {
        // Both the layer host and the global settings come from the host, so the host must be set
        // before createWidget is called.
        LayerHost layer = this.host.getLayerHost();
        AppSettings settings = this.host.getGlobalSettings().userAppSettings;
        
        ChannelListBuilder widget = new ChannelListBuilder(navigator, 
                        settings, layer);
        
        return new PanelControl<ChannelListBuilder, LevelMeterWidget>
                (navigator, this, widget);
    }
    
    @Override
    public final Vec2[] getHandlePositions() {
        // The default handle is five widths across but only one row high, which suits a horizontal
        // strip.
        return new Vec2[]{new Vec2(Dimens.width * 5.0F, Dimens.rowHeight)};
    }
    

    @Override
    public final int getMaxCount() {
        return 1;
    }
    
    @Override
    public final FormGroupList createSettingsPanel(ObservingInfo observer)
    {
        FormGroupList list = new FormGroupList();
        FormGroup layoutGroup = new FormGroup("Layout");
        
        addEditorFields(layoutGroup, observer, false);
        
        list.add(layoutGroup);
        return list;
    }
    
    
}
