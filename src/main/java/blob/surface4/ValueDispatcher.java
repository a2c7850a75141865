/*
 * One Callback type serves many listeners. The kind fixed at construction picks the case, and
 * target is cast to the type that case expects, so a kind paired with the wrong target fails with
 * ClassCastException on the first change. Most cases pass the change on to the target, for example
 * refreshing a view, seeking a player, laying out a panel again or switching a layout editor's
 * preview. Kinds outside 0 to 8 fall to the default case, which applies a bitmask of mono flags to
 * processors.
 */
package blob.surface4;

import blob.channellink3.SlotBinder;
import blob.mixer20.Bus;
import blob.d4.SettingsCodec;
import blob.connection.MixerConnectionPanel;
import blob.midipanel.DevicePanel;
import blob.grouping.GainSum;
import blob.pref.ValueHolder;
import blob.layout2.ZoomPanTool;
import blob.layout2.CustomizationScreen;
import blob.layout2.LayoutPanel;
import blob.layout2.ResizableStripItem;
import blob.layouts.LayoutEditorScreen;
import blob.account.LicenseLinker;
import blob.mixer11.MixerApp;
import blob.mixer6.MixerColor;
import blob.mixsession.MixerBase;
import blob.binding7.Callback;
import blob.recorder.MultitrackPlayer;
import blob.module.ProcessorModule;
import blob.mixersettings.MixerSettings;
import blob.layout.LayoutStrip;
import blob.ui.ZoomPane;
import blob.ui3.Widget;

import java.util.List;

public final class ValueDispatcher implements Callback
{
  /**
   * Values 0 to 8 select a case, and any other value, negatives included, runs the default branch.
   */
  public final int kind;
  public final Object target;

  public ValueDispatcher(int kind, Object target)
  {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void onValueChanged(Object value, Object source) {
    switch (this.kind) {
    case 0:
      MixerColor color = (MixerColor) value;
      ((ParamView) this.target).refresh();
      return;

    case 1:
      Integer channel = (Integer) value;
      ValueHolder holder = ((MixerSettings) this.target).busName;
      // The incoming value is ignored, and an empty string is written back into busName.
      holder.transfer("", source, holder);
      return;

    case 2:
      float v = (Float) value;
      MultitrackPlayer player = (MultitrackPlayer) this.target;
      ValueHolder positionHolder = player.positionHolder;

      // With length 1000 and v 0.25 the position becomes 250, and the next line sets the level
      // holder to 1000 - 250 = 750. That line reads positionHolder after this transfer, so the two
      // must stay in this order.
      int position = Math.round(((int)player.length.get()) * v);
      positionHolder.transfer(position, source, positionHolder);

      player.levelHolder.transfer(((int)player.length.get()) - ((Integer)player.positionHolder.value), source, player.levelHolder);
      return;

    case 3:
      Boolean b2 = (Boolean) value;
      MixerConnectionPanel cp = (MixerConnectionPanel) this.target;
      // Relayout only once the panel has been given a width.
      if (cp.boundsWidth > 0)
        cp.updateLayout();
      return;

    case 4:
      String email = (String) value;
      LicenseLinker.EmailDialog dialog = (LicenseLinker.EmailDialog) this.target;
      dialog.checkEmailsMatch();
      return;

    case 5:
      Boolean flag = (Boolean) value;
      LayoutEditorScreen screen = (LayoutEditorScreen) this.target;
      // The work runs only when the flag changes, and previewing is stored afterwards in every
      // case.
      if (screen.previewing != flag) {
        CustomizationScreen editorScreen = screen.cui;
        // The settings pane collapses while previewing or whenever its settings are hidden.
        boolean collapsed = !(Boolean)editorScreen.showUiSettings.value || flag;

        // Update the UI
        editorScreen.scrollPane.setCollapsed(collapsed);
        editorScreen.itemView.passThrough = flag;

        ZoomPane zoom = editorScreen.itemView.canvas;

        LayoutPanel panel = (LayoutPanel) zoom.delegate;

        boolean readOnly = panel.layoutSettings.settings.readOnly;
        panel.passthrough = flag;
        // Locked only when previewing a read-only layout.
        panel.locked = flag && readOnly;
        panel.viewport2.visible = !flag;

        // Every child is cast, so a panel child of any other type throws here.
        for (Object component : panel.children) {
          ((ResizableStripItem) component).forwarding = flag;
        }

        ZoomPanTool clusterPannel = editorScreen.itemView;
        if (flag) {
          // Zoom and offset are saved before updateLayout and before the reset to zoom 1, so
          // leaving preview can restore them.
          clusterPannel.savedScale = zoom.zoom;
          clusterPannel.savedOffset = zoom.getOffset();
        }

        clusterPannel.updateLayout();

        if (flag) {
          zoom.zoom = 1;
          zoom.setPan(0, 0);
        } else {
          clusterPannel.setZoom(clusterPannel.savedScale);

          zoom.setPan(clusterPannel.savedOffset.x, clusterPannel.savedOffset.y);
        }

        editorScreen.toolbar.visible = !flag;
        editorScreen.itemList.visible = !flag;
      }
      screen.previewing = flag;
      return;

    case 6:
      Boolean b2r = (Boolean) value;
      GainSum sum = (GainSum) this.target;
      sum.refresh();

      sum.notifyChanged(source);
      return;

    case 7:
      Integer deviceIndex = (Integer) value;
      DevicePanel devicePanel = (DevicePanel) this.target;
      // Only changes coming from the input selector act here; others are ignored.
      if (source == devicePanel.inputDeviceSelect) {
        if (devicePanel.deviceHandler != null)
          devicePanel.deviceHandler.onIntChanged(deviceIndex);

        // States 0 and 1 sync the output and move to 1, and state 2 moves to 3. Any other state
        // is left as it is.
        switch (devicePanel.selectedIndex) {
        case 0:
        case 1:
          devicePanel.syncSelection(devicePanel.inputIndex, devicePanel.inputDevices, devicePanel.outputIndex, devicePanel.outputDevices);

          devicePanel.selectedIndex = 1;
          break;

        case 2:
          devicePanel.selectedIndex = 3;
          break;
        }
      }
      return;

    case 8:
      Boolean flag8 = (Boolean) value;
      SlotBinder binder = (SlotBinder) this.target;
      binder.refresh();
      return;

    default:
      // flagBits is a bitmask. Left-bus processors are taken in pairs, one bit per pair, which needs
      // an even count. The right-bus processors follow with one bit each. With 4 left and 2 right,
      // bits 0-1 cover the pairs and bits 2-3 cover the right processors.
      int flagBits = (Integer) value;

      MixerApp mixerApp = (MixerApp) this.target;
      Bus[] buses = ((LayoutStrip) mixerApp.model).splitBounds();

      int bit = 0;
      List<ProcessorModule> leftProcessors = MixerBase.channelsInRange(buses[0], mixerApp.channels);
      List<ProcessorModule> rightProcessors = MixerBase.channelsInRange(buses[1], mixerApp.channels);

      boolean updated = false;
      for (int i = 0; i < leftProcessors.size(); i += 2) {
        ProcessorModule leftProcessor = leftProcessors.get(i);
        ProcessorModule rightProcessor = leftProcessors.get(i+1);

        boolean mono = SettingsCodec.testBit(flagBits, bit);
        // The non-short-circuit | makes every toggle run, even once updated is already true.
        updated = updated | MixerApp.toggleFlag(leftProcessor, mono);
        updated = updated | MixerApp.toggleFlag(rightProcessor, mono);

        bit++;
      }

      for (ProcessorModule processor : rightProcessors) {
        updated = updated | MixerApp.toggleFlag(processor, SettingsCodec.testBit(flagBits, bit));
        bit++;
      }

      if (updated) {
        // Listeners are notified once, after all flags are applied, and only if some flag changed.
        mixerApp.notifyProcessorsChanged();
      }

      return;
    }
  }
}
