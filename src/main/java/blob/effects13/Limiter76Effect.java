/*
 * Named limiter model that passes its string to the parent and shows a PitchShiftEffect view built
 * for the given navigator.
 */
package blob.effects13;

import blob.dynamics9.PitchShiftEffect;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Limiter76Effect extends ListenableModel
{
    @Override
    public final Widget createView( final ActivityNavigator activityNavigator )
    {
        return new PitchShiftEffect( activityNavigator );
    }


    public Limiter76Effect( final String s )
    {
        super( s );
    }
}
