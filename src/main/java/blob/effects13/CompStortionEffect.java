/*
 * Named model that passes its string to the parent and shows a FormantEffect view built for the
 * given navigator.
 */
package blob.effects13;

import blob.dynamics9.FormantEffect;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompStortionEffect extends ListenableModel
{
    @Override
    public final Widget createView( final ActivityNavigator activityNavigator )
    {
        return new FormantEffect( activityNavigator );
    }


    public CompStortionEffect( final String s )
    {
        super( s );
    }
}
