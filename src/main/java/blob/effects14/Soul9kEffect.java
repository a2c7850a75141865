/*
 * For createCompSource code 6, each createView call returns a new EnvelopeEditor built from the
 * navigator alone.
 */
package blob.effects14;

import blob.audiofx.EnvelopeEditor;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Soul9kEffect extends ListenableModel
{
    public Soul9kEffect( String icon )
    {
        super( icon );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        return new EnvelopeEditor( ctx );
    }

}
