/*
 * Defines a single-instance layout element showing a list menu bound to the default item of the
 * mixer's sends menu list, wrapped in a plain PanelControl.
 */
package blob.widgets2;

import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.geom.Vec2;
import blob.labels2.ItemLabels;
import blob.listmenu.ListMenuPanel;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.f0.Dimens;

public final class PresetWidget extends Element 
{
    public PresetWidget(ItemLabels labels)
    {
        super(labels);
    }
    
    @Override
    public final PanelControl<?, ?> createWidget(ActivityNavigator navigator,
                                                 boolean createSettings, Object context)
    {
        MixerBase mixer = this.host.getMixer();

        ListMenuPanel widget = new ListMenuPanel(navigator);
        MenuItemList presets = mixer.sends;
        // Without a sends list the panel is returned unbound. When the list exists, its default
        // item must be non-null, since cursorPosition is called on it.
        if (presets != null)
        {
            MenuModel content = presets.getDefaultItem();
            widget.bind(content, content.cursorPosition());
        }
        
        return new PanelControl<ListMenuPanel, PresetWidget>
                (navigator, this, widget);
    }
    
    @Override
    public final Vec2[] getHandlePositions() 
    {
        // Default handle is two widths by five heights, taller than the two-by-three minimum
        // below.
        return new Vec2[]{new Vec2(2*Dimens.width, Dimens.height * 5)};
    }
    
    @Override
    public final int getMaxCount() {
        return 1;
    }
    
    @Override
    public final Vec2 getMinSize() 
    {
        return new 
                Vec2(2*Dimens.width, 3 * Dimens.height);
    }
}
