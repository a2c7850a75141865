/*
 * For createValueSource code 1, createView returns a new EightBandEffect built with the navigator
 * and the constant 2.
 */
package blob.effects14;

import blob.equalizer6.EightBandEffect;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class SoulEqEffect extends ListenableModel
{
    public SoulEqEffect( String icon )
    {
        super( icon );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        Widget body = new EightBandEffect( ctx, 2 );

        return body;
    }
}
