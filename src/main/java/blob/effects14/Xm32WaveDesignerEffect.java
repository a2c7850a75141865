/*
 * For createCompSource code 14, createView builds a WaveDesignerPanel and wraps it in a CompPanel.
 * It returns the wrapper as a plain Widget with no further setup.
 */
package blob.effects14;

import blob.audiofx.CompPanel;
import blob.fxpanel.WaveDesignerPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class Xm32WaveDesignerEffect extends ListenableModel
{
    public Xm32WaveDesignerEffect( String uid)
    {
        super( uid );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        WaveDesignerPanel body = new WaveDesignerPanel( ctx );

        Widget page = new CompPanel( ctx, body );

        return page;
    }

}
