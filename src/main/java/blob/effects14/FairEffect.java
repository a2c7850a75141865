/*
 * For createCompSource code 11, createView wraps a new FairWingPanel in a two-argument
 * SidechainPanel, whereas SoulGEffect uses the navigator-only form.
 */
package blob.effects14;

import blob.audiofx.SidechainPanel;
import blob.fxpanel.FairWingPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class FairEffect extends ListenableModel
{

    public FairEffect( String thumb )
    {
        super( thumb );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        SidechainPanel page = new SidechainPanel( ctx, new FairWingPanel( ctx ) );

        return page;
    }
}
