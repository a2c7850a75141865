/*
 * For createCompSource code 22, the view is a GatePanel built from the navigator alone on each
 * call.
 */
package blob.effects14;

import blob.audiofx.GatePanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Even88gEffect extends ListenableModel
{

    public Even88gEffect( String thumb )
    {
        super( thumb );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        Widget page = new GatePanel( ctx );

        return page;
    }
}
