/*
 * Single-layer screen. buildLayer takes the layer at layerIndex from the shared layer manager and
 * wraps it in a LayerProxy that holds only that layer. It then builds a LayerPanel on the proxy.
 * Two PropertyChains link the shared manager's sofAEnabled and sofIndex to the proxy's. Action 53
 * stops or restarts both chains together, which switches the menu icon between lock and unlocked.
 * Any change on the shared manager tears everything down and rebuilds it. layerIndex is saved
 * under "layerIndex".
 */
package blob.mixer25;

import blob.propertychain.PropertyChain;
import blob.layer3.LayerManager;
import blob.uihints.AndroidMeterView;
import blob.screen.ActivityNavigator;
import blob.tracking.LayerSelection;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

public final class SofModule extends LayerScreen implements blob.layer3.ChangeListener {
	
	public SofModule(AndroidMeterView view, int index) {
		super(view, index);
	}
	
	@Override
	public final boolean allowsSwipe() {
		return false;
	}

	public LayerPanel panel;
	public LayerManager layers;
	/**
	 * Index into the shared manager's layers; getLayer must accept it.
	 */
	public int layerIndex;
	public PropertyChain<Boolean> lockState;
	/**
	 * Its busy flag drives both the menu icon and the action 53 toggle.
	 */
	public PropertyChain<Integer> unlockState;
	
	@Override
	public final void buildMenu(blob.menu3.MenuEntry topMenu) {
		// Needs buildLayer to have run, since unlockState is created there.
		if (unlockState.busy) {
			topMenu.addItem("SoF", 53, 0, "lock").checked = true;
			return;
		}
		topMenu.addItem("SoF", 53, 0, "unlocked").checked = true;
	}
	
	/**
	 * Layer manager for the proxy; it keeps its own entries but takes the offset limit from the
	 * shared manager.
	 */
	public static final class LayerProxy extends LayerManager {
		
		public final blob.layer3.LayerHost source;
		
		public LayerProxy(blob.mixsession.MixerBase mixer, blob.dca.DcaManager dcaManager, LayerManager dispatch, AppSettings appSettings) {
			super(mixer, dcaManager, appSettings);
			this.source = dispatch;
		}

		@Override
		public final int getOffsetLimit() {
			return source.getOffsetLimit();
		}
		
	}

	public static final class LayerPanel extends blob.gesture.SimpleActorGroup {
		
		public final blob.panel2.SendFaderPanel pageSource;
		public final blob.channelstrip2.ChannelStripPanel strips;
		
		public LayerPanel(ActivityNavigator navigator, LayerManager layer) {
			super(navigator);
			final blob.uihints.AndroidMeterView app = navigator.app;
			final blob.mixer28.AbstractMixerScreen host = app.context;
			final blob.notify.MixService stripModel = app.config;
			pageSource = new blob.panel2.SendFaderPanel(navigator, layer);
			strips = new blob.channelstrip2.ChannelStripPanel(navigator, layer, stripModel.defaultItems, true);
			addChild(pageSource);
			addChild(strips);
		}
		
		@Override
		public final void updateLayout() {
			// The send fader panel sits on the right edge and the strips fill the rest.
			final blob.layout4.BorderLayout container = new blob.layout4.BorderLayout(0.0F);
			container.rightChild = pageSource;
			container.centerChild = strips;
			container.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		}

	}
	
	@Override
	public final void onEnter() {
		(layers = stripModel.layerManager).addListener(this);
		buildLayer();
	}
	
	@Override
	public final void loadState(blob.devson.DevsonObject context) {
		layerIndex = context.getInt(layerIndex, "layerIndex");
	}

	@Override
	public final void saveState(blob.devson.DevsonObject context) {
		context.putInt(layerIndex, "layerIndex");
	}

	@Override
	public final void onExit() {
		final LayerSelection listener = this.listener;
		if (listener != null) listener.removeListener(selection);
		final LayerManager layers = this.layers;
		if (layers != null) layers.removeListener(this);
		// Only panel is nulled; the proxy left in mixer is replaced by the next build.
		releaseLayer();
		panel = null;
	}
	
	public final void buildLayer() {
		final blob.layer3.Layer layer = layers.getLayer(layerIndex);
		app.setTitle(layer.getName());
		final blob.notify.MixService service = this.stripModel;
		final blob.dca.DcaManager dca = service.dcaManager;
		final LayerManager lp = layers;
		final AppSettings appSettings = service.globalSettings.userAppSettings;
		final blob.mixsession.MixerBase<?> mixer = this.session;
		final LayerManager proxy = new LayerProxy(mixer, dca, lp, appSettings);
		// The proxy replaces mixer, so the chains, the panel and the selection below all see only
		// this layer.
		this.mixer = proxy;
		proxy.addEntry(new blob.mixsession.ChannelSpec(layer));
		proxy.refreshBusMaster(null, null);
		lockState = new PropertyChain<>(layers.sofAEnabled, this.mixer.sofAEnabled);
		unlockState = new PropertyChain<>(layers.sofIndex, this.mixer.sofIndex);
		// Both chains start on every build, so each rebuilt screen begins linked.
		lockState.start(true, true);
		unlockState.start(true, true);
		// A new panel is built on every build, bound to the current proxy.
		panel = new LayerPanel(app, this.mixer);
		this.mixer.activeLayer.addListener(this);
		final LayerManager host = this.mixer;
		// On a rebuild the old selection's listener is removed before it is replaced.
		if (listener != null) listener.removeListener(selection);
		(listener = new LayerSelection(mixer, host)).addListener(selection);
		listener.select(null);
		final LayerPanel layerPanel = panel;
		final AppSettings ms = service.globalSettings.userAppSettings;
		final blob.channelstrip2.ChannelStripPanel strips = layerPanel.strips;
		strips.refreshStrips();
		final blob.meters.MeterBridgePanel bridge = strips.meterbridge;
		// A meter bridge is optional and bound only when present.
		if (bridge != null) bridge.bindChannels(strips.meterSource);
		layerPanel.pageSource.bindSources(ms.mainEnabledSetting, ms.fineFaderEnabledSetting);
		app.setContent(panel);
	}
	
	public final void releaseLayer() {
		final blob.gesture.ActorGroup current = panel;
		if (current != null) current.release();
		final LayerManager host = this.mixer;
		// The links exist only once buildLayer has set the proxy as mixer, so unbinding is guarded by it.
		if (host != null) {
			host.activeLayer.removeListener(this);
			// Safe only after buildLayer, which creates both chains.
			lockState.stop();
			unlockState.stop();
		}
	}

	@Override
	public final boolean onAction(int id, blob.ui3.Widget source) {
		if (id == 53) {
			// Both chains toggle together, based only on unlockState's busy flag; then app.refresh
			// is called.
			final PropertyChain<Integer> unlock = this.unlockState;
			if (unlock.busy) {
				unlock.stop();
				lockState.stop();
			} else {
				unlock.start(true, true);
				lockState.start(true, true);
			}
			app.refresh();
			return true;
		}
		// Other ids are not handled by this screen.
		return false;
	}

	@Override
	public final void onChanged() {
		// Rebuilds from scratch on any change of the shared manager.
		releaseLayer();
		buildLayer();
	}
	
}
