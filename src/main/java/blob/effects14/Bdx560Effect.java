/*
 * For createCompSource code 3, createView wraps a WingFxBdx560Panel in a NodeBinder whose third
 * argument is 0. It then reaches back through the binder's body to give two meter slots their
 * level scales before returning the binder.
 */
package blob.effects14;

import blob.audiofx.NodeBinder;
import blob.fxpanel.WingFxBdx560Panel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Bdx560Effect extends ListenableModel
{
    public Bdx560Effect( String uid )
    {
        super( uid );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        NodeBinder page0 = new NodeBinder( ctx, new WingFxBdx560Panel( ctx ), 0 );

        // This throws ClassCastException unless the binder keeps the panel passed in as its body.
        WingFxBdx560Panel body2 = (WingFxBdx560Panel) page0.body;

        // These are twelve ascending values, from -40 to -1.
        body2.secondChainSlot.setLevels( new float[] {
                -40, -30,
                -20, -15, -10,
                -8, -6, -5, -4, -3, -2, -1 } );

        // These are nineteen values, from -60 to 0, packed in one-unit steps between -26 and -18.
        body2.ledChainSlot.setLevels( new float[] { -60, -50,
                -40, -35, -30,
                -28, -26, -25, -24, -23, -22, -21, -20, -19, -18, -16, -14, -10, 0 } );

        return page0;
    }

}
