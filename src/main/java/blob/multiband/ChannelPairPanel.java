/*
 * Shows two ToolPanel controls side by side, each under a channel label, and binds them to the
 * first two control groups of an effect. The constructor builds and registers all four children,
 * createLayout stacks a label over its panel in each column, and populate binds the panels when an
 * effect is shown.
 */
package blob.multiband;

import blob.binding.Effect;
import blob.binding.ParamItem;
import blob.rack3.ChannelState;
import blob.compressor5.ToolPanel;
import blob.layout4.ColumnLayout;
import blob.mixsession.MixerBase;
import blob.model.ContainerNode;
import blob.overlay.Overlay;
import blob.fxpanel3.BaseMenuPanel;
import blob.scale.DbTable;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;

import java.util.List;

public class ChannelPairPanel extends BaseMenuPanel 
{
	public final ToolPanel channelOne;
	public final ToolPanel channelTwo;
	public final TextLabel leftLabel;
	public final TextLabel rightLabel;

	@Override
	public final void populate(Effect<?> effect, ChannelState params, int chanNum, MixerBase<?> mixerView)
	{
		// Binding is positional: control 0 goes to the first panel and control 1 to the second.
		// The effect needs at least two controls, each a ContainerNode, or get throws
		// IndexOutOfBoundsException or the cast throws ClassCastException.
		ToolPanel p = channelOne;
		ToolPanel otherPan = channelTwo;
		List<ParamItem> controls = effect.getControls();
		ContainerNode node = (ContainerNode) controls.get(0);
		p.bindParams(node);
		node = (ContainerNode) controls.get(1);
		otherPan.bindParams(node);
	}
	
	public String[] getChannelNames()
	{
		return new String[]{"L", "R"};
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
		col.alignment = 1;
		col.addChild(leftLabel);
		col.addChild(channelOne);
		col.asLayout();
		column.addChild(col);
		col = new ColumnLayout(0, 0);
		col.alignment = 1;
		col.addChild(rightLabel);
		col.addChild(channelTwo);
		col.asLayout();
		column.addChild(col);
		column.asLayout();
		return column;
	}
	

	public ChannelPairPanel(ActivityNavigator b, DbTable scale)
	{
		super(b);
		ToolPanel one = this.channelOne = new ToolPanel(b, scale);
		ToolPanel two = this.channelTwo = new ToolPanel(b, scale);
		// The names are read only once, here; a subclass override returning fewer than two entries
		// makes names[1] throw.
		String[] names = getChannelNames();
		TextLabel leftLabel = this.leftLabel = new TextLabel(b, names[0]);
		TextLabel rightLabel = this.rightLabel = new TextLabel(b, names[1]);
		addChild(one);
		addChild(two);
		addChild(leftLabel);
		addChild(rightLabel);
	}
}
