/*
 * For createCompSource code 4, createView wraps a WingFxDrawSection in an ExpanderPanel, held as a
 * ProcessorNode. It gives both LED buses of the section the same scale.
 */
package blob.effects14;

import blob.audiofx.ExpanderPanel;
import blob.fxpanel.WingFxDrawSection;
import blob.bandeditor.ListenableModel;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Drawd241Effect extends ListenableModel
{
    public Drawd241Effect( String image )
    {
        super( image );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        ProcessorNode page0 = new ExpanderPanel( ctx, new WingFxDrawSection( ctx ) );

        // This throws ClassCastException unless the page keeps the section passed in as its body.
        WingFxDrawSection body2 = (WingFxDrawSection) page0.body;
        // These are eight ascending values, from -30 to -1. Each bus gets its own array instance.
        body2.ledBusA.setLevels( new float[] { -30, -20, -15, -10, -6,
                -4, -2, -1 } );

        body2.ledBusB.setLevels( new float[] { -30, -20, -15, -10, -6,
                -4, -2, -1 } );

        return page0;
    }
}
