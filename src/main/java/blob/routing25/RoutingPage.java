/*
 * Shared base for output routing pages that edit one output at a time. RoutingPane shows a tabbed
 * selector: tab 0 lists output names, tab 1 one channel strip per routing choice, and tab 2 extra
 * pin labels. Beside it is a settings column with a delay editor and a polarity toggle. Choosing
 * an output fires outputsValue, and the pane then calls getRoot on its editors and runs the
 * subclass's onSelect to rebind them. start sets the title and looks up outRouting once per page
 * instance.
 */
package blob.routing25;

import blob.binding7.Callback;
import blob.delay.DelayView;
import blob.uihints.AndroidMeterView;
import blob.f0.Dimens;
import blob.strip5.SoloButton;
import blob.channelstrip4.ChannelStripBase;
import blob.textlabel.TextLabel;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.mixer14.PanelStack;
import blob.mixer14.SelectableList;
import blob.mixsession.MixerBase;
import blob.outputs.AbstractOutputRouting;
import blob.e30.SignalOutputsPanel;
import blob.routing13.SignalSource;
import blob.config.Config2;
import blob.screen.ActivityNavigator;
import blob.tabs.TabSpec;
import blob.content.ContentLayout;
import blob.controls5.PeqBandControl;
import blob.binding7.Slot;

/** @see OutputsPage */
public abstract class RoutingPage extends Config2
{
  /**
   * Resolved lazily in start and kept for the page's lifetime; subclass panes read it, so start
   * must run before they are used.
   */
  public AbstractOutputRouting outRouting;

  public RoutingPage(AndroidMeterView toolbox, int toolboxIndex)
  {
    super(toolbox, toolboxIndex);
  }

  @Override public void start()
  {
    navigator.setTitle("Routing");

    if (outRouting == null)
      outRouting = (AbstractOutputRouting) mixer.document.findChildContainer("outRouting");
  }

  public RoutingPane pane;

  public static abstract class RoutingPane extends ContentLayout implements Callback
  {
    public final SignalOutputsPanel mainGroup;
    public final TextLabel playGroup;
    public final DelayView gainGroup;
    public final SoloButton muteGroup;

    public MixerBase<?> source;

    public RoutingPane(ActivityNavigator navigator, TabSpec[] outputDefs)
    {
      super(navigator, outputDefs);

      mainGroup = new SignalOutputsPanel(context);
      playGroup = new TextLabel(context, "Settings");
      gainGroup = new DelayView(context);
      muteGroup = new SoloButton(context, "Ø");
      // The pane listens to its own selection value, so onValueChanged runs whenever the chosen
      // output changes.
      mainGroup.outputsValue.addListener(this);

      addChild(mainGroup);
      addChild(playGroup);
      addChild(gainGroup);
      addChild(muteGroup);
    }

    public abstract void onSelect(int pinIndex);

    @Override public final void onValueChanged(Object newValue, Object field)
    {
      // getRoot is called on the three editors before onSelect binds them to the new output; the
      // value must be a non-null Integer, because it is unboxed for onSelect.
      final Integer value = (Integer) newValue;
      mainGroup.getRoot();
      gainGroup.getRoot();
      muteGroup.getRoot();
      onSelect(value);
    }

    @Override public final void arrange(float x, float y, float width, float height)
    {
      final float margin = 2 * Dimens.unit;
      final BorderLayout borderLayout = new BorderLayout(margin);
      final PaddingLayout paddingLayout = new PaddingLayout(borderLayout);
      paddingLayout.right = margin;
      paddingLayout.left2 = margin;
      borderLayout.centerChild = mainGroup;

      // After disable, only the output selector is laid out, with no right-hand settings column.
      if (disabled == false)
      {
        final ColumnLayout editLayout = new ColumnLayout(Dimens.unit, 0);
        editLayout.addChild(gainGroup);
        final ColumnLayout playLayout = new ColumnLayout(Dimens.unit, 0);
        playLayout.addChild(playGroup);
        playLayout.addChild(muteGroup);
        playLayout.asLayout();
        editLayout.addChild(playLayout);
        editLayout.asLayout();
        borderLayout.rightChild = editLayout;
      }

      paddingLayout.asLayout();
      paddingLayout.setBounds(x, y, width, height);
    }

    public final void setAuxEnabled(Slot<Boolean> slot)
    {
      // A null slot means the output has no polarity parameter, so both the toggle and its heading
      // are hidden.
      if (slot == null)
      {
        muteGroup.visible = false;
        playGroup.visible = false;
      }
      else
      {
        muteGroup.bindStateAndShow(slot, true);
        playGroup.visible = true;
      }
    }

    public boolean disabled = false;

    /**
     * Hides the settings controls and makes arrange drop the right column.
     */
    public final void disable()
    {
      disabled = true;
      playGroup.visible = false;
      gainGroup.visible = false;
      muteGroup.visible = false;
    }

    public final void setSource(MixerBase<?> source)
    {
      this.source = source;

      // Names, routes and extra names come from the subclass hooks, and the shown getRoutes
      // overrides read source, so it is assigned first.
      final String[] channelNames = getNames();

      final SignalSource[] channelList = getRoutes();

      final String[] listAux = getExtraNames();

      final SignalOutputsPanel mainRouting1 = mainGroup;

      final PanelStack description = mainRouting1.signalTabs;
      final SelectableList mainTab = description.bodies[0];
      mainTab.setData(PeqBandControl.toBandArray(channelNames));
      final SelectableList tabA = description.bodies[1];
      // Cells are appended, so the tab is cleared first. The other tabs use setData.
      tabA.clear();

      for (SignalSource signal : channelList)
      {
        final ChannelStripBase cell = new ChannelStripBase(mainRouting1.context);
        cell.bindRoute(signal, null, -1, source);
        tabA.addCell(cell);
      }

      // A null getExtraNames result leaves tab 2 untouched.
      if (listAux != null)
      {
        final SelectableList auxTab = description.bodies[2];
        auxTab.setData(PeqBandControl.toBandArray(listAux));
      }

      mainRouting1.outputsValue.transfer(0, mainRouting1, mainRouting1.outputsValue);
    }

    public abstract String[] getNames();

    public abstract SignalSource[] getRoutes();

    public abstract String[] getExtraNames();
  }
}
