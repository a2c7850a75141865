/*
 * Named compressor model that passes its string to the parent and shows a BackgroundModule view
 * built for the given navigator.
 */
package blob.effects13;

import blob.bandeditor.ListenableModel;
import blob.fxeditors.BackgroundModule;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class BusCompressorEffect extends ListenableModel
{
    @Override
    public final Widget createView( final ActivityNavigator activityNavigator )
    {
        return new BackgroundModule( activityNavigator );
    }


    public BusCompressorEffect( final String s )
    {
        super( s );
    }
}
