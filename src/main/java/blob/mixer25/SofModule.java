package blob.mixer25;

import blob.binding.ValueLink;
import blob.layers.LayerModel;
import blob.uihints.AndroidMeterView;
import blob.screen.ActivityNavigator;
import blob.tracking.LayerSelection;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

/**
 * Shows a single layer of the layer model through a proxy model that holds only that layer.
 */
public final class SofModule extends LayerScreen implements blob.layers.LayerListener {
	
	public SofModule(AndroidMeterView view, int index) {
		super(view, index);
	}
	
	@Override
	public final boolean isRoutable() {
		return false;
	}

	public LayerPanel panel;
	public LayerModel layers;
	public int layerIndex;
	public ValueLink<Boolean> lockState;
	public ValueLink<Integer> unlockState;
	
	@Override
	public final void buildMenu(blob.menu3.MenuEntry topMenu) {
		// The menu icon shows whether the unlock link is bound. Both states use action 53 and stay
		// highlighted.
		if (unlockState.bound) {
			topMenu.addItem("SoF", 53, 0, "lock").highlighted = true;
			return;
		}
		topMenu.addItem("SoF", 53, 0, "unlocked").highlighted = true;
	}
	
	public static final class LayerProxy extends LayerModel {
		
		public final blob.layers.OffsetProvider source;
		
		/**
		 * The offset limit is taken from the shared layer model passed in as `dispatch`.
		 */
		public LayerProxy(blob.mixsession.MixerBase mixer, blob.dca.DcaManager dcaManager, LayerModel dispatch, blob.prefs.Preferences appSettings) {
			super(mixer, dcaManager, appSettings);
			this.source = dispatch;
		}

		@Override
		public final int getOffsetLimit() {
			return source.getOffsetLimit();
		}
		
	}

	public static final class LayerPanel extends blob.customization.LayoutPanel {
		
		public final blob.sendsview.PageSource pageSource;
		public final blob.strips.StripBank strips;
		
		public LayerPanel(ActivityNavigator navigator, LayerModel layer) {
			super(navigator);
			final blob.app.AppContext app = navigator.appContext;
			final blob.mixer28.AbstractMixerScreen host = (blob.mixer28.AbstractMixerScreen) app.host;
			final blob.notify.MixService stripModel = app.stripModel;
			pageSource = new blob.sendsview.PageSource(navigator, layer);
			strips = new blob.strips.StripBank(navigator, layer, stripModel.currentSession.headampChannels, true);
			addChild(pageSource);
			addChild(strips);
		}
		
		@Override
		public final void updateLayout() {
			final blob.layout4.BorderLayout container = new blob.layout4.BorderLayout(0.0F);
			container.rightChild = pageSource;
			container.centerChild = strips;
			container.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		}

	}
	
	@Override
	public final void onEnter() {
		(layers = stripModel.layerManager).addLayerListener(this);
		buildLayer();
	}
	
	@Override
	public final void loadState(blob.state.StateBundle context) {
		// The current layerIndex is passed as the fallback when the key is absent.
		layerIndex = context.getInt(layerIndex, "layerIndex");
	}

	@Override
	public final void saveState(blob.state.StateBundle context) {
		context.putInt(layerIndex, "layerIndex");
	}

	@Override
	public final void onExit() {
		final blob.bindings3.SelectionTracker listener = this.listener;
		if (listener != null) listener.removeListener(selection);
		final LayerModel layers = this.layers;
		if (layers != null) layers.removeLayerListener(this);
		releaseLayer();
		panel = null;
	}
	
	public final void buildLayer() {
		final blob.layer3.Layer layer = layers.getLayer(layerIndex);
		app.setTitle(layer.getName());
		final blob.model.SessionModel service = this.stripModel;
		final blob.dca.DcaManager dca = service.dcaManager;
		final LayerModel lp = layers;
		final AppSettings appSettings = service.settings.appSettings;
		final blob.mixsession.MixerBase<?> mixer = this.mixer;
		// A new proxy is built on every build, holding only the chosen layer.
		final LayerModel proxy = new LayerProxy(mixer, dca, lp, appSettings);
		layerHost = proxy;
		proxy.addEntry(new blob.device.LayerEntry(layer));
		proxy.refreshBusMaster();
		// Lock and unlock values are linked between the shared model and the proxy, with the same
		// bind flags onAction uses.
		lockState = new ValueLink<>(layers.lockValue, layerHost.lockValue);
		unlockState = new ValueLink<>(layers.unlockValue, layerHost.unlockValue);
		lockState.bind(true, true);
		unlockState.bind(true, true);
		// The panel is reused across onChanged rebuilds and cleared only in onExit.
		if (panel == null) panel = new LayerPanel(app, layerHost);
		layerHost.dispatcher.addListener(this);
		final LayerModel host = layerHost;
		(listener = new LayerSelection(mixer, host)).addListener(selection);
		// Starts with nothing selected.
		listener.select(null);
		final LayerPanel layerPanel = panel;
		final AppSettings ms = service.settings.appSettings;
		final blob.strips.StripBank strips = layerPanel.strips;
		strips.rebuild();
		final blob.bridge.StripBridge bridge = strips.bridge;
		// The strip bank may have no bridge.
		if (bridge != null) bridge.attach(strips.source);
		layerPanel.pageSource.setOptions(ms.mainEnabledSetting, ms.fineFaderEnabledSetting);
		app.setContent(panel);
	}
	
	public final void releaseLayer() {
		final blob.views.View current = panel;
		if (current != null) current.release();
		final LayerModel host = layerHost;
		// The links exist only once buildLayer has set layerHost, so unbinding is guarded by it.
		if (host != null) {
			host.dispatcher.removeListener(this);
			lockState.unbind();
			unlockState.unbind();
		}
	}

	@Override
	public final boolean onAction(int id, blob.ui3.Widget source) {
		if (id == 53) {
			final ValueLink<Integer> unlock = this.unlockState;
			// Both links are always toggled together. The menu icon follows unlockState after the
			// refresh.
			if (unlock.bound) {
				unlock.unbind();
				lockState.unbind();
			} else {
				unlock.bind(true, true);
				lockState.bind(true, true);
			}
			app.refresh();
			return true;
		}
		// Other action ids are not passed to the base class.
		return false;
	}

	@Override
	public final void onChanged() {
		// Releasing first removes the old proxy's listener and links before new ones are created.
		releaseLayer();
		buildLayer();
	}
	
}
