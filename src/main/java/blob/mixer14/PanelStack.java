/*
 * Builds one ItemBox per name, each wrapping a new StringList, and keeps both in parallel arrays
 * with matching indices. createDrawable lays the boxes out with equal weight 1 in a
 * DistributedLayout, in the order of the names.
 */
package blob.mixer14;

import blob.gesture.SimpleActorGroup;
import blob.layout4.DistributedLayout;
import blob.screen.ActivityNavigator;
import blob.ui.ItemBox;
import blob.overlay.Overlay;

public final class PanelStack
        extends SimpleActorGroup
{

    public final ItemBox[] panels;

    public final StringList[] bodies;

    public PanelStack(ActivityNavigator context, String[] names)
    {
        super(context);

        final int length = names.length;

        this.position.y = -1;
        this.panels = new ItemBox[length];
        this.bodies = new StringList[length];

        for(int i = 0; i < length; i++)
        {
            StringList s = new StringList(context);
            // panels[i] and bodies[i] always hold the same box and its list.
            ItemBox b = new ItemBox<>(context, s, names[i]);

            this.panels[i] = b;
            this.bodies[i] = s;

            this.addChild(b);
        }
    }

    @Override
    public final Overlay createDrawable()
    {
        DistributedLayout layout = new DistributedLayout(1);

        for(ItemBox p : this.panels)
        {
            layout.addChild(p, 1f);
        }

        layout.asLayout();

        return layout;
    }
}
