/*
 * Menu panel that shows one band of a graphic equalizer in an expandable layer, placed in the
 * centre of a border layout. populate acts only on Geq31 effects and picks a control by modId.
 * Other effects leave the layer unchanged.
 */
package blob.modulator;

import blob.binding.Effect;
import blob.rack3.ChannelState;
import blob.equalizer3.GraphicEq;
import blob.eqview.ExpandableLayer;
import blob.geq.Geq31;
import blob.layout4.BorderLayout;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixsession.MixerBase;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;

import java.util.List;

public final class SignalNode extends BaseMenuPanel {
	public final ExpandableLayer processor;

	public SignalNode(ActivityNavigator navigator) {
		super(navigator);
		// lock is called before the child is added.
		lock();
		processor = new ExpandableLayer(navigator);
		addChild(processor);
	}

	@Override
	public final void populate (Effect<?> r, ChannelState session, int modId, MixerBase<?> configProvider) {
		if (!(r instanceof Geq31)) {
			return;
		}
		List bands = ((Geq31) r).getControls();
		// An out-of-range modId falls back to the first control; with 31 controls, modId 5 picks
		// index 5 and modId 31 picks index 0.
		GraphicEq b = (GraphicEq) bands.get(modId < bands.size() ? modId : 0);

		processor.applyData(b, model);
	}

	@Override
	public final void setCompact(boolean z) {
		processor.setExpanded(z);
	}

	@Override
	public final Overlay createLayout() {
		BorderLayout l = new BorderLayout(0.0f);
		l.centerChild = processor;
		return l;
	}
}
