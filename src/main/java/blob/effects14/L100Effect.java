/*
 * For createCompSource code 17, createView nests a new L100FxPanel inside a LimiterSectionPanel,
 * both on one navigator, with no further setup.
 */
package blob.effects14;

import blob.audiofx.LimiterSectionPanel;
import blob.fxpanel.L100FxPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class L100Effect extends ListenableModel
{
    public L100Effect( String thumb )
    {
        super( thumb );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        return new LimiterSectionPanel( ctx, new L100FxPanel( ctx ) );
    }
}
