/*
 * For createCompSource code 9, each createView call returns a new ModePanel built from the
 * navigator alone.
 */
package blob.effects14;

import blob.audiofx.ModePanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class La76Effect extends ListenableModel
{
    public La76Effect( String las76 )
    {
        super( las76 );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        return new ModePanel( ctx );
    }
}
