/*
 * Displays a graphic equalizer as a master gain slider followed by ten band sliders, all bound to
 * a GraphicEqualizer model. The constructor creates and adds all eleven sliders and registers a
 * reset action that builds a confirmation dialog. updateLayout lines them up in one expanding row.
 * bindState stores the model in settings, then binds the master slider to its gain and each band
 * slider to the matching entry of its band list.
 */
package blob.eqpages;

import blob.callbacks.CallbackDispatcher;
import blob.f0.Dimens;
import blob.layout4.AlignLayout;
import blob.layout4.ExpandLayout;
import blob.peq.ResetAction;
import blob.model.ContainerNode;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.equalizer7.EqualizerModel;
import blob.popup.MessageDialog;
import blob.screen.ActivityNavigator;
import blob.slider.view.FixedDualSlider;
import blob.tabs.FixedBox;
import blob.track.BaseStrip;
import blob.eq5.GraphicEqualizer;
import blob.binding7.Slot;

public final class GeqPage extends BaseStrip<EqualizerModel>
{
  public final FixedDualSlider masterBand;
  /**
   * There are ten band sliders, and bindState reads settings.bands at the same indexes, so the
   * model's band list must hold at least ten entries.
   */
  public final FixedDualSlider[] bands = new FixedDualSlider[10];

  public GraphicEqualizer settings;

  public GeqPage(final ActivityNavigator navigator)
  {
    super(navigator);
    masterBand = new FixedDualSlider(context);
    addChild(masterBand);

    for (int i = 0; i < bands.length; i++)
    {
      final FixedDualSlider strip = new FixedDualSlider(navigator);
      bands[i] = strip;
      addChild(strip);
    }

    // Each update builds a reset confirmation dialog. "Yes" dispatches callback 26 with this
    // page, and "No" has no callback.
    addDisposable(new ResetAction()
    {
      @Override public final void destroy() {}

      @Override public final void onUpdate()
      {
        final MessageDialog dialog = new MessageDialog(navigator);
        dialog.setTitle("Reset GEQ");
        dialog.setCancelButton("No", null);
        dialog.setOkButton("Yes", new CallbackDispatcher(26, GeqPage.this));

        dialog.setMessage("Reset GEQ to default?");
        dialog.removeFromParent();
      }
    });
  }

  @Override public final void updateLayout()
  {
    // Items are spaced three Dimens.unit apart, and each layout pass adds a fresh FixedBox spacer
    // between the master slider and the bands.
    final ExpandLayout expandLayout = new ExpandLayout(3 * Dimens.unit, 0);
    expandLayout.addChild(masterBand);
    expandLayout.addChild(new FixedBox(context));

    for (final FixedDualSlider stripC : bands)
      expandLayout.addChild(stripC);

    expandLayout.asLayout();

    final AlignLayout alignLayout = new AlignLayout(expandLayout);
    alignLayout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
  }

  @Override public final void bindState(ContainerNode model, ProcessorModule session, MixerBase mixerSession)
  {
    // This cast throws ClassCastException unless the model is a GraphicEqualizer.
    settings = (GraphicEqualizer) (EqualizerModel) model;
    final GraphicEqualizer model1 = settings;
    masterBand.bindModel(model1.gain);

    for (int i = 0; i < bands.length; i++)
    {
      final FixedDualSlider stripC = bands[i];
      stripC.bindModel((Slot) settings.bands.get(i));
    }
  }
}
