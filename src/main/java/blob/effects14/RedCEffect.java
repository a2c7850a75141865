/*
 * For createCompSource code 8, createView wraps a new FxPanel in a DynamicsSectionPanel with 1 as
 * the third argument, where EternalEffect passes 0.
 */
package blob.effects14;

import blob.audiofx.DynamicsSectionPanel;
import blob.fxpanel.FxPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class RedCEffect extends ListenableModel
{
    public RedCEffect( String redC )
    {
        super( redC );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        DynamicsSectionPanel page = new DynamicsSectionPanel( ctx, new FxPanel( ctx ), 1 );

        return page;
    }
}
