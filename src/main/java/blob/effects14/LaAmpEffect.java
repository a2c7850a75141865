/*
 * For createCompSource code 10, createView returns a new ShelfPanel built from the navigator,
 * typed as a plain Widget.
 */
package blob.effects14;

import blob.audiofx.ShelfPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class LaAmpEffect extends ListenableModel
{
    public LaAmpEffect( String thumb )
    {
        super( thumb );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        Widget sw = new ShelfPanel( ctx );
        return sw;
    }
}
