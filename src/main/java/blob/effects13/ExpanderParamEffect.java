/*
 * Expander model bound to a holder: the parent gets null and expander, and each createView builds
 * a fresh ExpanderPanel over the stored holder and returns it as is.
 */
package blob.effects13;

import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.fxeditors.ExpanderPanel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class ExpanderParamEffect extends ListenableModel
{
    private final Holder       holder;

    @Override
    public final Widget createView( final ActivityNavigator activityNavigator )
    {
        final ExpanderPanel expander = new ExpanderPanel( activityNavigator, this.holder );
        return expander;
    }


    public ExpanderParamEffect( final Holder holder )
    {
        super( null, "expander" );
        this.holder = holder;
    }
}
