/*
 * A single Runnable whose run switches on tag, casts target to the type that tag expects, and
 * performs one small action on it. The actions include state changes, clearing references, saving
 * settings, rebuilding lists and applying queued values. Any tag without its own case falls to the
 * default, which expects a ChannelModeControl. A target of the wrong type fails with
 * ClassCastException only when run is called. Both fields are final, so an instance runs the same
 * action every time.
 */
package blob.remote2;

import blob.crash2.AnrWatchdog;
import blob.dynamics7.BusSettingsNode;
import blob.channelmode.ChannelModeControl;
import blob.equalizer3.BandSelector;
import blob.css.Stylesheet;
import blob.param4.Parameter2;
import blob.devson.DevsonObject;
import blob.dynamicsstrip.GateProcessor;
import blob.menu3.ItemList;
import blob.layout2.MinimumValueSetting;
import blob.layer.Log2;
import blob.mainmenu.MainMenuScreen;
import blob.wireless.RfDevicePath;
import blob.coloreditor.MixConfigPanel;
import blob.mixer18.SurroundMixer;
import blob.dispatch2.Registry;
import blob.screen.ActivityNavigator;
import blob.util2.Action;
import blob.param3.AbstractParameter;
import blob.module.ProcessorModule;
import blob.pref.ValueHolder;
import blob.notify.MixService;
import blob.settings.GeneralSettingsScreen;
import blob.config.ConfigState;
import blob.discovery2.SyncTimer;
import blob.transport2.TransportSource;
import blob.model.LazyNode;
import blob.value.TypedValue;
import blob.config.Config2;
import blob.binding7.Slot;
import blob.mixer14.SelectableList;
import blob.mixer14.ResizableList;
import blob.mixer14.GroupNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shared runnable; the tag selects which target and action is run.
 */
public final class TaggedRunnable implements Runnable {

  /**
   * Picks the case in run; tags with no case of their own go to the default branch.
   */
  public final int tag;
  /**
   * The object the chosen action works on; its type must match what the tag's case casts to.
   */
  public final Object target;

  public TaggedRunnable(int tag, Object target) {
    this.tag = tag;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (this.tag) {
      case 0: {
        final RemoteConnectPage self = (RemoteConnectPage) this.target;
        self.setState(3);
        return;
      }
      case 1: {
        final ProcessorModule self = (ProcessorModule) this.target;
        // The field is cleared before the module's listeners are told, so later readers see null.
        final RfDevicePath meterPath = self.sidechainMeter;
        self.sidechainMeter = null;
        self.rootNode.notifyValue(self.rootNode, "rf");
        return;
      }
      case 2: {
        // The screen is used only through its Config2 type. A save failure is logged and
        // swallowed, so run never throws from it.
        final Config2 self = (MainMenuScreen) this.target;
        try {
          self.service.globalSettings.saveSettingsFile();
        } catch (final IOException error) {
          Log2.error("Could not save settings: " + error.getMessage());
        }
        return;
      }
      case 3: {
        final MixConfigPanel self = (MixConfigPanel) this.target;
        // Rebuilds the state list. Both lists are emptied, "default" is added first, then one
        // entry per sub-block suffix in block order. For example, suffixes "a" and "b" give
        // default, a, b. A null subBlocks leaves only default.
        self.parameterList.list.clear();
        final GroupNode stateList = self.stateList;
        stateList.list.clear();
        final SelectableList items = stateList.list;
        items.addItem("default");
        final List<Stylesheet.Block> blocks = self.mixConfig.subBlocks;
        if (blocks != null) {
          for (final Stylesheet.Block block : blocks) {
            items.addItem(block.suffix);
          }
        }
        final ValueHolder combinedValue = self.lrCombinedValue;
        // The combined value is reset to 0 before refreshPreview runs.
        combinedValue.transfer(0, null, combinedValue);
        self.refreshPreview();
        return;
      }
      case 4: {
        final GeneralSettingsScreen self = (GeneralSettingsScreen) this.target;
        self.service.setMidiDriver(self.appSettings.midiMode);
        return;
      }
      case 5: {
        final MixService self = (MixService) this.target;
        // All activity is stopped before the event subscriptions are removed.
        self.stopAll();
        self.eventHub.unsubscribeAll();
        return;
      }
      case 6: {
        final LazyNode self = (BandSelector) this.target;
        self.loadChildren();
        self.clearChildren();
        return;
      }
      case 7: {
        final GateProcessor.EnableListener self = (GateProcessor.EnableListener) this.target;
        self.processor.owner.resetAll();
        return;
      }
      case 8: {
        final MinimumValueSetting self = (MinimumValueSetting) this.target;
        self.listening = false;
        final AbstractParameter valueSource = self.valueSource;
        // If the source is already active, onActiveChanged(true) runs at once with listening false
        // and no listener added. Otherwise the setting marks itself listening, registers as a
        // listener, and asks the source to activate, so the change arrives later through the
        // listener.
        if (valueSource.active) {
          self.onActiveChanged(true);
        } else {
          self.listening = true;
          valueSource.addListener(self);
          self.valueSource.scheduleActivate();
        }
        return;
      }
      case 9: {
        final ResizableList self = (ResizableList) this.target;
        self.dragged = null;
        return;
      }
      case 10: {
        final BusSettingsNode self = (BusSettingsNode) this.target;
        self.updateLayout();
        return;
      }
      case 11: {
        final AnrWatchdog self = (AnrWatchdog) this.target;
        self.tickPending = true;
        self.anrDetected = false;
        return;
      }
      case 12: {
        final blob.link2.SwitchBinding.DeferredRelease self = (blob.link2.SwitchBinding.DeferredRelease) this.target;
        final SurroundMixer mixer = self.sink;
        mixer.deactivate();
        final Slot<Boolean> switch1 = self.first;
        // The mixer is always deactivated first. It is re-activated only when at least one switch
        // is on, with setActive given the first switch's state. For example, first off and second
        // on gives setActive(false).
        if (switch1.get() || self.second.get()) {
          mixer.setActive(switch1.get());
        }
        return;
      }
      case 13: {
        final SyncTimer self = (SyncTimer) this.target;
        // Applies the pending values kept in the session config's extras map.
        final Registry source = self.handler;
        final TypedValue entry = self.queue;
        final ConfigState sink = self.session.config;
        final HashMap pendingValues = (HashMap) sink.extras;
        // extras is taken and set to null before the loop, so a second run finds nothing pending.
        sink.extras = null;
        if (pendingValues != null) {
          final HashMap sources = source.registry;
          for (final Map.Entry entryElement : (Set<Map.Entry>) pendingValues.entrySet()) {
            entry.name = (String) entryElement.getKey();
            entry.value = entryElement.getValue();
            final Slot sourceValue = (Slot) sources.get(entry.name);
            // Names with no registered slot are skipped without a cancel check.
            if (sourceValue == null) {
              continue;
            }
            if (sourceValue.get() instanceof Float) {
              final Parameter2 parameter = sourceValue.getParameter();
              // For a Float slot, the incoming value is normalized and then passed through the
              // parameter's fromLinear before it is resolved.
              entry.value = parameter.fromLinear(parameter.normalize((Float) entry.value));
            }
            source.resolve(entry);
            // A cancel seen after any resolve returns without calling complete. Otherwise complete
            // runs, and it also runs when there was nothing pending.
            if (self.cancelled) {
              return;
            }
          }
          self.complete();
        } else {
          self.complete();
        }
        return;
      }
      case 14: {
        final TransportSource self = (TransportSource) this.target;
        self.setVolume(0);
        return;
      }
      case 15: {
        final ActivityNavigator self = (ActivityNavigator) this.target;
        // Only acts when an activity is current. Its state is captured into a new DevsonObject,
        // and the screen with the same id is reopened from the app with that state.
        if (self.currentActivity != null) {
          final DevsonObject state = new DevsonObject();
          self.currentActivity.buildState(state);
          final int screenId = self.currentActivity.screenId;
          final Config2 screen = self.app.getComponent(screenId);
          // The screen is opened with lockMode 2, and gets its prior lock mode back once
          // it is shown.
          final int priorLockMode = screen.lockMode;
          screen.lockMode = 2;
          self.changeActivity(screen, state, (Action.Consumer2<Config2>) shown -> shown.lockMode = priorLockMode);
        }
        return;
      }
      case 16: {
        final ItemList self = (ItemList) this.target;
        self.updateLayout();
        // requestedLoad is cleared only after updateLayout has returned.
        self.requestedLoad = false;
        return;
      }
      default: {
        final ChannelModeControl self = (ChannelModeControl) this.target;
        // Nothing happens without a cell. activeChannel is passed to propagateFlag before it is
        // cleared.
        final SurroundMixer channelCell = self.channelCell;
        if (channelCell != null) {
          channelCell.deactivate();
          // channelCell is already null when propagateFlag runs, so the flag handling sees no
          // cell.
          self.channelCell = null;
          self.propagateFlag(self.channel,
              false,
              self.activeChannel);
          self.activeChannel = null;
        }
      }
    }
  }

}
