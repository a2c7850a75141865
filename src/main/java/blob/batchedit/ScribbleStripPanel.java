/*
 * Shows a popup titled "Scribble Strip" that edits one channel through a StripCell. Previous and
 * Next menu entries move the cell to another channel, chosen by a ChannelSelector built from the
 * mixer's connection and the current channel's index. On onIntChanged's sibling callback
 * onIndexChanged, the panel either closes or, with "Auto +1" on, rebinds the cell to the channel
 * returned by selectCurrent and restarts label input. Each move resets the cell before binding it
 * again.
 */
package blob.batchedit;

import blob.module.ChannelSelector;
import blob.module.ChannelSelector.SelectionListener;
import blob.module.ProcessorModule;
import blob.slider.listener.IndexListener;
import blob.menu3.MenuEntry;
import blob.mixsession.MixerBase;
import blob.mixer25.ScribbleStripPage.StripCell;
import blob.screen.ActivityNavigator;
import blob.popup.PopupMenu;
import blob.f0.Dimens;
import blob.pref.ValueHolder;
import blob.ui3.Widget;

public final class ScribbleStripPanel extends PopupMenu implements IndexListener, SelectionListener {
  /**
   * Bound to the "Auto +1" menu entry and read on every index change.
   */
  public final ValueHolder autoIncrement;
  /**
   * Replaced on each move; its channelState.index is what the selector starts from.
   */
  public ProcessorModule channel;
  public final MixerBase<?> mixer;
  public final StripCell stripCell;

  public ScribbleStripPanel(ActivityNavigator f, ProcessorModule channel, MixerBase<?> mixer) {
    super(f);
    autoIncrement = new ValueHolder<>(Boolean.FALSE);
    this.channel = channel;
    this.mixer = mixer;
    setTitle("Scribble Strip");
    stripCell = new StripCell(f, this, mixer);
    stripCell.bind(channel, mixer);
    addChild(stripCell);
  }

  @Override
  public final void onIndexChanged(int index) {
    if ((Boolean) autoIncrement.value) {
      MixerBase<?> currentMixer = mixer;
      ChannelSelector channelSelector = new ChannelSelector(currentMixer.connection, this);
      // This is the same selectCurrent call that Next makes in onAction.
      this.channel = channelSelector.selectCurrent(this.channel.channelState.index);
      StripCell stripCell = this.stripCell;
      stripCell.reset();
      stripCell.bind(channel, currentMixer);
      // After rebinding, the label field is triggered with 0 so editing continues on the new
      // channel.
      stripCell.labelField.onIntChanged(0);
    } else {
      // With auto increment off, a single index change closes the panel.
      dismiss();
    }
  }

  @Override
  public final void addItems(MenuEntry menuEntry) {
    menuEntry.add("Previous", 12, 0, "back");
    var autoItem = menuEntry.add("Auto +1", 1, 0, null);
    autoItem.binding = autoIncrement;
    menuEntry.add("Next", 11, 0, "next");
  }

  @Override
  public final float computeHeight(float contentWidth, float maxHeight) {
    return Dimens.lineHeight * 1.25f;
  }

  @Override
  public final float computeWidth(float maxWidth, float maxHeight) {
    return Dimens.smallSize * 6.0F;
  }

  @Override
  public final void layoutItems(float x, float y, float w, float h) {
    stripCell.setBounds(x, y, w, h);
  }

  @Override
  public final void onAction(int command, Widget actionView) {
    StripCell cell = this.stripCell;
    var channelData = this.mixer;
    // 11 and 12 are the ids given to "Next" and "Previous" in addItems. Next calls selectCurrent
    // and Previous calls selectPrevious, both with the current channel's index; other commands are
    // ignored.
    if (command == 11) {
      this.channel = new ChannelSelector(channelData.connection, this)
              .selectCurrent(this.channel.channelState.index);
      cell.reset();
      cell.bind(this.channel, channelData);
    } else if (command == 12) {
      this.channel = new ChannelSelector(channelData.connection, this)
              .selectPrevious(this.channel.channelState.index);
      cell.reset();
      cell.bind(this.channel, channelData);
    }
  }
}
