/*
 * For createCompSource code 25, createView wraps a BdxFxPanel in a MeterBinder and sets the body's
 * LED strip scale before returning the binder.
 */
package blob.effects14;

import blob.audiofx.MeterBinder;
import blob.fxpanel.BdxFxPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Bdx902Effect extends ListenableModel
{
    public Bdx902Effect( String uid )
    {
        super( uid );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        MeterBinder page0 = new MeterBinder( ctx, new BdxFxPanel( ctx ) );

        // These are ten ascending values, from -20 to -1, and body is reached here without a cast.
        page0.body.ledStrip.setLevels( new float[]{ -20, -15, -10, -8, -6, -5, -4, -3, -2, -1 } );

        return page0;
    }

}
