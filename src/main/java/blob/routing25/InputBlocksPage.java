/*
 * Input block routing page: a stack of five selectable lists (four input groups and aux ins) plus
 * Record and Play toggles, driven by the "routing" settings container. start builds the pane once
 * and fills the lists with source labels. It then subscribes the pane's two listeners to nameState
 * and deviceState and calls each one with the current value, so selections appear at once. stop
 * calls the pane's getRoot, which removes those listeners, and then drops the pane.
 */
package blob.routing25;

import blob.binding4.IntEqualityBinding;
import blob.binding7.Callback;
import blob.f0.Dimens;
import blob.uihints.AndroidMeterView;
import blob.gesture.SimpleActorGroup;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.mixer14.PanelStack;
import blob.mixer14.SelectableList;
import blob.routes.RouteBase;
import blob.routes.RouteInfo;
import blob.strip5.SoloButton;
import blob.routing9.BaseRouting;
import blob.routing9.PlayRouting;
import blob.config.Config2;
import blob.screen.ActivityNavigator;
import blob.controls5.PeqBandControl;
import blob.binding7.Slot;

public final class InputBlocksPage extends Config2
{
  public InputBlocksPage(AndroidMeterView toolbox, int toolboxIndex)
  {
    super(toolbox, toolboxIndex);
  }

  public InputPane pane;

  @Override public final void start()
  {
    navigator.setTitle("Routing");
    navigator.setSubtitle("Input Blocks");

    if (pane == null)
      pane = new InputPane(navigator);

    final InputPane.AesListener aesListener = pane.aesListener;
    final InputPane.GroupListener groupListener = pane.groupListener;
    final PanelStack groups = pane.groups;

    final SoloButton playGroup = pane.playGroup;
    final SoloButton recordGroup = pane.recordGroup;

    pane.routing = (BaseRouting) mixer.document.findChildContainer("routing");
    if (pane.routing != null)
    {
      // Only PlayRouting has a routeSwitch. For other routings both toggles are hidden, and the
      // pane's layout then leaves out the left column.
      if (pane.routing instanceof PlayRouting)
      {
        final Slot<Integer> routeSwitch = ((PlayRouting) pane.routing).routeSwitch;
        // Both toggles share routeSwitch with swapped value pairs: 0 and 1 for Record, 1 and 0 for
        // Play.
        recordGroup.bindStateAndShow(new IntEqualityBinding(routeSwitch, 0, 1), true);
        playGroup.bindStateAndShow(new IntEqualityBinding(routeSwitch, 1, 0), true);
      }
      else
      {
        recordGroup.visible = false;
        playGroup.visible = false;
      }

      final RouteBase deviceSource1 = (RouteBase) pane.routing.sourceList.getGroup(1);
      final RouteInfo[] deviceSource = deviceSource1.buildItems();

      // The four input group lists receive identical labels from source group 1, and each is
      // cleared first so a repeated start does not duplicate them.
      for (int bankIndex = 0; bankIndex < 4; bankIndex++)
      {
        final SelectableList cell = groups.bodies[bankIndex];
        cell.clear();

        String[] data = new String[deviceSource.length];
        for (int i = 0; i < deviceSource.length; i++)
          data[i] = deviceSource[i].label;

        for (String item : data)
          cell.addItem(item);
      }

      // The aux ins list (body 4) takes its labels from source group 5 and is replaced through
      // setData instead of being cleared and appended.
      final RouteBase deviceUSBSource1 = (RouteBase) pane.routing.sourceList.getGroup(5);
      final RouteInfo[] usbSource = deviceUSBSource1.buildItems();
      String[] data = new String[usbSource.length];
      for (int i1 = 0; i1 < data.length; i1++)
        data[i1] = usbSource[i1].label;
      final SelectableList cell = groups.bodies[4];
      cell.setData(PeqBandControl.toBandArray(data));

      // These listeners are removed only in InputPane.getRoot, which stop reaches.
      pane.routing.nameState.addListener(groupListener);
      pane.routing.deviceState.addListener(aesListener);

      final Slot<Integer>[] groupList = (Slot<Integer>[]) pane.routing.nameState.value;
      // Calling the listeners directly with the current arrays sets the initial selections without
      // waiting for a change.
      groupListener.onValueChanged(groupList, null);

      final Slot<Integer>[] deviceList = (Slot<Integer>[]) pane.routing.deviceState.value;
      aesListener.onValueChanged(deviceList, null);
    }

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

  public static final class InputPane extends SimpleActorGroup
  {
    /**
     * One label per PanelStack body; body 4 is the aux ins list that AesListener updates.
     */
    private static final String[] INPUT_BANK_LABELS =
        { "InGrp 1-8", "InGrp 9-16", "InGrp 17-24", "InGrp 25-32", "Aux Ins" };

    public final PanelStack groups;
    public final SoloButton recordGroup;
    public final SoloButton playGroup;

    public final GroupListener groupListener;
    public final AesListener aesListener;

    public BaseRouting routing;

    public InputPane(ActivityNavigator navigator)
    {
      super(navigator);
      groups = new PanelStack(context, INPUT_BANK_LABELS);
      recordGroup = new SoloButton(context, "Record");
      playGroup = new SoloButton(context, "Play");
      groupListener = new GroupListener();
      aesListener = new AesListener();
      addChild(groups);
      addChild(playGroup);
      addChild(recordGroup);
    }

    @Override public final void updateLayout()
    {
      final BorderLayout borderLayout = new BorderLayout(Dimens.unit);

      if (playGroup.visible)
      {
        // Both toggles get the same x position of half a row height and are stacked in an
        // ExpandLayout that becomes the left child.
        final float playWidthFactor = 0.5f * Dimens.rowHeight;
        playGroup.position.x = playWidthFactor;
        recordGroup.position.x = playWidthFactor;

        final ExpandLayout el = new ExpandLayout(0, 2);
        el.addChild(recordGroup);
        el.addChild(playGroup);
        el.asLayout();
        borderLayout.leftChild = el;
      }

      borderLayout.centerChild = groups;
      borderLayout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
    }

    @Override public final void getRoot()
    {
      // routing is null when start found no routing container, and in that case no listeners were
      // added.
      if (routing == null)
        return;
      routing.nameState.removeListener(groupListener);
      routing.deviceState.removeListener(aesListener);
    }

    public final class AesListener implements Callback
    {
      @Override public final void onValueChanged(Object newValue, Object field)
      {
        final Slot<Integer>[] items = (Slot<Integer>[]) newValue;
        // Only the first slot of the device array drives the aux ins selection.
        final SelectableList cell = groups.bodies[4]; // aux ins
        cell.getRoot();
        cell.setSelection(items[0]);
      }
    }

    public final class GroupListener implements Callback
    {
      @Override public final void onValueChanged(Object newValue, Object field)
      {
        final Slot<Integer>[] items = (Slot<Integer>[]) newValue;
        // Body i follows slot i, so the name array must not be longer than the five bodies; its
        // first four slots map to the input groups.
        for (int i = 0; i < items.length; i++)
        {
          final SelectableList cell = groups.bodies[i];
          cell.getRoot();
          cell.setSelection(items[i]);
        }
      }
    }
  }
}
