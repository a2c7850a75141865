/*
 * Ducker model that builds its parent with null and ducker, keeps the given holder, and wraps it
 * in a SendProcessor for the navigator when a view is requested.
 */
package blob.effects13;

import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.processors.SendProcessor;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class DuckerEffect extends ListenableModel
{
    private final Holder holder;

    @Override
    public final Widget createView( final ActivityNavigator activityNavigator )
    {
        return new SendProcessor( activityNavigator, this.holder );
    }


    public DuckerEffect( final Holder holder )
    {
        super( null, "ducker" );
        this.holder = holder;
    }
}
