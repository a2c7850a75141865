/*
 * Shows one band of a dual-channel EQ with a spectrum panel on top and an expandable level view in
 * the center. populate picks the band from index, falling back to band 0 when index is past the
 * end. If the mixer's analyzer is present and enabled, it also points the analyzer at the signal
 * for this channel and band. setCompact and getRoot forward to the level view and the
 * subscription.
 */
package blob.multiband;

import blob.binding.Effect;
import blob.rack3.ChannelState;
import blob.effects5.DualChannelEq;
import blob.equalizer3.GraphicEq;
import blob.eqview.ExpandableLayer;
import blob.layout4.BorderLayout;
import blob.mixsession.MixerBase;
import blob.overlay.Overlay;
import blob.fxpanel3.BaseMenuPanel;
import blob.slider.routing.RoutedSlider;
import blob.routing13.SignalSource;
import blob.rta3.RtaPanel;
import blob.screen.ActivityNavigator;

import java.util.List;

public final class SlotProcessor extends BaseMenuPanel {

  public final ExpandableLayer levelStage;
  public final RtaPanel outputStage;

  public SlotProcessor(ActivityNavigator navigator) {
    super(navigator);
    // lock() is called before any child is created or added.
    lock();
    levelStage = new ExpandableLayer(navigator);
    outputStage = new RtaPanel(navigator);
    addChild(levelStage);
    addChild(outputStage);
  }

  @Override
  public final void populate(Effect<?> effect, ChannelState state, int index, MixerBase<?> mixer) {
    // Effects that are not a DualChannelEq are ignored, and the views keep their previous data.
    if (!(effect instanceof DualChannelEq)) return;
    DualChannelEq eq = (DualChannelEq) effect;
    subscription.setSelection(3);
    MixerBase root = this.model;
    RoutedSlider spectrum = root.rta;
    List<?> bands = eq.getControls();
    int bandIndex = index;
    // An index past the last control falls back to the first band; for example, index 4 with 3
    // controls shows band 0.
    if (index >= bands.size()) {
      bandIndex = 0;
    }
    // The analyzer is re-targeted only when it exists and its enabled value is true.
    if (spectrum != null && (Boolean) spectrum.enabledState.value) {
      int stereoLinked = state.capacity;
      int controlCount = bands.size();
      List<SignalSource> signals = SignalSource.fromSignalSources(spectrum.indexSource.getParameter()).items;
      int signalCount = signals.size();
      int matchIndex = 0;
      // select the signal that belongs to this channel (and band, when there are several)
      while (matchIndex < signalCount) {
        SignalSource signal = signals.get(matchIndex);
        matchIndex++;
        SignalSource.Span group = signal.groupRef;
        int signalIndex = signal.index;
        if (group == null) continue;
        int groupStart = group.start;
        if (controlCount > 1) {
          if (groupStart == stereoLinked && group.end == bandIndex) {
            spectrum.indexSource.set(signalIndex, this);
            break;
          }
        } else if (groupStart == stereoLinked && signal.rightFlag) {
          spectrum.indexSource.set(signalIndex, this);
          break;
        }
      }
    }
    // The chosen control is cast to GraphicEq and, together with the mixer model, drives the level
    // view; the spectrum panel takes the model as its source.
    GraphicEq band = (GraphicEq) bands.get(bandIndex);
    levelStage.applyData(band, root);
    outputStage.setSource(root);
  }

  @Override
  public final void setCompact(boolean compact) {
    // The compact flag is passed straight to the level view's expanded state.
    levelStage.setExpanded(compact);
  }

  @Override
  public final Overlay createLayout() {
    BorderLayout border = new BorderLayout(0.0f);
    border.topChild = outputStage;
    border.centerChild = levelStage;
    return border;
  }

  @Override
  public final void getRoot() {
    super.getRoot();
    // subscription can be null at this point, hence the check before setting 3 groups.
    if (subscription != null)
      subscription.setGroups(3);
  }
}
