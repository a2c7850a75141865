/*
 * Compressor model that builds its parent with null and the key comp, keeps the given holder, and
 * passes that holder to a ParallelChannelProcessor on each createView call.
 */
package blob.effects13;

import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.processors.ParallelChannelProcessor;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class CompressorEffect extends ListenableModel
{
    private final Holder holder;

    @Override
    public final Widget createView( final ActivityNavigator activityNavigator )
    {
        return new ParallelChannelProcessor( activityNavigator, this.holder );
    }


    public CompressorEffect( final Holder holder )
    {
        super( null, "comp" );
        this.holder = holder;
    }
}
