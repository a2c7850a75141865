/*
 * For createValueSource code 5, createView returns a new FiveBandEffect built with the navigator
 * and the constant 2.
 */
package blob.effects14;

import blob.equalizer6.FiveBandEffect;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class PulsarEffect extends ListenableModel
{

    public PulsarEffect( String thumb )
    {
        super( thumb );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        FiveBandEffect page0 = new FiveBandEffect( ctx, 2 );
        return page0;
    }
}
