/*
 * For createValueSource code 2, each createView call returns a new ModuleView built with the
 * constant 3.
 */
package blob.effects14;

import blob.effects10.ModuleView;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Even88eEffect extends ListenableModel
{

    public Even88eEffect( String thumb )
    {
        super( thumb );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        return new ModuleView( ctx, 3 );
    }
}
