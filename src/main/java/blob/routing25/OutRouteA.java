/*
 * AES50 route page labelled A, loading groups from offset 0 into its six banks.
 */
package blob.routing25;

import blob.uihints.AndroidMeterView;

public final class OutRouteA extends RoutePage
{
  public OutRouteA(AndroidMeterView toolbox, int toolboxIndex)
  {
    super(toolbox, toolboxIndex);
  }

  @Override public final String getLabel()
  {
    return "A";
  }

  @Override public final void applyRouting(RoutePane pane)
  {
    pane.loadRoutes(mixer, 0);
  }
}
