/*
 * Base for the AES50 output route pages: a pane of six selectable banks whose items are channel
 * labels and whose selections bind to channel group slots. start sets the subtitle from getLabel,
 * builds the pane once and hands it to applyRouting, where subclasses call loadRoutes with their
 * group offset. stop calls getRoot on the pane and clears the field.
 */
package blob.routing25;

import blob.uihints.AndroidMeterView;
import blob.content.ContentLayout;
import blob.mixer14.PanelStack;
import blob.mixsession.MixerBase;
import blob.outputs.OutputChoices;
import blob.routing13.GroupList;
import blob.routing13.SignalSource;
import blob.routing9.AbstractRoutingSettings;
import blob.mixer14.SelectableList;
import blob.screen.ActivityNavigator;
import blob.config.Config2;
import blob.tabs.TabSpec;

import java.util.ArrayList;
import java.util.List;

/** @see OutRouteB */
public abstract class RoutePage extends Config2
{
  public RoutePage(AndroidMeterView toolbox, int toolboxIndex)
  {
    super(toolbox, toolboxIndex);
  }

  @Override public final void start()
  {
    navigator.setTitle("Routing");
    // For label A the subtitle reads AES50-A.
    navigator.setSubtitle("AES50-".concat(getLabel()));

    if (pane == null)
      pane = new RoutePane(navigator, OutputsPage.outputDefs());

    applyRouting(pane);
    navigator.setOverlay(pane);
  }

  public abstract void applyRouting(RoutePane pane);

  @Override public final void stop()
  {
    if (pane != null)
    {
      pane.getRoot();
      pane = null;
    }
  }

  public abstract String getLabel();

  public RoutePane pane;

  public static final class RoutePane extends ContentLayout
  {
    private static final String[] OUTPUT_BANK_LABELS =
        { "Out 1-8", "Out 9-16", "Out 17-24", "Out 25-32", "Out 33-40", "Out 41-48" };

    public final PanelStack outGroups;

    public RoutePane(ActivityNavigator navigator, TabSpec[] outputDefs)
    {
      super(navigator, outputDefs);
      outGroups = new PanelStack(context, OUTPUT_BANK_LABELS);
      addChild(outGroups);
    }

    @Override public final void arrange(float x, float y, float width, float height)
    {
      outGroups.setBounds(x, y, width, height);
    }

    /**
     * Returns without changing anything when the document has no routing container.
     */
    public final void loadRoutes(MixerBase<?> source, int channelOffset)
    {
      final AbstractRoutingSettings outRouting = (AbstractRoutingSettings) source.document.findChildContainer("routing");
      if (outRouting == null)
        return;

      final GroupList channelList = outRouting.buildAes50Channels();
      final ArrayList<String> channelLabels = new ArrayList<String>(channelList.getGroup(0).signals.size());
      for (Object signal : channelList.getGroup(0).signals)
        channelLabels.add(((SignalSource) signal).getLabel());

      // Bank i binds to group i + channelOffset, so offset 6 binds bank 0 to group 6; the list
      // must hold at least channelOffset + 6 groups, while labels always come from group 0.
      for (int bankIndex2 = 0; bankIndex2 < 6; bankIndex2++)
      {
        final OutputChoices group = (OutputChoices) channelList.getGroup(bankIndex2 + channelOffset);
        final SelectableList outGroup = outGroups.bodies[bankIndex2];
        // Clearing first stops labels from accumulating when the pane is reloaded.
        outGroup.clear();
        outGroup.addAllItems(channelLabels);
        outGroup.setSelection(group.indexSource);
      }
    }
  }
}
