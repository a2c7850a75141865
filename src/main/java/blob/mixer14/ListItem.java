/*
 * One row of a draggable list: a DragHandle on the left and the content widget filling the rest,
 * both at full row height.
 */
package blob.mixer14;

import blob.gesture.SimpleActorGroup;
import blob.f0.Dimens;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public class ListItem<T extends Widget>
        extends SimpleActorGroup
{

    public final DragHandle handle;

    public final T content;

    public ListItem(ActivityNavigator context, T c)
    {
        super(context);

        this.handle = new DragHandle(context);

        this.addChild(this.handle);
        this.addChild(c);

        this.content = c;
    }

    @Override
    public void updateLayout()
    {
        // The handle width is the smaller of 60 density units and a fifth of the row. Example at
        // density 1: a 200-wide row gives 40, and a 400-wide row gives 60.
        float w1 = Math.min(Dimens.density * 60f, this.boundsWidth * 0.2f);
        this.handle.setBounds(this.boundsX, this.boundsY, w1, this.boundsHeight);

        final float gap = Dimens.gap;
        this.content.setBounds(this.boundsX + w1 + gap, this.boundsY,
                this.boundsWidth - w1 - gap, this.boundsHeight);
    }
}
