/*
 * Hosts an EqualizerPanel for a channel's parametric EQ and binds it to the shared PEQ band
 * selection held in the app's settings. The constructor reads the info dialog flag once and
 * registers a reset action that offers resetting all bands or only the selected band. bindState
 * wires the selection holder to the band buttons, filter controls and graph, hides the panel when
 * the module has no selection, and clamps the selected band index. setActive and the modified flag
 * decide whether the filter controls are shown.
 */
package blob.peq;

import blob.compressor2.BandParamsBuilder;
import blob.console5.ControlHelpers;
import blob.eqview.EqGraphView;
import blob.eqview.FilterEditorPanel;
import blob.equalizer7.EqualizerModel;
import blob.equalizer3.BandSetImpl;
import blob.equalizer3.CurveContext;
import blob.queue.Updatable;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.notify.MixService;
import blob.eqpanel.EqualizerPanel;
import blob.popup.ChoicePopup;
import blob.handlers2.PresetActionHandler;
import blob.screen.ActivityNavigator;
import blob.pref.ValueHolder;
import blob.track.BaseStrip;

public final class PeqResetPanel extends BaseStrip<EqualizerModel> {
  public ProcessorModule channel;
  public final EqualizerPanel peqPanel;
  public final MixService settings;

  public PeqResetPanel(ActivityNavigator context) {
    super(context);

    AbstractMixerScreen appContext = context.app.context;
    MixService appService = context.app.config;
    settings = appService;
    // The flag is read once at construction and passed to the equalizer panel.
    boolean inflated = settings.globalSettings.userAppSettings.showPeqInfoDialog;
    peqPanel = new EqualizerPanel(context, settings.currentSession, inflated);
    addChild(peqPanel);

    addDisposable(new ResetListener() {
      @Override
      public final void onUpdate() {
        String[] options = {"All", "Selected band"};
        // Here this is the anonymous ResetListener, not the panel.
        PresetActionHandler handler = new PresetActionHandler(15, this);
        ChoicePopup popup = new ChoicePopup(context, "Reset PEQ", options, handler);
        popup.removeFromParent();
      }

      @Override
      public final void destroy() {
      }
    });
  }

  @Override
  public final void updateLayout() {
    float width = boundsX;
    float height = boundsY;
    float size = boundsWidth;
    float y = boundsHeight;

    // The panel's own x, y, width and height are passed through unchanged, so peqPanel fills the
    // whole panel.
    peqPanel.setBounds(width, height, size, y);
  }

  @Override
  public final void bindState(ContainerNode model, ProcessorModule module1, MixerBase mixer) {
    EqualizerModel model1 = (EqualizerModel) model;
    CurveContext modelServer = mixer.routing;
    this.channel = module1;
    ValueHolder selected = settings.selection.peqSelection;

    EqualizerPanel panel = peqPanel;
    EqGraphView graph = panel.eqDisplay;
    FilterEditorPanel gainControls = panel.controls;

    BandSetImpl model2 = module1.createSelection();
    // Without a selection from the module the panel is hidden and no listeners are added.
    if (model2 == null) {
      panel.visible = false;
      return;
    }

    EqualizerPanel.BandButtons bands = panel.bandButtons;
    // The cast throws unless the module's eq1 is a BandParamsBuilder.
    BandParamsBuilder rl = (BandParamsBuilder) module1.eq1;
    bands.bandModel = rl;
    bands.modelListener = selected;
    selected.addListener(bands);
    // no more bands can be added once eight exist
    bands.addButton.visible = rl.bands.length < 8;

    gainControls.bindModel(selected, model2);

    // While the panel is marked modified (see setActive) the filter controls stay hidden.
    if (panel.modified) {
      gainControls.visible = false;
    }

    graph.setSelectionSource(selected);
    graph.setModel(model2, modelServer);
    panel.graph.updateRangeFromSlider(panel.model.rta, modelServer.getFreqScale());
    // An index past the last band falls back to 0, so with 4 bands a stored 5 becomes 0; a null
    // value would throw on unboxing.
    int i = (Integer) selected.get();
    if (i >= model2.bands.length) {
      i = 0;
    }
    ControlHelpers.setIfChanged(i, panel, selected);
    panel.visible = true;
  }

  /**
   * The reset action of this panel; the reset popup's handler (PresetActionHandler kind 15) reads
   * the panel through it.
   */
  public abstract class ResetListener implements ResetAction {
    public final PeqResetPanel panel = PeqResetPanel.this;
  }

  @Override
  public final void setActive(boolean active) {
    // Active marks the panel modified and hides the filter controls; inactive shows them again.
    EqualizerPanel panel = peqPanel;
    panel.modified = active;
    FilterEditorPanel controls = panel.controls;
    controls.visible = !active;
  }
}
