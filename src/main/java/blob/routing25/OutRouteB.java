/*
 * Route page labelled B, loading channel groups from offset 6, so groups 6 to 11 fill its six
 * banks.
 */
package blob.routing25;

import blob.uihints.AndroidMeterView;

public final class OutRouteB extends RoutePage
{
  public OutRouteB(AndroidMeterView toolbox, int toolboxIndex)
  {
    super(toolbox, toolboxIndex);
  }

  @Override public final String getLabel()
  {
    return "B";
  }

  @Override public final void applyRouting(RoutePane pane)
  {
    pane.loadRoutes(mixer, 6);
  }
}
