/*
 * Ducker model that builds its parent with null and ducker, keeps the holder, and shows it in a
 * ParallelChannelProcessor, the same view type CompressorEffect uses.
 */
package blob.effects13;

import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.processors.ParallelChannelProcessor;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class DuckerParamEffect extends ListenableModel
{
    private final Holder holder;

    @Override
    public final Widget createView( final ActivityNavigator activityNavigator )
    {
        return new ParallelChannelProcessor( activityNavigator, this.holder );
    }


    public DuckerParamEffect( final Holder holder )
    {
        super( null, "ducker" );
        this.holder = holder;
    }
}
