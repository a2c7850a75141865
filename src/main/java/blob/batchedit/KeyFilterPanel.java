/*
 * Shows a popup titled "Key filter" with a channel's sidechain filter list, a toggle for the
 * filters' enabled state, and an editor binding that follows the selected source. loadChannel must
 * be called after construction. It sets selection 3 in the engine store. When the sidechain has a
 * tap, it records the tap's parameter descriptors, listens to the tap, and points the editor at
 * the module behind the selected slot. getRoot undoes this by resetting the store's groups,
 * removing the tap listener and destroying the editor binding.
 */
package blob.batchedit;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.strip5.SoloButton;
import blob.module.ProcessorModule;
import blob.d5.Holder;
import blob.dynamics2.SidechainSource;
import blob.equalizer3.EqualizerSettings;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.licensing.ActivationResult;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.eqview.GroupNode;
import blob.popup.PopupMenu;
import blob.slider.routing.SourceBinding;
import blob.mixer19.ParameterOption;
import blob.f0.Dimens;
import blob.pref.ValueHolder;

public final class KeyFilterPanel extends PopupMenu implements Callback<Integer> {
  /**
   * Filled from the source's parameter descriptors and indexed by the position that slotMap finds
   * for a tap id.
   */
  public Holder<ParameterOption>[] filterSlots;
  public Slot<Integer> filterSource;
  public ProcessorModule currentChannel;
  /**
   * Maps ids reported by the tap to positions in filterSlots.
   */
  public final ActivationResult slotMap = new ActivationResult();
  public final SoloButton.OnOffSoloButton soloToggle = new SoloButton.OnOffSoloButton(context);
  public final MixerBase<?> channel;
  public final GroupNode filterList;
  public final SourceBinding filterEditor;

  public KeyFilterPanel(MixerBase channel, ActivityNavigator navigator) {
    super(navigator);
    this.channel = channel;
    setTitle("Key filter");
    filterList = new GroupNode(navigator, channel, false);
    filterEditor = new SourceBinding(channel);
    addChild(filterList);
    addChild(soloToggle);
  }

  @Override
  public final float computeWidth(float maxWidth, float maxHeight) {
    return Dimens.unitSize * 900.0F;
  }

  @Override
  public final float computeHeight(float contentWidth, float maxHeight) {
    return Dimens.unitSize * 400.0F;
  }

  @Override
  public final void layoutItems(float x, float y, float w, float h) {
    BorderLayout borderLayout = new BorderLayout(Dimens.padding);
    ColumnLayout columnLayout = new ColumnLayout(Dimens.padding, 4);
    // The toggle is only placed in the top column while visible; loadChannel makes it visible
    // through bindStateAndShow.
    if (soloToggle.visible) {
      columnLayout.addChild(soloToggle);
    }
    columnLayout.asLayout();
    borderLayout.topChild = columnLayout;
    borderLayout.centerChild = filterList;
    borderLayout.setBounds(x, y, w, h);
  }

  @Override
  public final void getRoot() {
    super.getRoot();
    channel.engine.getStore().setGroups(3);
    Slot<Integer> source = filterSource;
    // The tap is null when the source offers none or loadChannel never ran, so the listener is
    // only removed when one exists.
    if (source != null) {
      source.removeListener(this);
    }
    filterEditor.destroy();
  }

  /**
   * Binds the panel to the given channel and sidechain source. When the source
   * offers a filter tap, the editor follows the selected slot; otherwise it
   * edits the channel itself.
   */
  public final void loadChannel(ProcessorModule channel, SidechainSource source) {
    currentChannel = channel;
    this.channel.engine.getStore().setSelection(3);
    filterSource = source.getTap();
    if (filterSource != null) {
      Holder[] paramDescriptors = filterSlots = source.getParameterDescriptors();
      slotMap.setRecords(paramDescriptors);
      filterSource.addListener(this);
      // Applies the tap's current value at once, so the editor is pointed at a target before the
      // first change event.
      onValueChanged(filterSource.get(), null);
    } else {
      // Without a tap, filterSlots and slotMap are left untouched and the editor edits the channel
      // itself.
      filterEditor.setChannel(channel);
    }
    EqualizerSettings filters = source.getFilters();
    Slot<Boolean> stateSlot = filters.enabled;
    soloToggle.bindStateAndShow(stateSlot, true);
    Integer initial = 0;
    // The filter list gets a new holder starting at 0, together with the routing it already had.
    ValueHolder holder = new ValueHolder<>(initial);
    GroupNode list = filterList;
    list.setSource(filters, holder, list.source.routing);
  }

  @Override
  public final void onValueChanged(Integer newValue, Object oldValue) {
    // Example: if the tap reports an id that slotMap places at position 1, filterSlots[1] is read.
    // When its value is a ProcessorModule the editor follows that module; otherwise it falls back
    // to currentChannel.
    int i = slotMap.indexOfId(newValue);
    Object value = filterSlots[i].getValue();
    if (value instanceof ProcessorModule) {
      filterEditor.setChannel((ProcessorModule) value);
      return;
    }
    filterEditor.setChannel(currentChannel);
  }
}
