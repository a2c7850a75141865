/*
 * For createCompSource code 35, createView wraps a LimiterPanel in a NodeBinder with 1 as the
 * third argument, then has the body's meter build its bars.
 */
package blob.effects14;

import blob.audiofx.NodeBinder;
import blob.fxpanel.LimiterPanel;
import blob.bandeditor.ListenableModel;
import blob.param.curve.ParamCurveSet;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class LimiterCompressorEffect extends ListenableModel
{
    public LimiterCompressorEffect( String baseId )
    {
        super( baseId );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        // The body is cast back to LimiterPanel through the binder, and that cast throws unless
        // the binder keeps the panel passed in.
        NodeBinder page0 = new NodeBinder( ctx, new LimiterPanel( ctx ), 1 );

        ((LimiterPanel) page0.body).meter.buildBars( ParamCurveSet.LINEAR_SCALE, true );

        return page0;
    }

}
