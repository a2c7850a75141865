/*
 * Named model that passes its string to the parent and shows a TrackModule view built for the
 * given navigator.
 */
package blob.effects13;

import blob.bandeditor.ListenableModel;
import blob.fxeditors.TrackModule;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class OptotronikEffect extends ListenableModel
{
    @Override
    public final Widget createView( final ActivityNavigator activityNavigator )
    {
        return new TrackModule( activityNavigator );
    }


    public OptotronikEffect( final String s )
    {
        super( s );
    }
}
