/*
 * For createCompSource code 18, the view is a MixEditor page. The constructor string goes straight
 * to ListenableModel, and createView builds a new editor on each call.
 */
package blob.effects14;

import blob.audiofx.MixEditor;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class AuxComboEffect extends ListenableModel
{

    public AuxComboEffect( String thumb )
    {
        super( thumb );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        MixEditor page = new MixEditor( ctx );

        return page;
    }
}
