/*
 * Defines a layout element showing a send fader panel for the host's layer host, wrapped in a
 * plain PanelControl. The panel is bound to the main-enabled and fine-fader-enabled app settings.
 * Its settings panel is a single Layout group of the base class's editor fields.
 */
package blob.widgets2;

import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.geom.Vec2;
import blob.labels2.ItemLabels;
import blob.screen.ActivityNavigator;
import blob.e4.ObservingInfo;
import blob.panel2.SendFaderPanel;
import blob.f0.Dimens;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

public final class StereoMeterWidget extends Element 
{
    public StereoMeterWidget(ItemLabels labels)
    {
        super(labels);
    }
    
    @Override
    public final PanelControl<?, ?> createWidget(ActivityNavigator navigator,
                                                 boolean createSettings, Object context)
    {
        // The host must be set before this call, since both the settings and the layer host are
        // read from it.
        AppSettings settings = host.getGlobalSettings().userAppSettings;
        
        SendFaderPanel widget = new SendFaderPanel(navigator, host.getLayerHost());
        // The panel receives the two settings objects themselves rather than their current values.
        widget.bindSources(settings.mainEnabledSetting, 
                           settings.fineFaderEnabledSetting);
        
        return new PanelControl<SendFaderPanel, StereoMeterWidget>
                (navigator, this, widget);
    }
    
    @Override
    public final Vec2[] getHandlePositions() 
    {
        // Two default handles are offered: a tall one of one width by five heights and a wide one
        // of five widths by one height.
        return new Vec2[]{new Vec2(Dimens.width, Dimens.height * 5),
            new Vec2(Dimens.width * 5, Dimens.height)};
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
