/*
 * A mixer panel that adds a LimiterBlock as its third child. bindState runs the inherited binding
 * first and then applySettings. applySettings looks up the LIMITER container and either hides the
 * block or binds its four controls to that container. createChildren keeps only the first two
 * inherited children and puts the limiter after them. The block's layout matches the bus config
 * block, except that each side-chain knob is included only if it is visible when the drawable is
 * built.
 */
package blob.effect;

import blob.strip5.SoloButton;
import blob.fxpanel.ObjectFactory;
import blob.surface.PaflFactory;
import blob.dynamics2.ParamKeys;
import blob.equalizer7.EqualizerBase;
import blob.d5.Holder;
import blob.dial.BarKnob;
import blob.textlabel.TextLabel;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.netheader.MultiFactory;
import blob.overlay.Overlay;
import blob.mixerpanel.MixerPanel;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.track.ChannelStrip;

import java.util.ArrayList;

/**
 * Mixer panel with an additional limiter block.
 */
public final class LimiterStage extends MixerPanel {

	public final LimiterBlock limiter = new LimiterBlock(context);

	public LimiterStage(ActivityNavigator context, Holder<String> titleDataHolder) {
		super(context, titleDataHolder);
		addChild(limiter);
	}

	@Override
	public final void bindState(ContainerNode master, ProcessorModule root, MixerBase<?> mixer) {
		// The inherited bindings are applied before the limiter, which reads the same root module.
		super.bindState(master, root, mixer);
		limiter.applySettings(root);
	}

	@Override
	public final Overlay[] createChildren() {
		Overlay[] superChildren = super.createChildren();
		// Only the first two inherited children are copied, any after index 1 are dropped, and the
		// limiter takes index 2; if super returns fewer than two, System.arraycopy throws.
		Overlay[] children = new Overlay[3];
		System.arraycopy(superChildren, 0, children, 0, 2);
		children[2] = limiter;
		return children;
	}


	/**
	 * Block for the controls of the limiter.
	 */
	public static final class LimiterBlock extends ChannelStrip.GroupStrip {

		public final BarKnob inputLevel = new BarKnob(context);

		public final SoloButton.OnOffSoloButton stereoLink = new SoloButton.OnOffSoloButton(context);

		public final BarKnob sideChainA = new BarKnob(context);

		public final BarKnob sideChainB = new BarKnob(context);

		public final TextLabel limiterLabel = new TextLabel(context, "Limiter");

		public LimiterBlock(ActivityNavigator context) {
			super(context);
			addChild(limiterLabel);
			addChild(stereoLink);
			addChild(inputLevel);
			addChild(sideChainA);
			addChild(sideChainB);
		}

		@Override
		public final Overlay createDrawable() {
			float gap = Dimens.GAP;
			ExpandLayout buttonLayout = new ExpandLayout(gap, 4);
			buttonLayout.addChild(stereoLink);
			buttonLayout.addChild(inputLevel);
			// Visibility is read when the drawable is built, so a knob hidden or shown afterwards
			// keeps its old place until createDrawable runs again.
			if (sideChainA.visible) buttonLayout.addChild(sideChainA);
			if (sideChainB.visible) buttonLayout.addChild(sideChainB);
			ArrayList<Overlay> list = ObjectFactory.finishLayout(buttonLayout);
			ColumnLayout mainLayout = MultiFactory.addAndCreateEntry(list, buttonLayout, 0, 0.0F);
			mainLayout.alignment = 2;
			mainLayout.fill = 0;
			if (limiterLabel != null) {
				PaddingLayout horizontalLabel = PaflFactory.createFader(limiterLabel, 0.0F);
				horizontalLabel.bottom = 0.0F;
				horizontalLabel.pack();
				mainLayout.addChild(horizontalLabel);
			}
			// This wraps the first overlay from finishLayout, so an empty list would throw
			// IndexOutOfBoundsException.
			PaddingLayout padded = new PaddingLayout(list.get(0));
			padded.setPadding(gap);
			padded.pack();
			SplitLayout split = new SplitLayout(
					padded, this.area
			);
			mainLayout.addChild(split);
			mainLayout.pack();
			float width = mainLayout.size.x;
			return mainLayout;
		}

		public final void applySettings(ProcessorModule root) {
			EqualizerBase data = root.root.getTypedContainer(ParamKeys.LIMITER);
			if (data == null) {
				// Returns early when the module has no limiter container, leaving earlier bindings
				// on the controls as they were.
				visible = false;
				return;
			}
			// Depth drives the input knob, the enabled flag drives the stereo link, and gain and Q
			// drive side-chains A and B.
			inputLevel.bindModel(data.getDepth());
			stereoLink.bindStateAndShow(data.getEnabled(), true);
			sideChainA.bindModel(data.getGain());
			sideChainB.bindModel(data.getQ());
			visible = true;
		}
	}
}
