/*
 * For createCompSource code 16, createView wraps a WingPiaGroup in a ToneStagePanel with 1 as the
 * third argument, then sets the group's FX LED scale.
 */
package blob.effects14;

import blob.audiofx.ToneStagePanel;
import blob.fxpanel.WingPiaGroup;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Effect2250 extends ListenableModel
{
    public Effect2250( String uid)
    {
        super( uid );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        ToneStagePanel page = new ToneStagePanel( ctx, new WingPiaGroup( ctx ), 1 );

        // This throws ClassCastException unless page.body is the group passed in.
        WingPiaGroup group = (WingPiaGroup) page.body;

        // These are five ascending values, from -12 to -1.
        group.ledFx.setLevels( new float[] { -12, -6, -3, -2, -1, } );

        return page;
    }

}
