/*
 * Named compressor model that passes its string to the parent and shows a BandsPanel built for the
 * given navigator.
 */
package blob.effects13;

import blob.dynamics9.BandsPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class OptoCompressorEffect extends ListenableModel
{
    @Override
    public final Widget createView( final ActivityNavigator activityNavigator )
    {
        return new BandsPanel( activityNavigator );
    }


    public OptoCompressorEffect( final String s )
    {
        super( s );
    }
}
