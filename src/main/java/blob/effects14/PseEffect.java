package blob.effects14;

import blob.audiofx.GatePanel;
import blob.fxpanel.WingPanel2;
import blob.bandeditor.ListenableModel;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class PseEffect extends ListenableModel
{
    public PseEffect( String image0 )
    {
        super( image0 );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        WingPanel2 body = new WingPanel2( ctx );

        // Code 32. After wrapping, wingBody.mode is set to 3; the cast throws unless page0.body
        // is this WingPanel2.
        ProcessorNode page0 = new GatePanel( ctx, body );

        ((WingPanel2) page0.body).wingBody.mode = 3;

        return page0;
    }
}
