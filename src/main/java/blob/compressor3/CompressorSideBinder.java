/*
 * Groups several small callbacks in one class. The BiConsumer sets bus-side sends for
 * CompressorController mode 0. The measurer returns a vector's y, the combiner builds a Side color
 * button, and the mapper returns the context index.
 */
package blob.compressor3;

import blob.util2.Action;
import blob.util2.Supplier;
import blob.geom.Vec2;
import blob.layout4.BorderLayout;
import blob.module.ProcessorModule;
import blob.routing13.SourceBuilder;
import blob.screen.ActivityNavigator;
import blob.css.Stylesheet;
import blob.strip5.ColorBarButton;

public final class CompressorSideBinder
  implements Action.BiConsumer<ProcessorModule, CompressorSideParam>, SourceBuilder.IndexMapper, BorderLayout.SizeMeasurer,
  Supplier.Combiner<blob.ui3.Widget, ActivityNavigator, Stylesheet.Rule>
{
  @Override
  public float measure(final Vec2 value)
  {
    return value.y;
  }

  @Override
  public void accept(final ProcessorModule channel, final CompressorSideParam sideParam)
  {
    // Route ids 4, 5 and 6 turn enabled2 off, and any other id turns it on. setSideEnabled(true)
    // then reattaches the stored level slot.
    final int routeId = channel.channelState.target.id;
    sideParam.enabled2 = (routeId != 5 && routeId != 4 && routeId != 6);
    sideParam.setSideEnabled(true);
  }

  @Override
  public ColorBarButton combine(final ActivityNavigator controller, final Stylesheet.Rule rule)
  {
    return new ColorBarButton(controller, "Side color");
  }

  @Override
  public int map(final SourceBuilder.SourceContext context)
  {
    return context.index;
  }
}
