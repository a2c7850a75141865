/*
 * Named compressor model whose createView builds a new DynamicsPanel for the given navigator on
 * every call.
 */
package blob.effects13;

import blob.dynamicspanel.DynamicsPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Compressor16tEffect extends ListenableModel
{
    @Override
    public final Widget createView( final ActivityNavigator activityNavigator )
    {
        return new DynamicsPanel( activityNavigator );
    }


    public Compressor16tEffect( final String s )
    {
        super( s );
    }
}
