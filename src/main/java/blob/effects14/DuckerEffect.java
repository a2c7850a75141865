/*
 * This model serves createCompSource code 21 outside device slots 1 and 2. It stores its Holder
 * and gives it to each DynamicsPanel that createView builds.
 */
package blob.effects14;

import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.processoreditors.DynamicsPanel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class DuckerEffect extends ListenableModel
{
    public final Holder holder;

    public DuckerEffect( Holder holder )
    {
        // This is the two-argument form with null first, as used by the inline ducker models in
        // EffectFactory.
        super( null, "ducker" );
        this.holder = holder;
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        return new DynamicsPanel( ctx, holder );
    }
}
