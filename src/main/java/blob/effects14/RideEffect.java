/*
 * For createCompSource code 15, createView builds an AutoRiderContent for the navigator and wraps
 * it in a new AutoRiderPanel.
 */
package blob.effects14;

import blob.audiofx.AutoRiderPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class RideEffect extends ListenableModel
{
    public RideEffect( String xRide )
    {
        super( xRide );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        return new AutoRiderPanel( ctx, new AutoRiderPanel.AutoRiderContent( ctx ) );
    }
}
