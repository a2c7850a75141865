/*
 * Shows two PeakPanel controls labelled L and R, one per column, and binds them to the first two
 * control groups of an effect. The constructor registers the panels and labels, and createLayout
 * stacks each label over its panel.
 */
package blob.multiband;

import blob.binding.Effect;
import blob.binding.ParamItem;
import blob.rack3.ChannelState;
import blob.param.curve.CurveOptions;
import blob.compressor5.ComponentPanel.PeakPanel;
import blob.layout4.ColumnLayout;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.overlay.Overlay;
import blob.fxpanel3.BaseMenuPanel;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;

import java.util.List;

public final class StereoPanPanel extends BaseMenuPanel 
{
	public final PeakPanel leftChannel;
	public final PeakPanel rightChannel;
	/**
	 * Field initializers run after super(b) returns, so context is available here and both labels
	 * exist before the constructor body adds them.
	 */
	public final TextLabel leftLabel = new TextLabel(context, "L", 1, 2);
	public final TextLabel rightLabel = new TextLabel(context, "R", 1, 2);
	
	@Override
	public final void populate(Effect<?> effect, ChannelState params, int chanNum, MixerBase<?> mixerView)
	{
		// Binding is positional: controls 0 and 1 must exist and be ContainerNode instances, or
		// get or the cast throws.
		PeakPanel p = leftChannel;
		PeakPanel otherPan = rightChannel;
		List<ParamItem> controls = effect.getControls();
		ContainerNode node = (ContainerNode) controls.get(0);
		p.bindPeak(node);
		node = (ContainerNode) controls.get(1);
		otherPan.bindPeak(node);
	}


	@Override
	public final boolean isListBased()
	{
		return true;
	}
	@Override
	public final Overlay createLayout()
	{
		ColumnLayout column = new ColumnLayout(0, 4);
		ColumnLayout col = new ColumnLayout(0, 0);
		col.addChild(leftLabel);
		col.addChild(leftChannel);
		col.asLayout();
		column.addChild(col);
		col = new ColumnLayout(0, 0);
		col.addChild(rightLabel);
		col.addChild(rightChannel);
		col.asLayout();
		column.addChild(col);
		column.asLayout();
		return column;
	}
	

	public StereoPanPanel(ActivityNavigator b, CurveOptions options)
	{
		super(b);
		leftChannel = new PeakPanel(b, options);
		rightChannel = new PeakPanel(b, options);
		addChild(leftChannel);
		addChild(rightChannel);
		addChild(leftLabel);
		addChild(rightLabel);
	}
}
