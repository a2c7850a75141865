/*
 * For createCompSource code 28, each createView call returns a new WarmPanel built from the
 * navigator alone.
 */
package blob.effects14;

import blob.audiofx.WarmPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class SoulWarmEffect extends ListenableModel
{
    public SoulWarmEffect( String icon )
    {
        super( icon );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        Widget page0 = new WarmPanel( ctx );
        return page0;
    }
}
