package blob.chart2;

import blob.param.curve.ParamCurveSet;
import blob.equalizer7.EqualizerBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.binding7.Slot;

/**
 * Two-slider panel bound to a module's gate equalizer. Draws the band
 * between the primary and secondary slots and lets the user drag the
 * primary handle and a handle that adjusts both slots together.
 */
public class PairSliderPanel extends AbstractDiagram implements Callback
{
	// ════════════════════════════════════════════════════════════════
	//  Fields
	// ════════════════════════════════════════════════════════════════

	/** Slot for the primary handle ({@code EqualizerBase.getDepth()}). */
	public Slot<Float> primaryBinding;

	/** Secondary slot ({@code EqualizerBase.getBass()}), may be {@code null}. */
	public Slot<Float> secondaryBinding;

	/** Curve parameter set taken from the mixer. */
	public ParamCurveSet sourceData;

	/**
	 * When true, draws with drawGainArea instead of drawRangeBand.
	 */
	public boolean rangeMode = false;

	// ════════════════════════════════════════════════════════════════
	//  Constructor
	// ════════════════════════════════════════════════════════════════

	public PairSliderPanel(ActivityNavigator am, boolean isFader)
	{
		super(am, isFader);
	}

	/**
	 * mixer must not be null: routing is read before bindSource checks the equalizer.
	 */
	@Override
	public final void onSignal(EqualizerBase equalizer, ProcessorModule module, MixerBase<?> mixer)
	{
		// Binds together with the mixer's curve set
		bindSource(equalizer, mixer.routing);
	}

	// ════════════════════════════════════════════════════════════════
	//  Rebuild
	// ════════════════════════════════════════════════════════════════

	/**
	 * Forwards the module's gate equalizer to {@link #onSignal}.
	 */
	@Override 
	public final void onRouteChanged(ProcessorModule module, MixerBase<?> mixer)
	{
		// This panel always follows the gate equalizer, not dynamics.
		onSignal(module.gate, module, mixer);
	}

	@Override
	public void rebuildPaths()
	{
		Slot<Float> threshold = primaryBinding;
		if (threshold == null) return;

		// The secondary slot may be null in either mode.
		if (rangeMode) 
		{
			drawGainArea(threshold, secondaryBinding);
		} 
		else 
		{
			drawRangeBand(threshold, secondaryBinding);
		}
	}

	// ════════════════════════════════════════════════════════════════
	//  Callback
	// ════════════════════════════════════════════════════════════════

	@Override
	public final void onValueChanged(Object value, Object update)
	{
		// Unlike SliderPanel, every change triggers a rebuild, even during a drag.
		rebuildPaths();
	}

	@Override
	public final void onHandleDrag(int band, DiagramHandle handle, float value, float px, float pointerX, float pointerY)
	{
		// Band 0 writes only the primary slot; band 1 changes both slots together and needs both
		// to be bound.
		if(band == 0)
		{
			Slot<Float> threshold = primaryBinding;
			if(threshold != null)
			{
				setNormalized(value, threshold);
			}
		} 
		else if(band == 1)
		{
			Slot<Float> threshold = primaryBinding;
			if(threshold != null)
			{
				Slot<Float> release = secondaryBinding;
				// px is the fourth float of the drag call.
				if(release != null) adjustRelated(threshold, release, px);
			}
		}
	}

	/**
	 * Binds to a band's {@link EqualizerBase}: its depth slot becomes the
	 * primary binding and its bass slot the secondary one.
	 *
	 * @param equalizer     the equalizer to bind; {@code null} hides the panel
	 * @param routing       the mixer's curve parameter set
	 */
	public void bindSource(EqualizerBase equalizer, ParamCurveSet routing)
	{
		// The previous slots and callbacks stay as they were.
		if (equalizer == null) 
		{
			visible = false;
			return;
		}

		// Stored before the depth check, so it is kept even when the panel ends up hidden.
		sourceData = routing;
		Slot<Float> range = equalizer.getDepth();
		if(range == null)
		{
			// Without a depth slot the panel is hidden
			visible = false;
			return;
		}

		// Enabled toggle
		Slot<Boolean> bool = equalizer.getEnabled();
		bindValue(bool);

		if (primaryBinding != null) primaryBinding.removeListener(this);
		if (secondaryBinding != null) secondaryBinding.removeListener(this);
		secondaryBinding = equalizer.getBass();
		primaryBinding = range;
		// Sets the grid range and line count from the depth parameter before any drawing.
		view.updateTickRange(range.getParameter());

		// Range ends of the ratio curve; the results are not used
		Parameter2 curveParam = sourceData.ratioCurve;
		curveParam.denormalize(1f);
		curveParam.denormalize(0f);

		range.addListener(this);
		if (secondaryBinding != null) 
		{
			secondaryBinding.addListener(this);
		}

		// Only draw once bounds have been computed
		if (boundsWidth > 0) 
		{
			rebuildPaths();
		}
		visible = true;
	}

	// ════════════════════════════════════════════════════════════════
	//  Dispose
	// ════════════════════════════════════════════════════════════════

	@Override
	public void dispose()
	{
		if(boolValue != null)
		{
			boolValue.removeListener(valueListener);
			boolValue = null;
		}
		if (primaryBinding != null) 
		{
			primaryBinding.removeListener(this);
		}
		if (secondaryBinding != null) 
		{
			secondaryBinding.removeListener(this);
		}
	}
}
