/*
 * This model serves createCompSource code 20 in device slot 0. It keeps its Holder and passes it
 * to each DynamicsPanel it builds, the same panel type DuckerEffect uses.
 */
package blob.effects14;

import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.processoreditors.DynamicsPanel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class GateEffect extends ListenableModel
{
    public final Holder holder;

    public GateEffect( Holder holder )
    {
        super( "gate" );
        this.holder = holder;
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        return new DynamicsPanel( ctx, holder );
    }
}
