/*
 * For createCompSource code 5, the view is an ExpanderPanel2 with argument 0, where Soul9kgEffect
 * passes 1.
 */
package blob.effects14;

import blob.audiofx.ExpanderPanel2;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class EvenCompEffect extends ListenableModel
{
    public EvenCompEffect( String uid )
    {
        super( uid );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        return new ExpanderPanel2( ctx, 0 );
    }
}
