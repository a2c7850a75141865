/*
 * For createCompSource codes 27 and 33 in device slot 0, createView builds a BandEqPanel over a
 * new BandEqSettings, both tied to one navigator.
 */
package blob.effects14;

import blob.audiofx.BandEqPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class DeqFullEffect extends ListenableModel
{
    public DeqFullEffect( String icon )
    {
        super( icon );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        Widget view = new BandEqPanel( ctx, new BandEqPanel.BandEqSettings( ctx ) );

        return view;
    }
}
