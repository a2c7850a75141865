/*
 * Implements a container element that holds other elements as members and serves as an ItemList
 * for them. Layout lookups and renderer creation are passed to its parent list. It has no panel
 * control of its own; instead createView loads the members into a grid node editor. Members are
 * nested in the stored properties under "members": readProperties clears them and rebuilds each
 * through the parent's renderer, and writeProperties saves each member's state in list order.
 * Reset, slots and minimum size are combined across all members.
 */
package blob.widgets2;

import blob.items.ActionSource;
import blob.notify.AppComponents;
import blob.config.Config2;
import blob.widgets.WidgetContext;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.mixer9.Element;
import blob.mixer9.ItemList;
import blob.mixer9.PanelControl;
import blob.geom.Vec2;
import blob.labels2.ItemLabels;
import blob.screen.ActivityNavigator;
import blob.grid.GridNodeEditor;
import blob.grid.GridSnap;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;
import lombok.SneakyThrows;

public final class GroupWidget extends Element 
implements ItemList
{
    /**
     * Untyped list; every use casts entries to Element, so only Elements may be stored.
     */
    public final ArrayList members = new ArrayList();

    public final ItemList parent;
    
    public GroupWidget(ItemList parent)
    {
        super(new ItemLabels("group", "Group", ""));
        this.parent = parent;
    }


    @Override
    public final void setHost(AppComponents s)
    {
    	// Only the host field is set here; nothing is passed on to the members.
    	this.host = s;
    }
    
    // creates a node editor that puts the items in the view.
    @Override
    public final Widget createView(ActivityNavigator navigator, boolean createSettings,
                                      Config2 obs)
    {
        GridNodeEditor editor = new GridNodeEditor(navigator, new GridSnap());
        editor.loadNodes(this);
        return editor;
    }
    
    @Override
    public final void reset()
    {
        super.reset();
        
        for (Object c : members)
        {
        	((Element) c).reset();
        }
    }
    
    @Override
    public final PanelControl<?, ?> createWidget(ActivityNavigator navigator, boolean createSettingsView, Object context) 
    {
        return null;
    }

    @Override
    public final List<Element> getItems()
    {
        return members;
    }

    @Override
    public final void clear()
    {
    	members.clear();
    }


    @Override
    public final void readProperties(int version, DevsonObject obj)
    {
    	// Clearing first keeps a repeated load from duplicating members. The host must already be
    	// set, since its action source and renderer are needed to rebuild each member.
    	clear();
        super.readProperties(version, obj);
        ActionSource mapper = this.host.getActionSource();

        WidgetContext builder = parent.createRenderer(this.host);

        // A missing "members" key yields an empty array and leaves the group empty.
        for (DevsonObject c : obj.getObjects("members", new DevsonObject[] {}))
        	members.add( builder.load(c, mapper));
		
    }

    @Override
    public final DevsonObject writeProperties()
    {
        DevsonObject obj = super.writeProperties();

        DevsonValue builder = new DevsonValue();
        for (Object c : members)
        {
            // Member states are appended in list order, which is the order readProperties restores
            // them in.
            DevsonObject memberState = ((Element) c).saveState();
            builder.addValue(memberState);
        }
        obj.putValues(builder, "members");
        return obj;
    }
    
    @Override
    public final CustomLayout getLayout()
    {
        return parent.getLayout();
    }
    
    @Override
    public final Vec2[] getHandlePositions() 
    {
        return new Vec2[]{new Vec2(10, 10)};
    }
    
    @Override
    public final ArrayList getSlots()
    {
        ArrayList slots = new ArrayList();
        // Concatenates slots in member order; an empty group returns an empty list.
        for (Object e : members)
        {
            slots.addAll(((Element) e).getSlots());
        }
        
        return slots;
    }
    
    @Override
    public final Vec2 getMinSize()
    {
    	// Starts from the base minimum and widens each axis to the largest member's. For example,
    	// members of 2x3 and 4x1 over a 1x1 base give 4x3.
    	Vec2 min = super.getMinSize();
    	final int length = this.members.size();
    	for (int index = 0; index < length; index++)
    	{
    		Element e = (Element) members.get(index);
    		Vec2 eSize = e.getMinSize();
    		min.x = Math.max(eSize.x, min.x);
    		min.y = Math.max(eSize.y, min.y);
    	}
        
        return min;
    }

	@Override
	public final boolean layoutItems(ActivityNavigator navigator, ArrayList positions, float x, final float yOffset,
			float dragOffsetX, float dragOffsetY) {
		return false;
	}

	@Override
	public final void insertItem(int posX, Element item) throws DevsonException
	{
		// posX is ignored; items are always appended at the end, and the same item can be added
		// twice.
		this.members.add( item);
	}

	@Override
	public final void removeItem(Element item) 
	{
		this.members.remove(item);
	}

	@SneakyThrows
	@Override
	public final void addItem(Element item) 
	{
		// SneakyThrows lets insertItem's checked DevsonException pass through without a throws
		// clause; the -1 position has no effect.
		insertItem(-1, item);
	}

	@Override
	public final WidgetContext createRenderer(AppComponents labels) 
	{
		return parent.createRenderer(labels);
	}
}
