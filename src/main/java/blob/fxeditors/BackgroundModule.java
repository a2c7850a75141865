/*
 * Builds a dynamics editor panel from one WingFxBusSection and puts a ScaleLabels strip beside
 * that section's indicator. bindState casts the node to EqualizerBase and connects the section's
 * label, five knobs and indicator to the node's state and parameters. updateLayout runs the base
 * layout first and then sets the labels' bounds from the indicator.
 */
package blob.fxeditors;

import blob.overlay.Overlay;
import blob.meter4.ScaleLabels;
import blob.fxpanel.WingFxBusSection;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.module.ProcessorModule;
import blob.dynamicspanel.BasePanel;
import blob.equalizer7.EqualizerBase;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class BackgroundModule extends BasePanel
{
	public final WingFxBusSection colorSettings = new WingFxBusSection(context);

	public final ScaleLabels blackLevel;

	@Override
	public final void updateLayout()
	{
		// Runs first so that the indicator bounds copied below are already current.
		super.updateLayout();

		// With indicator bounds x=200 and width=40, the labels span x=160 to 200, with the
		// indicator's top and height.
		Widget indicator = colorSettings.ahIndicator;
		float left = indicator.boundsX;
		float width = indicator.boundsWidth;
		float top = indicator.boundsY;
		float height = indicator.boundsHeight;

		// place the labels directly left of the indicator
		blackLevel.setBounds(left - width, top, width, height);
	}

	@Override
	public final void bindState(ContainerNode node, ProcessorModule module, MixerBase mixer)
	{
		EqualizerBase eq = (EqualizerBase) node;

		bindSettings(eq, module);

		WingFxBusSection section = colorSettings;
		section.ahLabel.source = eq.state;
		section.ahKnob1.bindModel(eq.getAttack());
		section.ahKnob2.bindModel(eq.getRelease());
		section.ahKnob3.bindModel(eq.getThreshold());
		section.ahKnob4.bindModel(eq.getRatio());
		section.ahKnob5.bindModel(eq.getPreamp());

		section.ahIndicator.setSource(eq.settings);
	}

	@Override
	public final Overlay getNode()
	{
		return colorSettings;
	}

	public BackgroundModule(ActivityNavigator app)
	{
		super(app);

		// colorSettings is a field initializer, so it already exists here and its indicator can be
		// passed to the labels.
		blackLevel = new ScaleLabels(app, colorSettings.ahIndicator, "black");

		addChild(colorSettings);
		addChild(blackLevel);
	}
}
