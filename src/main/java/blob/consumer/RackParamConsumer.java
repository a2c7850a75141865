/*
 * Callback whose kind selects one of ten handlers, each casting the stored target to a fixed type.
 * The handlers send a tempo command, remove a preset, recompute a channel selection, rebind a gain
 * listener, report a USB player status, toggle a re-gain feature, enable a layout, refresh an
 * expander or level sources, and switch channel ganging on and off. Where a handler reads the
 * incoming value, its type is fixed for that kind, so a mismatched value throws
 * ClassCastException.
 */
package blob.consumer;

import blob.channel.ParamFactory;
import blob.channel.SelectChannelAction;
import blob.session.Dialogs;
import blob.effects16.EffectModelAdapter;
import blob.expander.ExpanderPanel;
import blob.ganging.ChannelGang;
import blob.level.LevelParameter;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.mixsession.PreampControl;
import blob.presets7.PresetManager;
import blob.gainmix.ReGainController2;
import blob.session12.GlobalSettingsSession;
import blob.batchedit.MixerSetupPanel;
import blob.usbrec.UsbStereoPlayer;
import blob.pref.ValueHolder;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.ganging.ChannelGanging;
import org.dranevik.mixingstation.integrations.superrack.SuperRack;

public final class RackParamConsumer implements Callback {

	public final int kind;
	public final Object target;

	public RackParamConsumer(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onValueChanged(Object value, Object source) {
		switch (kind) {
		case 0: {
			// SuperRack 0
			SuperRack superRack = (SuperRack) this.target;
			Float newTempo = (Float) value;
			if (superRack.rack != null) {
				// The tempo float goes through applyGain with 8 and is truncated to int before
				// sending. Nothing is sent while the rack is null.
				int tempo = (int) ParamFactory.applyGain(newTempo, 8);
				superRack.rack.client.sendCommand(tempo, "/waves.com/remote/SetTempo");
			}
			return;
		}
		case 1: {
			// PresetManager 1
			PresetManager.dispatchRemove((PresetManager) this.target, (Integer) value, source);
			return;
		}
		case 2: {
			// SelectChannelAction 2
			SelectChannelAction action = (SelectChannelAction) this.target;
			// State is recomputed before dispatch, so the dispatch works from the fresh state.
			action.state = action.computeState();
			action.dispatch(true, true, false, source, 0);
			return;
		}
		case 3: {
			// ReGainController2 3
			ReGainController2 controller = (ReGainController2) this.target;
			Slot<Float> gainSlot = ((PreampControl) value).gain;
			Callback listener = controller;
			// The listener moves from the previous gain slot to the new one. A PreampControl
			// without gain leaves the old gainParam reference and offset in place, but no longer
			// listened to.
			if (controller.gainParam != null) {
				controller.gainParam.removeListener(listener);
			}
			if (gainSlot != null) {
				controller.gainParam = gainSlot;
				Parameter2 parameter = controller.gainParam.getParameter();
				// gainOffset holds the slot's value, converted through its parameter, at the
				// moment of binding.
				controller.gainOffset = EffectModelAdapter.convertValue(controller.gainParam.get(), parameter);
				gainSlot.addListener(listener);
			}
			return;
		}
		case 4: {
			// UsbStereoPlayer 4
			UsbStereoPlayer.dispatchStatusChanged((UsbStereoPlayer) this.target, (Integer) value, source);
			return;
		}
		case 5: {
			// MixerSetupPanel 5
			MixerSetupPanel panel = (MixerSetupPanel) this.target;
			Boolean v = (Boolean) value;
			// Changes the panel made itself are ignored.
			if (source == panel) {
				return;
			}

			boolean enabled = (boolean) v;
			ValueHolder<Boolean> reGain = panel.reGainToggle;
			// Enabling on locked channel data is refused: the toggle is forced back to false and
			// the pro-only dialog is shown.
			if (enabled && !panel.channelData.isUnlocked()) {
				reGain.transfer(false, panel, reGain);
				Dialogs.showProOnly();
				return;
			}
			reGain.transfer(v, panel, reGain);
			// Enabling registers the current channel with the gain device and refreshes the pads.
			// Disabling unregisters it and deactivates the graph.
			if (enabled) {
				panel.gainDevice.onModuleAdded(panel.currentChannel);
				panel.refreshGainPads();
			} else {
				panel.gainDevice.onModuleRemoved(panel.currentChannel);
				panel.gainGraph.active = false;
			}
			return;
		}
		case 6: {
			// GlobalSettingsSession 6
			GlobalSettingsSession session = (GlobalSettingsSession) this.target;
			Boolean enabled = (Boolean) value;
			session.layout.setEnabled(enabled, true);
			return;
		}
		case 7: {
			// ExpanderPanel 7
			ExpanderPanel panel = (ExpanderPanel) this.target;
			Boolean v = (Boolean) value;
			panel.rebuildPaths();
			return;
		}
		case 8: {
			// LevelParameter 8
			LevelParameter parameter = (LevelParameter) this.target;
			Boolean savePage = (Boolean) value;
			parameter.refreshSources();
			return;
		}
		default: {
			// ChannelGanging 9
			ChannelGanging ganging = (ChannelGanging) this.target;
			Boolean enable = (Boolean) value;
			ArrayList<ChannelGang> gangs = ganging.gangs;
			ValueHolder active = ganging.activeState;
			ChannelGang quickGang = ganging.quickGang;
			// The quick gang's links are released in both branches.
			quickGang.releaseLinks();
			// Enabling stores whether ganging was active, releases every gang and switches active
			// off, so only the quick gang is linked. Example: active true before enabling sets
			// applied true, so a later disable rebuilds each enabled gang and sets active back to
			// true.
			if ((boolean) enable) {
				ganging.applied = (Boolean) active.value;
				for (ChannelGang gang : gangs) {
					gang.releaseLinks();
				}
				active.transfer(false, ganging, active);
				quickGang.rebuildLinks();
			} else if (ganging.applied) {
				for (ChannelGang gang : gangs) {
					if (gang.config.enabled) {
						gang.rebuildLinks();
					}
				}
				active.transfer(true, ganging, active);
			}
			return;
		}
		}
	}
}
