/*
 * Supplies the per-strip modules for a bus by overriding four factory methods of AttachmentNode.
 * Each first checks hasEntry with a fixed index; when that entry is absent it returns null, except
 * createPan, which falls back to the inherited module. RoutingRuleSet creates one per bus with the
 * shared route table as its dispatcher.
 */
package blob.console11;

import blob.attach.AttachmentNode;
import blob.binding2.BindableSetting;
import blob.channeleq.EqStripBuilder;
import blob.channeleq.SidechainEqBuilder;
import blob.mixer20.Bus;
import blob.param.curve.ParamCurveSet;
import blob.param4.Parameter2;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.IndexedEqualizer;
import blob.equalizer3.Equalizer;
import blob.dispatch2.ElementFactory;
import blob.channelmode.ChannelModeControlBuilder;
import blob.routing21.Dispatcher;
import blob.strips4.StripBuilder;

public final class ProcessorPlugin extends AttachmentNode
{
	public ProcessorPlugin( StripBuilder<?> builder, Bus bus, Dispatcher updater, ElementFactory factory )
	{
		super( builder, bus, updater, factory );
	}

	@Override
	public final EqualizerBase createPostFader()
	{
		if ( ! hasEntry( 0 )) return null;
		Parameter2 curve = mixer.tuneCurve;
		return new SidechainEqBuilder( this ).buildEq();
	}

	@Override
	public final IndexedEqualizer createHighEq()
	{
		// Always null, whatever entries exist.
		return null;
	}

	@Override
	public final BindableSetting createMeter()
	{
		if ( ! hasEntry( 8 )) return null;
		final ChannelModeControlBuilder builder = new ChannelModeControlBuilder( this );
		// Assigned before build, so the builder holds ChannelGetter.INSTANCE when it constructs
		// the control.
		builder.lookup = ChannelModeControlBuilder.ChannelGetter.INSTANCE;
		return builder.build();
	}

	@Override
	public final Equalizer createPan()
	{
		if ( ! hasEntry( 12 )) return super.createPan();
		return new EqStripBuilder( this, 2 ).buildModule();
	}
}
