/*
 * Keeps a list of channel gangs built from a settings file, plus a separate quick gang with id -1.
 * When the connection state machine reports a connect, it reapplies the enabled gangs. reloadGangs
 * replaces the list from the file, and saveGangs writes it back along with whether gangs were
 * active. applyEnabledGangs rebuilds links for enabled gangs, but while locked is set it only
 * raises pendingState. activeState and pendingState are shared value holders, and a consumer is
 * attached to pendingState when the object is built.
 */
package org.dranevik.mixingstation.core.ganging;

import blob.connection2.Transition;
import blob.connection2.StateMachine;
import blob.connection2.TransitionKind;
import blob.connection2.TransitionListener;
import blob.consumer.RackParamConsumer;
import blob.ganging.ChannelGang;
import blob.annotations2.FieldBinding;
import blob.mixsession.MixerBase;
import blob.settings7.SettingsFileLoader;
import blob.upgrade2.UpgradeChain;
import blob.pref.ValueHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ChannelGanging implements TransitionListener {


	public final ChannelGang quickGang;

	public final MixerBase<?> host;
	public final StateMachine dispatcher;

	public final ValueHolder activeState = new ValueHolder<>(false);
	public final ValueHolder pendingState = new ValueHolder<>(false);

	public final ArrayList<ChannelGang> gangs = new ArrayList<>();

	public ChannelGanging(MixerBase<?> host, StateMachine dispatcher) {
		this.host = host;
		this.dispatcher = dispatcher;

		quickGang = new ChannelGang(-1, host, new ChannelGangConfig());
		quickGang.config.mode = 1;
		quickGang.config.addDefaultScopes();

		pendingState.addListener(new RackParamConsumer(9, this));

		dispatcher.addListener(this);
	}

	/**
	 * Releases each existing gang's links before dropping it, then loads the file and builds one
	 * gang per entry, using the entry's list index as the gang id. From the quick gang entry only
	 * the scope ids are taken, so its mode of 1 survives a reload.
	 */
	public void reloadGangs() throws IOException {
		for (ChannelGang gang : gangs) {
			gang.releaseLinks();
		}

		gangs.clear();

		var gangsConfig = config;
		gangsConfig.load();

		for (int i = 0; i < gangsConfig.gangsConfig.size(); i++) {
			var cg = gangsConfig.gangsConfig.get(i);
			gangs.add(new ChannelGang(i, host, cg));
		}

		quickGang.config.scopeIds.clear();
		quickGang.config.scopeIds.addAll(gangsConfig.quickGangConfig.scopeIds);
	}

	/**
	 * Rebuilds the file's gang list from the current gangs' config objects in order, records
	 * activeState as wasActive, copies the quick gang's scope ids, then writes the file.
	 */
	public void saveGangs() throws IOException {
		var gangsConfig = config;
		gangsConfig.wasActive = (Boolean) activeState.value;
		gangsConfig.gangsConfig.clear();

		for (var gang : gangs) {
			gangsConfig.gangsConfig.add(gang.config);
		}

		gangsConfig.quickGangConfig.scopeIds.clear();
		gangsConfig.quickGangConfig.scopeIds.addAll(quickGang.config.scopeIds);

		gangsConfig.saveSettingsFile();
	}

	/**
	 * While locked, this only sets pendingState and returns. With no gangs nothing changes, not
	 * even activeState or applied. Otherwise it marks active and applied, then rebuilds links for
	 * enabled gangs and skips disabled ones.
	 */
	public void applyEnabledGangs () {
		if (locked) {
			pendingState.transfer(true, this, pendingState);
			return;
		}

		if (gangs.isEmpty()) return;

		activeState.transfer(true, this, activeState);
		applied = true;

		for (var gang : gangs) {
			if (!gang.config.enabled) continue;

			gang.rebuildLinks();
		}
	}

	public final Config config = new Config();

	public boolean applied;

	/**
	 * A first connect applies gangs only when applyOnConnect is set, and a reconnect only when the
	 * stored wasActive flag is set. Other transition kinds are ignored.
	 */
	@Override
	public void onTransition(Transition transition, Object extra) {
		var kind = transition.classify();
		if (kind == TransitionKind.FIRST_CONNECT) {
			if (config.applyOnConnect) {
				applyEnabledGangs();
			}
		} else if (kind == TransitionKind.RE_CONNECTED) {
			if (config.wasActive) {
				applyEnabledGangs();
			}
		}
	}

	public boolean locked;

	/**
	 * Settings model for gangs.json, filled by reloadGangs and written by saveGangs. The gang list
	 * is final, so it is cleared and refilled rather than replaced.
	 */
	public static class Config extends SettingsFileLoader {
		@FieldBinding("applyOnConnect")
		public boolean applyOnConnect;

		@FieldBinding("wa")
		public boolean wasActive;

		@FieldBinding("links")
		final List<ChannelGangConfig> gangsConfig = new ArrayList<>();

		@FieldBinding("quickGang")
		ChannelGangConfig quickGangConfig = new ChannelGangConfig();

		public Config() {
			super(3);
		}

		@Override
		public UpgradeChain getModelStore() {
			return new UpgradeChain();
		}

		@Override
		public String getFileName() {
			return "gangs.json";
		}
	}
}
