/*
 * For createCompSource code 23, the view is an ExpanderPanel2 with argument 1, where
 * EvenCompEffect passes 0.
 */
package blob.effects14;

import blob.audiofx.ExpanderPanel2;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Soul9kgEffect extends ListenableModel
{
    public Soul9kgEffect( String ledge6 )
    {
        super( ledge6 );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx)
    {
        Widget body2 = new ExpanderPanel2( ctx, 1 );

        return body2;
    }
}
