/*
 * Fills the whole panel with one LevelPanel graph, which is resized to the panel bounds on layout
 * and given the equalizer model and mixer on bind; the cast in bindState throws unless the node is
 * an EqualizerModel.
 */
package blob.peq;

import blob.band.EqualizerModel;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.track.BaseStrip;
import blob.view3.LevelPanel;

public final class PeqGraphPanel extends BaseStrip<EqualizerModel> {
  public final LevelPanel graph;

  public PeqGraphPanel(ActivityNavigator context) {
    super(context);
    graph = new LevelPanel(context);
    addChild(graph);
  }

  @Override
  public final void updateLayout() {
    float oldX = boundsX;
    float oldY = boundsY;
    float oldWidth = boundsWidth;
    float oldHeight = boundsHeight;

    graph.setBounds(oldX, oldY, oldWidth, oldHeight);
  }

  @Override
  public final void bindState(ContainerNode info, ProcessorModule module, MixerBase mixerSession) {
    EqualizerModel model = (EqualizerModel) info;
    graph.setModel(model, mixerSession);
  }
}
