/*
 * For createValueSource code 3, createView returns a new FourBandEffect built with the navigator
 * and the constant 2.
 */
package blob.effects14;

import blob.equalizer6.FourBandEffect;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Even84eEffect extends ListenableModel
{
    public Even84eEffect( String image)
    {
        super( image );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        FourBandEffect body = new FourBandEffect( ctx, 2 );
        return body;
    }
}
