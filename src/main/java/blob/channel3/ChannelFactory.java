/*
 * Configures a channel screen by overriding a handful of factory hooks. It adds a limiter stage to
 * the inherited default processor list, and the compressor source falls back to a CompSource when
 * smoothing is off. It also swaps in its own decoder, processor diagram, scaler and sink types.
 */
package blob.channel3;

import blob.chart2.AbstractDiagram;
import blob.chart2.LabeledSliderPanel;
import blob.d4.SettingsCodec;
import blob.d5.Holder;
import blob.effect.BusConfigProcessor;
import blob.effect.StereoEffectProcessor;
import blob.effects10.EffectBase;
import blob.factory6.ScreenFactory;
import blob.uihints.AndroidMeterView;
import blob.bandeditor.ListenableModel;
import blob.nodetype.NodeType;
import blob.processor.ViewFactory;
import blob.screen.ActivityNavigator;
import blob.fxpanel3.GridPanel;

import java.util.ArrayList;

public final class ChannelFactory extends ScreenFactory
{
	public ChannelFactory(AndroidMeterView channelRenderer) {
		super(channelRenderer);
	}

	@Override
	public final ArrayList getDefaultProcessors() {
		ArrayList list = super.getDefaultProcessors();
		// Inserts the limiter two slots before the end of the inherited list, so the last two
		// entries stay last; ArrayList.add throws IndexOutOfBoundsException if the list holds
		// fewer than two entries.
		list.add(list.size() - 2, NodeType.createLimiter());
		return list;
	}

	@Override
	public final EffectBase createDecoder(ActivityNavigator context) {
		return new BusConfigProcessor(context);
	}

	@Override
	public final AbstractDiagram createProcessor(ActivityNavigator context, boolean stereo, int effectMode) {
		return new LabeledSliderPanel(context, stereo);
	}

	@Override
	public final ListenableModel createCompSource(Holder<String> linkState, int smoothing) {
		// Smoothing 0 gives a CompSource that opens a LimiterStage on the same holder; any other
		// value builds the labeled "comp" source, which chooses its diagram widget by that value.
		return smoothing != 0 ? createLabeledSource(smoothing, "comp", linkState) : new CompSource(linkState);
	}

	@Override
	public final ViewFactory createScaler() {
		return new SettingsCodec();
	}

	@Override
	public final GridPanel createSink(ActivityNavigator context) {
		return new StereoEffectProcessor(context);
	}
}
