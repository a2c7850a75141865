/*
 * For createCompSource code 13, createView wraps a DistortionPanel in a ModeEditor. It sets the
 * LED group scale and wires the body's selector back to the editor.
 */
package blob.effects14;

import blob.audiofx.ModeEditor;
import blob.fxpanel.DistortionPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class DistortionEffect extends ListenableModel
{
    public DistortionEffect( String distSm )
    {
        super( distSm );
    }

    @Override
    public final Widget createView( ActivityNavigator ctx )
    {
        ModeEditor page = new ModeEditor( ctx, new DistortionPanel( ctx ) );

        DistortionPanel body = page.body;

        // These are sixteen ascending values, from -26 to -1, in one-unit steps from -10 upward.
        body.ledGroupControl.setLevels( new float[] { -26, -23, -20, -17, -14, -12,
                -10, -9, -8, -7, -6, -5,
                -4, -3, -2, -1 } );

        // The editor that contains the body becomes its selector's listener.
        body.selector.listener = page;

        return page;
    }

}
