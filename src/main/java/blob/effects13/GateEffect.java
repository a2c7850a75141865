/*
 * Gate model that builds its parent with null and gate, keeps the given holder, and shows it in a
 * GroupProcessor built for the navigator on each call.
 */
package blob.effects13;

import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.processors.GroupProcessor;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class GateEffect extends ListenableModel
{
    private final Holder holder;

    @Override
    public final Widget createView( final ActivityNavigator activityNavigator )
    {
        return new GroupProcessor( activityNavigator, this.holder );
    }


    public GateEffect( final Holder holder )
    {
        super( null, "gate" );
        this.holder = holder;
    }
}
