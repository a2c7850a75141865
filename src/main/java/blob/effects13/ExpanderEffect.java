/*
 * Named expander model that passes its string to the parent and shows a SpeedVoicesModule built
 * for the given navigator.
 */
package blob.effects13;

import blob.bandeditor.ListenableModel;
import blob.fxeditors.SpeedVoicesModule;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class ExpanderEffect extends ListenableModel
{
    @Override
    public final Widget createView( final ActivityNavigator activityNavigator )
    {
        return new SpeedVoicesModule( activityNavigator );
    }


    public ExpanderEffect( final String s )
    {
        super( s );
    }
}
