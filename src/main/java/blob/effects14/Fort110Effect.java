/*
 * For createValueSource code 4, createView returns a new ChartPanel built with the navigator and
 * the constant 3.
 */
package blob.effects14;

import blob.effects10.ChartPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Fort110Effect extends ListenableModel
{

    public Fort110Effect( String icon )
    {
        super( icon );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        ChartPanel page = new ChartPanel( ctx, 3 );

        return page;
    }
}
