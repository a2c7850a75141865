/*
 * For createValueSource code 6, each createView call returns a new EqSectionPage built from the
 * navigator alone.
 */
package blob.effects14;

import blob.eqpages.EqSectionPage;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class MachEqEffect extends ListenableModel
{
    public MachEqEffect( String icon )
    {
        super( icon );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        return new EqSectionPage( ctx );
    }
}
