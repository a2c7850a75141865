package blob.modulator;

import blob.binding.Effect;
import blob.equalizer3.BandSetImpl;
import blob.equalizer3.Equalizer;
import blob.eqview.GroupNode;
import blob.fxpanel3.BaseMenuPanel;
import blob.geq.Peq;
import blob.layout4.BorderLayout;
import blob.mixsession.MixerBase;
import blob.notify.MixService;
import blob.overlay.Overlay;
import blob.pref.ValueHolder;
import blob.rack3.ChannelState;
import blob.screen.ActivityNavigator;

import java.util.List;

/**
 * Panel of the PEQ effect (geq.Peq), the parametric counterpart of SignalNode: the equalizer graph
 * and band editor of the page shown. The selected band is kept by the panel across pages.
 */
public final class PeqEffectPanel extends BaseMenuPanel {
	public final GroupNode equalizer;
	public final ValueHolder<Integer> selectedBand = new ValueHolder<>(0);

	public PeqEffectPanel(ActivityNavigator navigator) {
		super(navigator);
		lock();
		MixService service = navigator.app.config;
		equalizer = new GroupNode(navigator, model, service.globalSettings.userAppSettings.showPeqInfoDialog);
		addChild(equalizer);
	}

	@Override
	public final void populate(Effect<?> r, ChannelState session, int modId, MixerBase<?> configProvider) {
		// Effects other than Peq leave the panel unchanged.
		if (!(r instanceof Peq)) {
			return;
		}
		List pages = r.getControls();
		// Any modId at or past the end shows page 0, as in SignalNode.
		Equalizer page = (Equalizer) pages.get(modId < pages.size() ? modId : 0);
		equalizer.setSource(new BandSetImpl(page), selectedBand, model.routing);
	}

	/**
	 * Compact mode locks the editor and hides its band panel; leaving it reverses both.
	 */
	@Override
	public final void setCompact(boolean z) {
		equalizer.locked = z;
		equalizer.body.visible = !z;
	}

	@Override
	public final Overlay createLayout() {
		BorderLayout l = new BorderLayout(0.0f);
		l.centerChild = equalizer;
		return l;
	}
}
