package blob.effect;

import blob.strip5.SoloButton;
import blob.rack3.ChannelState;
import blob.effects19.FxStrip;
import blob.fxpanel3.GridPanel;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.listeners.IntListener;
import blob.overlay.Overlay;
import blob.effects15.EffectPage;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.f0.Dimens;

/**
 * Effect panel whose header carries an on/off switch for the effect slot.
 */
public final class StereoEffectProcessor extends GridPanel {

	@Override
	public final FxStrip createHeader() {
		// The grid gets this block as its header, so each effect carries an on/off switch.
		return new StereoEffectBlock(context);
	}

	public StereoEffectProcessor(ActivityNavigator context) {
		super(context);
	}

	public static final class StereoEffectBlock extends FxStrip.FxTypeStrip {

		public final SoloButton.OnOffSoloButton widthControl = new SoloButton.OnOffSoloButton(context);

		public StereoEffectBlock(ActivityNavigator context) {
			super(context);
			addChild(widthControl);
		}

		@Override
		public final void configure(ChannelState state, IntListener onSelect) {
			super.configure(state, onSelect);
			// state.capacity is the rack slot that configure bound. A slot outside the rack throws,
			// and the module there must be an EffectPage.
			Slot<Boolean> enabled = ((EffectPage) patch.modules[state.capacity]).enabled;
			widthControl.bindStateAndShow(enabled, true);
		}

		@Override
		public final Overlay buildNode() {
			BorderLayout panes = new BorderLayout(Dimens.GAP);
			ColumnLayout groupLayout = new ColumnLayout(Dimens.GAP, 0);
			groupLayout.addChild(widthControl);
			groupLayout.pack();
			// The switch column sits above the effect view.
			panes.topChild = groupLayout;
			panes.centerChild = fxView;
			return panes;
		}
	}
}
