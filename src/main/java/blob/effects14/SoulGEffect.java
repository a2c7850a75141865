/*
 * For createCompSource code 7, the view is a SidechainPanel built from the navigator alone, with
 * no wrapped body.
 */
package blob.effects14;

import blob.audiofx.SidechainPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class SoulGEffect extends ListenableModel
{
    public SoulGEffect( String icon )
    {
        super( icon );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        return new SidechainPanel( ctx );
    }

}
