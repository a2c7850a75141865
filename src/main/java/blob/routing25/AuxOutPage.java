/*
 * Routing page for the aux outputs, whose pane lists six aux outputs followed by the left and
 * right AES outputs. start sets the subtitle, lets RoutingPage resolve outRouting, builds the pane
 * once, then loads it from the mixer and shows it. stop calls getRoot on the pane and clears the
 * field, so the next start builds a new one.
 */
package blob.routing25;

import blob.dynamics2.ParamKeys.PolarityKeys;
import blob.uihints.AndroidMeterView;
import blob.model.Node2;
import blob.outputs.OutputRouting;
import blob.routing13.SignalSource;

import java.util.List;

public final class AuxOutPage extends RoutingPage
{
  public AuxOutPage(AndroidMeterView toolbox, int toolboxIndex)
  {
    super(toolbox, toolboxIndex);
  }

  @Override public final void start()
  {
    navigator.setSubtitle("Aux Outs");
    super.start();

    if (pane == null)
      pane = new RoutingPane(navigator, OutputsPage.outputDefs())
      {
        @Override public final void onSelect(int pinIndex)
        {
          final Node2 aux;
          final List<Node2> auxC = outRouting.getChild("auxOut").getChildren();
          // Pin indexes past the auxOut children continue into aesOut: with six aux children, pin
          // 6 picks aesOut child 0 and pin 7 picks child 1.
          if (pinIndex < auxC.size())
            aux = auxC.get(pinIndex);
          else
            aux = outRouting.getChild("aesOut").getChildren().get(pinIndex - auxC.size());

          mainGroup.bindSignal(aux);
          // The delay editor stays hidden for these outputs.
          gainGroup.visible = false;
          setAuxEnabled(aux.getTyped(((PolarityKeys) null).INVERT));
        }

        @Override public final String[] getNames()
        {
          return new String[] { "Aux Out 1", "Aux Out 2", "Aux Out 3", "Aux Out 4", "Aux Out 5", "Aux Out 6",
              "AES L", "AES R" };
        }

        @Override public final SignalSource[] getRoutes()
        {
          final SignalSource[] channelList = ((OutputRouting) outRouting).createChoices(source);
          // add insert labels
          channelList[0].label = "Insert";
          return channelList;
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
