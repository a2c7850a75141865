/*
 * Card / XLR routing page that fills two panels of selectable lists from the "routing" settings
 * container: XLR output tabs bound to channelGroupB and card output banks bound to channelGroupC.
 * start builds the pane once, fills both panels only when the routing container exists, then shows
 * the pane. stop calls getRoot on the pane and drops it. CardXlrPane splits its area evenly
 * between the two panels.
 */
package blob.routing25;

import blob.e30.CardOutsPanel;
import blob.e30.XlrOutsPanel;
import blob.uihints.AndroidMeterView;
import blob.content.ContentLayout;
import blob.layout4.DistributedLayout;
import blob.mixer14.SelectableList;
import blob.routing13.GroupList;
import blob.routing13.SignalSource;
import blob.routing9.AbstractRoutingSettings;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

/** @see RoutingPage */
public final class CardXlrPage extends RoutingPage
{
  public CardXlrPage(AndroidMeterView toolbox, int toolboxIndex)
  {
    super(toolbox, toolboxIndex);
  }

  @Override public final void start()
  {
    navigator.setTitle("Routing");
    navigator.setSubtitle("Card / XLR");

    if (pane2 == null)
      pane2 = new CardXlrPane(navigator);

    final AbstractRoutingSettings routing = (AbstractRoutingSettings) mixer.document.findChildContainer("routing");
    if (routing != null)
    {
      /////////////////////////////////////////////////
      // 0 - XLR OUT
      final XlrOutsPanel xlrGroup2 = pane2.levelGroup;

      final Slot<Integer>[] channelGroupB = routing.channelGroupB;
      // With no XLR slots the XLR panel is hidden; otherwise there is one tab per slot.
      if (channelGroupB.length == 0)
        xlrGroup2.visible = false;
      else
      {
        xlrGroup2.visible = true;
        final int tabCount = channelGroupB.length;
        final List<SignalSource> sourceList = routing.getChannelList(false);
        final List<SignalSource> xlrList = routing.getChannelList(true);

        final ArrayList<String> sourceLabels = new ArrayList<String>(sourceList.size());
        final ArrayList<String> xlrLabels = new ArrayList<String>(xlrList.size());

        // Both label lists are filled in one loop bounded by sourceList, so the XLR list needs at
        // least as many entries as the source list.
        for (int i = 0; i < sourceList.size(); i++)
        {
          sourceLabels.add(sourceList.get(i).getLabel());
          xlrLabels.add(xlrList.get(i).getLabel());
        }

        for (int tabIndex = 0; tabIndex < tabCount; tabIndex++)
        {
          final SelectableList outGroup = xlrGroup2.xlrTabs.bodies[tabIndex];
          // Even tabs offer the plain channel labels and odd tabs the XLR labels: tab 0 gets
          // source labels, tab 1 XLR labels, tab 2 source labels again.
          if ((tabIndex % 2) == 0)
            outGroup.addAllItems(sourceLabels);
          else
            outGroup.addAllItems(xlrLabels);

          outGroup.setSelection(routing.channelGroupB[tabIndex]);
        }
      }

      /////////////////////////////////////////////////
      // 1 - CARD OUT
      final CardOutsPanel cardGroup = pane2.sendGroup;
      cardGroup.visible = true;

      final GroupList channelList = routing.buildAes50Channels();
      // Card outputs choose from the labels of group 0 of the list built by buildAes50Channels.
      final ArrayList<String> channelLabels = new ArrayList<String>(channelList.getGroup(0).signals.size());
      for (Object signal : channelList.getGroup(0).signals)
        channelLabels.add(((SignalSource) signal).getLabel());

      int bankIndex3 = 0;
      // Banks are paired with channelGroupC slots in order, so the card panel needs at least as
      // many output bodies as there are slots.
      for (Slot<Integer> source : routing.channelGroupC)
      {
        final SelectableList outGroup = cardGroup.outputs.bodies[bankIndex3];
        // Clearing first keeps items from piling up when start runs again on the same pane.
        outGroup.clear();
        outGroup.addAllItems(channelLabels);
        outGroup.setSelection(source);
        bankIndex3++;
      }
    }

    navigator.setOverlay(pane2);
  }

  @Override public final void stop()
  {
    if (pane2 != null)
    {
      pane2.getRoot();
      pane2 = null;
    }
  }

  public CardXlrPane pane2;

  public static final class CardXlrPane extends ContentLayout
  {
    public final XlrOutsPanel levelGroup;
    public final CardOutsPanel sendGroup;

    public CardXlrPane(ActivityNavigator navigator)
    {
      super(navigator, OutputsPage.outputDefs());
      levelGroup = new XlrOutsPanel(context);
      sendGroup = new CardOutsPanel(context);
      addChild(levelGroup);
      addChild(sendGroup);
    }

    @Override public final void arrange(float x, float y, float width, float height)
    {
      final DistributedLayout hl = new DistributedLayout(1);
      hl.addChild(levelGroup, 1f);
      hl.addChild(sendGroup, 1f);
      hl.asLayout();
      hl.setBounds(x, y, width, height);
    }
  }
}
