package blob.effects14;

import blob.audiofx.CompressorPanel;
import blob.fxpanel.Even88Panel;
import blob.bandeditor.ListenableModel;
import blob.processoreditors.ProcessorNode;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Even88cEffect extends ListenableModel
{
    public Even88cEffect( String image0)
    {
        super( image0 );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        // Code 34. selector1 is inverted after the page is built; the cast throws unless
        // page.body is this Even88Panel.
        ProcessorNode page = new CompressorPanel( ctx, new Even88Panel( ctx ) );

        ((Even88Panel) page.body).selector1.inverted = true;

        return page;
    }
}
