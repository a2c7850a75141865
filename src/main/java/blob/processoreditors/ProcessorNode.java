/*
 * Base strip that puts a subclass-supplied body in the center and a crossover control and a filter
 * level control below it, driven by an EqualizerBase channel. configureModule binds both controls
 * and relayouts if the filter panel's visibility changed. setActive records the bypass flag and
 * hides the filter panel while active; updateLayout builds the border layout from that state.
 */
package blob.processoreditors;

import blob.filterui.CrossoverControlPanel;
import blob.filterui.FilterControlPanel;
import blob.eq3.EqChannelBase;
import blob.equalizer7.EqualizerBase;
import blob.gesture.SimpleActorGroup;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.module.ProcessorModule;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;
import blob.track.BaseStrip;
import blob.ui3.Widget;

public abstract class ProcessorNode<T extends SimpleActorGroup> extends BaseStrip<EqualizerBase> {
	public final FilterControlPanel levelControl = new FilterControlPanel(context);
	public final CrossoverControlPanel ratioControl = new CrossoverControlPanel(context);
	public final T body;
	public boolean bypassed;

	public ProcessorNode(ActivityNavigator navigator, SimpleActorGroup body) {
		super(navigator);
		// The body is stored as T without a check, so the caller must pass an instance of T.
		this.body = (T) body;

		addActor(body);
		addActor(levelControl);
		addActor(ratioControl);
	}

	@Override public final void updateLayout() {
		float gridPadding = Dimens.gridSpace;
		BorderLayout layout = new BorderLayout(gridPadding);
		layout.centerChild = isListBased();

		Widget indicator = levelControl;

		// The bottom row appears only while the filter panel is visible and the strip is not
		// bypassed.
		if (indicator.visible && !bypassed) {
			ExpandLayout content = new ExpandLayout(Dimens.gridSpace, 0);

			content.addChild(ratioControl);
			content.addChild(indicator);
			content.asLayout();
			AlignLayout aligned = new AlignLayout(content);
			aligned.alignMode = 2;

			layout.bottomChild = aligned;
		}

		layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}

	public final void configureModule(EqualizerBase channel, ProcessorModule module) {
		FilterControlPanel panel = levelControl;

		boolean oldVisibility = panel.visible;
		panel.setFilter(module, channel.getFilter());

		// Only EqChannelBase channels supply a hold setting for the crossover; any other channel
		// hides the crossover panel.
		boolean isStereo = !(channel instanceof EqChannelBase);

		CrossoverControlPanel section = ratioControl;

		if (!isStereo) {
			EqChannelBase mixerApi = (EqChannelBase) channel;
			section.setCrossover(mixerApi.holdSetting, module);
		} else {
			section.visible = false;
		}

		// Zero width means the strip has no bounds yet, so relayout is skipped.
		if (panel.visible != oldVisibility && boundsWidth > 0) updateLayout();
	}

	public Overlay isListBased() {
		return body;
	}

	@Override public void setActive(boolean active) {
		// Calling again with the same state returns early without any relayout.
		if (bypassed == active) return;
		bypassed = active;

		FilterControlPanel panel = levelControl;
		if (panel.filterSource != null) {
			panel.visible = !active;
		}
		if (boundsWidth > 0) updateLayout();
	}
}
