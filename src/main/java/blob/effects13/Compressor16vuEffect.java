/*
 * Named compressor model whose createView builds a new ModePanel for the given navigator on every
 * call.
 */
package blob.effects13;

import blob.dynamicspanel.ModePanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Compressor16vuEffect extends ListenableModel
{
    @Override
    public final Widget createView( final ActivityNavigator activityNavigator )
    {
        return new ModePanel( activityNavigator );
    }


    public Compressor16vuEffect( final String s )
    {
        super( s );
    }
}
