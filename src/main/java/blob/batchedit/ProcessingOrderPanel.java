/*
 * Shows a popup titled "Processing Order" with a drag hint, a reorderable list bound to the
 * channel's "proc" slot, and a "Batch" section holding an "Apply to all channels" input. The list
 * listens to that slot and is filled from its current string value at construction. If the channel
 * has no "proc" slot, the list is hidden. The batch input hands off to OrderChangeListener, which
 * asks for confirmation before running the sync task.
 */
package blob.batchedit;

import blob.binding7.Slot;
import blob.sections.Section;
import blob.module.ProcessorModule;
import blob.layout4.ColumnLayout;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.layout.TypeaheadPanel;
import blob.popup.PopupMenu;
import blob.textlabel.TextLabel;
import blob.strip5.InputView;
import blob.f0.Dimens;

public final class ProcessingOrderPanel extends PopupMenu {
  public final TextLabel dragHint = new TextLabel(context, "Drag to change order");
  public final Section batchSwitch = new Section(context, "Batch", 2);
  public final InputView applyToAll = new InputView(context, "Apply to all channels", 0);
  public final TypeaheadPanel orderList;
  public final int channelNumber;

  public ProcessingOrderPanel(ActivityNavigator f, ProcessorModule channelWidgetComponent, MixerBase<?> mixer) {
    super(f);
    setTitle("Processing Order");
    orderList = new TypeaheadPanel(f, channelWidgetComponent.editor);
    this.channelNumber = channelWidgetComponent.channelState.target.type;
    Slot slot = channelWidgetComponent.root.bindByName("proc");
    // The listener is created even when the slot is null, and receives that null slot.
    applyToAll.parentListener = new OrderChangeListener(this, f, slot, mixer);
    orderList.binding = slot;
    if (slot == null) {
      orderList.visible = false;
    } else {
      slot.addListener(orderList);
      // Calls onValueChanged once with the current string and a null old value, so the list shows
      // the order before any change arrives.
      orderList.onValueChanged((String) slot.get(), null);
    }
    batchSwitch.addChild(applyToAll);
    addChild(dragHint);
    addChild(orderList);
    addChild(batchSwitch);
  }

  @Override
  public final float computeWidth(float maxWidth, float maxHeight) {
    return Dimens.smallSize * 6.0F;
  }

  @Override
  public final float computeHeight(float contentWidth, float maxHeight) {
    return Dimens.lineHeight * 4.0F;
  }

  @Override
  public final void layoutItems(float x, float y, float w, float h) {
    ColumnLayout mainLayout = new ColumnLayout(Dimens.padding, 0);
    mainLayout.alignment = 1;
    mainLayout.addChild(dragHint);
    mainLayout.addChild(orderList);
    float rowHeight = Dimens.smallSize * 2.0F;
    // Offsets the input two small sizes down within the batch section before the column places
    // that section.
    applyToAll.position.y = rowHeight;
    mainLayout.addChild(batchSwitch);
    mainLayout.asLayout();
    mainLayout.setBounds(x, y, w, h);
  }
}
