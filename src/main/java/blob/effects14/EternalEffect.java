/*
 * For createCompSource code 12, createView wraps an EternalWingPanel in a DynamicsSectionPanel
 * with 0 as the third argument. It then sets the body's FX meter to thirteen values falling in 1.5
 * steps from -1.5 to -19.5.
 */
package blob.effects14;

import blob.audiofx.DynamicsSectionPanel;
import blob.fxpanel.EternalWingPanel;
import blob.bandeditor.ListenableModel;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class EternalEffect extends ListenableModel
{
    public EternalEffect( String image0 )
    {
        super( image0 );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        EternalWingPanel body = new EternalWingPanel( ctx );

        // The page is held as a ProcessorNode, so its body must be cast back to reach meterFx.
        // That cast throws unless page.body is the panel just built.
        ProcessorNode page = new DynamicsSectionPanel( ctx, body, 0 );

        ((EternalWingPanel) page.body).meterFx.setLevels( new float[] { -1.5F, -3, -4.5F, -6, -7.5F, -9, -10.5F, -12,
                -13.5F, -15, -16.5F, -18, -19.5F } );

        return page;
    }
}
