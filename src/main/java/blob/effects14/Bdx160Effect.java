/*
 * For createCompSource code 2, createView nests a new BdxWingPanel inside a LevelIndicatorPanel.
 * Both are built on the same navigator, and nothing else is set up.
 */
package blob.effects14;

import blob.audiofx.LevelIndicatorPanel;
import blob.fxpanel.BdxWingPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Bdx160Effect extends ListenableModel
{
    public Bdx160Effect( String thumb )
    {
        super( thumb );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        return new LevelIndicatorPanel( ctx, new BdxWingPanel( ctx ) );
    }
}
