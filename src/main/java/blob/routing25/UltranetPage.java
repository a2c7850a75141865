/*
 * Routing page for the ultranetOut outputs, with names from OutputRouting.getUltranetLabels. It
 * follows the same start and stop pattern as the other RoutingPage subclasses and builds its pane
 * once, after RoutingPage has resolved outRouting.
 */
package blob.routing25;

import blob.dynamics2.ParamKeys.PolarityKeys;
import blob.uihints.AndroidMeterView;
import blob.model.Node2;
import blob.outputs.OutputRouting;
import blob.routing13.SignalSource;

/** @see OutputsPage */
public final class UltranetPage extends RoutingPage
{
  public UltranetPage(AndroidMeterView toolbox, int toolboxIndex)
  {
    super(toolbox, toolboxIndex);
  }

  @Override public final void start()
  {
    navigator.setSubtitle("Ultranet");
    super.start();

    if (pane == null)
      pane = new RoutingPane(navigator, OutputsPage.outputDefs())
      {
        @Override public final void onSelect(int pinIndex)
        {
          // The pin index maps directly onto the ultranetOut children, and the delay editor stays
          // hidden for these outputs.
          final Node2 ultrOut = outRouting.getChild("ultranetOut").getChildren().get(pinIndex);
          mainGroup.bindSignal(ultrOut);
          gainGroup.visible = false;
          setAuxEnabled(ultrOut.getTyped(((PolarityKeys) null).INVERT));
        }

        @Override public final String[] getNames()
        {
          return OutputRouting.getUltranetLabels();
        }

        @Override public final SignalSource[] getRoutes()
        {
          return ((OutputRouting) outRouting).createChoices(source);
        }

        @Override public final String[] getExtraNames()
        {
          return outRouting.getPinLabels();
        }
      };

    pane.setSource(mixer);
    navigator.setOverlay(pane);
  }

  @Override public final void stop()
  {
    if (pane != null)
    {
      pane.getRoot();
      pane = null;
    }
  }
}
