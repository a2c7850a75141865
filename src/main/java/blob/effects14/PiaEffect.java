/*
 * For createValueSource code 7, each createView call returns a new GeqPage built from the
 * navigator alone.
 */
package blob.effects14;

import blob.eqpages.GeqPage;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class PiaEffect extends ListenableModel
{
    public PiaEffect( String fxWingPiaSm )
    {
        super( fxWingPiaSm );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        GeqPage page = new GeqPage( ctx );
        return page;
    }
}
