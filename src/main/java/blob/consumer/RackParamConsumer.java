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

/**
 * Routes a value change to one of ten handlers chosen by kind. The target is cast to the type that
 * kind expects, so a mismatched pair fails with ClassCastException on the first callback.
 */
public final class RackParamConsumer implements Callback {

	public final int kind;
	public final Object target;

	public RackParamConsumer(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onValueChanged(Object page, Object slot) {
		switch (kind) {
		case 0: {
			// SuperRack 0
			SuperRack rk = (SuperRack) this.target;
			Float newTempo = (Float) page;
			// Nothing is sent while no rack connection exists. The int cast truncates the scaled
			// tempo toward zero.
			if (rk.rack != null) {
				int safe = (int) ParamFactory.applyGain(newTempo, 8);
				rk.rack.client.sendCommand(safe, "/waves.com/remote/SetTempo");
			}
			return;
		}
		case 1: {
			// PresetManager 1
			PresetManager.dispatchRemove((PresetManager) this.target, (Integer) page, slot);
			return;
		}
		case 2: {
			// SelectChannelAction 2
			SelectChannelAction sUpParam = (SelectChannelAction) this.target;
			sUpParam.state = sUpParam.computeState();
			sUpParam.dispatch(true, true, false, slot, 0);
			return;
		}
		case 3: {
			// ReGainController2 3
			ReGainController2 cfg = (ReGainController2) this.target;
			Slot<Float> sSet = ((PreampControl) page).gain;
			Callback sl = cfg;
			// The old gain slot is detached before the new one is attached, so the controller
			// never listens to two slots. If the preamp has no gain slot, gainParam keeps the old
			// slot, which no longer notifies.
			if (cfg.gainParam != null) {
				cfg.gainParam.removeListener(sl);
			}
			if (sSet != null) {
				cfg.gainParam = sSet;
				Parameter2 conv = cfg.gainParam.getParameter();
				// The offset is taken from the gain value at attach time only.
				cfg.gainOffset = EffectModelAdapter.convertValue(cfg.gainParam.get(), conv);
				sSet.addListener(sl);
			}
			return;
		}
		case 4: {
			// UsbStereoPlayer 4
			UsbStereoPlayer.dispatchStatusChanged((UsbStereoPlayer) this.target, (Integer) page, slot);
			return;
		}
		case 5: {
			// MixerSetupPanel 5
			MixerSetupPanel setUpUs = (MixerSetupPanel) this.target;
			Boolean v = (Boolean) page;
			// The panel's own updates below pass itself as source, so this check stops them from
			// re-entering.
			if (slot == setUpUs) {
				return;
			}

			boolean bv = (boolean) v;
			ValueHolder<Boolean> reGain = setUpUs.reGainToggle;
			// Enabling without available channel data forces the toggle back off and registers
			// nothing.
			if (bv && !setUpUs.channelData.isUnlocked()) {
				reGain.transfer(false, setUpUs, reGain);
				Dialogs.showProOnly();
				return;
			}
			reGain.transfer(v, setUpUs, reGain);
			if (bv) {
				setUpUs.gainDevice.onModuleAdded(setUpUs.currentChannel);
				setUpUs.refreshGainPads();
			} else {
				setUpUs.gainDevice.onModuleRemoved(setUpUs.currentChannel);
				setUpUs.gainGraph.active = false;
			}
			return;
		}
		case 6: {
			// GlobalSettingsSession 6
			GlobalSettingsSession de = (GlobalSettingsSession) this.target;
			Boolean optsOn = (Boolean) page;
			de.layout.setEnabled(optsOn, true);
			return;
		}
		case 7: {
			// ExpanderPanel 7
			ExpanderPanel ePage = (ExpanderPanel) this.target;
			Boolean v = (Boolean) page;
			ePage.rebuildPaths();
			return;
		}
		case 8: {
			// LevelParameter 8
			LevelParameter ecP = (LevelParameter) this.target;
			Boolean savePage = (Boolean) page;
			ecP.refreshSources();
			return;
		}
		default: {
			// ChannelGanging 9
			ChannelGanging applied = (ChannelGanging) this.target;
			Boolean was = (Boolean) page;
			ArrayList<ChannelGang> gangsLv = applied.gangs;
			ValueHolder active = applied.activeState;
			ChannelGang stereoCfg = applied.quickGang;
			// The quick gang is released in both branches. Turning on rebuilds only the quick
			// gang; turning off rebuilds it in neither case.
			stereoCfg.releaseLinks();
			// Turning on records whether the gangs were active, then releases them all. Turning
			// off restores only enabled gangs, and only if they were active before.
			if ((boolean) was) {
				applied.applied = (Boolean) active.value;
				for (ChannelGang ecgang : gangsLv) {
					ecgang.releaseLinks();
				}
				active.transfer(false, applied, active);
				stereoCfg.rebuildLinks();
			} else if (applied.applied) {
				for (ChannelGang ecgang : gangsLv) {
					if (ecgang.config.enabled) {
						ecgang.rebuildLinks();
					}
				}
				active.transfer(true, applied, active);
			}
			return;
		}
		}
	}
}
