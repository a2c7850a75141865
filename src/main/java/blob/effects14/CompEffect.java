/*
 * This model serves createCompSource codes 0 and 1 in device slot 0. It keeps the Holder it was
 * given and hands that same Holder to each MeterPanel that createView builds.
 */
package blob.effects14;

import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.processoreditors.MeterPanel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompEffect extends ListenableModel
{
    public final Holder holder;

    public CompEffect( Holder holder )
    {
        super( "comp" );
        this.holder = holder;
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        return new MeterPanel( ctx, holder );
    }
}
