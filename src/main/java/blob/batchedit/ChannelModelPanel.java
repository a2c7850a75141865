/*
 * Shows a popup titled "Model" with one toggle per slot, labelled by the matching entry of
 * slotLabels and showing that slot's current value. Each toggle keeps its slot index and reports
 * back to this panel. The panel passes that index to the dispatcher and closes itself. Width is
 * fixed. Height comes from a flow layout of the toggles, rebuilt at the current content width
 * whenever it is needed.
 */
package blob.batchedit;

import blob.headamp.CommandDispatcher;
import blob.d5.Holder;
import blob.listeners.IntListener;
import blob.layout4.FlowLayout;
import blob.screen.ActivityNavigator;
import blob.popup.PopupMenu;
import blob.scroll.VerticalScrollPane;
import blob.f0.Dimens;
import blob.toggle.ThemedToggle;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class ChannelModelPanel extends PopupMenu implements IntListener {
  public final ArrayList channelItems = new ArrayList<>();
  public final VerticalScrollPane itemContainer = new VerticalScrollPane(context);
  public final CommandDispatcher listener;

  public ChannelModelPanel(ActivityNavigator navigator, Holder[] slots, String[] slotLabels,
                           CommandDispatcher listener) {
    super(navigator);
    setTitle("Model");
    this.listener = listener;
    // slotLabels is indexed with the same i as slots, so it must have at least as many entries,
    // and each slot value must be a String for the cast below.
    int size = slots.length;
    for (int i = 0; i < size; i++) {
      String label = slotLabels[i];
      String currentValue = (String) slots[i].getValue();
      ThemedToggle option = new ThemedToggle(navigator, label, currentValue);
      option.setColorSync(false);
      option.setPosition(Dimens.smallSize*2.5f, Dimens.lineHeight*2f);
      // The stored index is what onIntChanged receives, so the dispatcher learns which slot was
      // picked.
      option.index = i;
      option.inputListener = this;
      itemContainer.addChild(option);
      channelItems.add(option);
    }
    addChild(itemContainer);
  }

  @Override
  public final void onIntChanged(int index) {
    // The picked index is forwarded unchanged before the popup closes, so one pick ends the panel.
    this.listener.onIntChanged(index);
    dismiss();
  }

  @Override
  public final float computeWidth(float maxWidth, float maxHeight) {
    // The width ignores its arguments: for example, with smallSize 40 it is 40 × 2.5 × 3.1 = 310.
    return Dimens.smallSize*2.5f*3.1f;
  }

  @Override
  public final float computeHeight(float width, float maxHeight) {
    FlowLayout layout = buildLayout();
    layout.layoutLines(contentWidth);
    float top = layout.top;
    // The height is the flow layout's top after it wraps the toggles at contentWidth, plus five
    // paddings.
    return Dimens.padding * 5.0F + top;
  }

  @Override
  public final void layoutItems(float x, float y, float w, float h) {
    // The flow layout only measures the items; its height is left unbounded.
    buildLayout().setBounds(x, y, w, Integer.MAX_VALUE);
    itemContainer.setBounds(x, y, w, h);
  }

  /**
   * A fresh layout is built on each call from channelItems, so measuring and placing both see the
   * current toggles.
   */
  public final FlowLayout buildLayout() {
    var rowLayout = new FlowLayout(2);
    for (Object item : channelItems) {
      rowLayout.addChild((Widget) item);
    }
    return rowLayout;
  }
}
