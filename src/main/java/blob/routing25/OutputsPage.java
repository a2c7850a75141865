/*
 * Routing page for sixteen main outputs. It also holds the six tab definitions that the other
 * routing panes here reuse. start resolves outRouting through RoutingPage, builds the pane once,
 * loads it from the mixer and shows it. stop calls getRoot on the pane and clears the field.
 */
package blob.routing25;

import blob.dynamics2.DelaySection;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.ParamKeys.PolarityKeys;
import blob.uihints.AndroidMeterView;
import blob.model.ContainerNode;
import blob.outputs.OutputRouting;
import blob.routing13.SignalSource;
import blob.tabs.TabSpec;

/** @see RoutingPage
 *  @see UltranetPage
 *  @see AuxOutPage */
public final class OutputsPage extends RoutingPage
{
  public OutputsPage(AndroidMeterView toolbox, int toolboxIndex)
  {
    super(toolbox, toolboxIndex);
  }

  @Override public final void start()
  {
    super.start();

    if (pane == null)
      pane = new RoutingPane(navigator, outputDefs())
      {
        @Override public final void onSelect(int pinIndex)
        {
          // Pin indexes map straight onto mainOut children, so pins 0 to 15 need sixteen children.
          final ContainerNode outGroup = (ContainerNode) outRouting.getChild("mainOut").getChildren().get(pinIndex);
          mainGroup.bindSignal(outGroup);
          // Unlike the aux page, which hides the delay editor, main outputs pass their delay
          // section to it.
          final DelaySection delaySettings = outGroup.getTypedContainer(ParamKeys.DELAY);
          gainGroup.setDelayModel(delaySettings);
          setAuxEnabled(outGroup.getTyped(((PolarityKeys) null).INVERT));
        }

        @Override public final String[] getNames()
        {
          return new String[]
              {
                  "Output 1", "Output 2", "Output 3", "Output 4",
                  "Output 5", "Output 6", "Output 7", "Output 8",
                  "Output 9", "Output 10", "Output 11", "Output 12",
                  "Output 13", "Output 14", "Output 15", "Output 16",
              };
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

  /**
   * Each call returns a new array of six tab specs with ids 105 to 110, in display order.
   */
  public static TabSpec[] outputDefs()
  {
    return new TabSpec[]
        {
            new TabSpec(105, "Outputs"),
            new TabSpec(106, "Aux Out"),
            new TabSpec(107, "Card/XLR Out"),
            new TabSpec(108, "AES50-A"),
            new TabSpec(109, "AES50-B"),
            new TabSpec(110, "Ultranet Out"),
        };
  }
}
