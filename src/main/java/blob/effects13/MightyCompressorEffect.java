/*
 * Named compressor model whose view is a LevelPanel holding a MightyPanel, with fixed level scales
 * set on one display and two knobs.
 */
package blob.effects13;

import blob.dynamics9.LevelPanel;
import blob.fxpanel.MightyPanel;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class MightyCompressorEffect extends ListenableModel
{
    @Override
    public final Widget createView( final ActivityNavigator activityNavigator )
    {
        final LevelPanel levelPanel = new LevelPanel( activityNavigator );
        // The MightyPanel shares the LevelPanel's context and is stored as its levels before being
        // added as a child.
        final MightyPanel mighty = new MightyPanel( levelPanel.context );
        levelPanel.levels = mighty;
        mighty.mightyFx.setLevels( new float[] { -40, -30, -20, -15, -10, -6, -3, -1 } );
        // Both knobs get this same eleven-value array, which runs from -30 to 16.
        final float[] values = { -30, -16, -12, -9, -6, -3, 0, 3, 6, 12, 16 };
        mighty.mightyKnobD.setLevels( values );
        mighty.mightyKnobE.setLevels( values );
        levelPanel.addChild( mighty );
        return levelPanel;
    }


    public MightyCompressorEffect( final String s )
    {
        super( s );
    }
}
