/*
 * Menu panel that hosts one LevelPanel, both as a child and as the overlay returned by
 * createLayout.
 */
package blob.view3;

import blob.band.EqualizerModel;
import blob.binding.Effect;
import blob.rack3.ChannelState;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;

public class EqPanel extends BaseMenuPanel
{

    @Override
    public final Overlay createLayout()
    {
        return graph;
    }

    public EqPanel(ActivityNavigator navigator, LevelPanel levelPanel)
    {
        super(navigator);
        graph = levelPanel;
        addChild(levelPanel);
    }

    /**
     * Only the effect and mixer are used: the effect must be an EqualizerModel and is handed to
     * the graph, while the channel state and parameter id are ignored.
     */
    @Override
    public void populate(Effect<?> effectModel, ChannelState parentModel, int parameterId, MixerBase<?> mixer)
    {
        graph.setModel((EqualizerModel)effectModel, mixer);
    }

    public final LevelPanel graph;
}
