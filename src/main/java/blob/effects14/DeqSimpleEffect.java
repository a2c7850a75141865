/*
 * This model serves createCompSource codes 27 and 33 in any slot other than 0. Its view is a bare
 * OutputStagePanel, built on each call.
 */
package blob.effects14;

import blob.fxpanel.OutputStagePanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class DeqSimpleEffect extends ListenableModel
{

    public DeqSimpleEffect( String thumb )
    {
        super( thumb );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        return new OutputStagePanel( ctx );
    }
}
