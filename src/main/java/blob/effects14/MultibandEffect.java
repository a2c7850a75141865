/*
 * For createCompSource code 36, which the factory builds with a null string, createView makes a
 * GainParams for the navigator and passes it to a new GainEditor.
 */
package blob.effects14;

import blob.audiofx.GainEditor;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class MultibandEffect extends ListenableModel
{
    public MultibandEffect( String thumb )
    {
        super( thumb );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        GainEditor.GainParams params = new GainEditor.GainParams( ctx );
        return new GainEditor( ctx, params );
    }
}
