/*
 * For createCompSource code 24, createView builds a WingPanel3 body and wraps it in a
 * ToneStagePanel with 0 as the third argument, where Effect2250 passes 1.
 */
package blob.effects14;

import blob.audiofx.ToneStagePanel;
import blob.fxpanel.WingPanel3;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Draw241gEffect extends ListenableModel
{
    public Draw241gEffect( String image )
    {
        super( image );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        WingPanel3 body = new WingPanel3( ctx );

        ToneStagePanel page = new ToneStagePanel( ctx, body, 0 );

        return page;
    }

}
