package blob.chart2;

import blob.effects16.EffectModelAdapter;
import blob.equalizer7.EqualizerBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.binding7.Slot;

/**
 * Diagram panel bound to an equalizer's depth slot, with optional treble,
 * preamp and balance slots. Draws a gain band (or a level band when
 * {@link #inverted} is set) and lets the user drag the value handle and,
 * when a treble slot exists, the position handle.
 */
public class SliderPanel extends AbstractDiagram implements Callback
{
	/**
	 * Primary slot ({@code EqualizerBase.getDepth()}). Its parameter sets the
	 * grid's tick range, and the value handle writes to it.
	 */
	public Slot<Float> valueBinding;

	/**
	 * Secondary slot ({@code EqualizerBase.getTreble()}), or {@code null},
	 * in which case only the value handle is shown.
	 */
	public Slot<Float> positionBinding;

	/**
	 * Auxiliary slot ({@code EqualizerBase.getPreamp()}); only subscribed to.
	 */
	public Slot<Float> auxBinding;

	/**
	 * Offset slot ({@code EqualizerBase.getBalance()}), read by
	 * {@link #getOffsetValue()} when the bands are drawn.
	 */
	public Slot<Float> offsetBinding;

	/**
	 * When true, draws a level band instead of a gain band and mirrors the
	 * mapping of the position handle.
	 */
	public boolean inverted;

	/**
	 * Callback object with the same hot-handle check as onValueChanged, for registering apart from
	 * the panel itself.
	 */
	public final ValueListener listener = new ValueListener();

	/** Rebuilds the paths on change unless a handle is active. */
	public final class ValueListener implements Callback
	{
		@Override public final void onValueChanged(Object value, Object update)
		{
			// A hot handle means a drag is in progress, so the rebuild is skipped; setPosition
			// rebuilds on its own after each write.
			for (DiagramHandle band : bands)
			{
				if (band.selected) return;
			}
			rebuildPaths();
		}
	}

	// ════════════════════════════════════════════════════════════════
	//  Bindings
	// ════════════════════════════════════════════════════════════════

	public SliderPanel(ActivityNavigator am, boolean isFader)
	{
		super(am, isFader);
	}

	/**
	 * Binds to the dynamics equalizer of the newly-routed module.
	 */
	@Override public final void onRouteChanged(ProcessorModule module, MixerBase<?> mixer)
	{
		// Always passes the module's dynamics equalizer; onSignal hides the panel when it is null.
		onSignal(module.dynamics, module, mixer);
	}

	@Override
	public void onSignal(EqualizerBase equalizer, ProcessorModule module, MixerBase<?> mixer)
	{
		// A null equalizer only hides the panel; the slots bound earlier stay assigned.
		if (equalizer == null) {
			visible = false;
			return;
		}

		if (valueBinding != null) valueBinding.removeListener(this);
		if (positionBinding != null) positionBinding.removeListener(this);
		if (auxBinding != null) auxBinding.removeListener(this);
		if (offsetBinding != null) offsetBinding.removeListener(this);

		valueBinding = equalizer.getDepth();
		// getTreble may yield null, which selects the single-handle layout below.
		positionBinding = equalizer.getTreble();
		auxBinding = equalizer.getPreamp();
		offsetBinding = equalizer.getBalance();

		// Enabled toggle
		Slot<Boolean> bool = equalizer.getEnabled();
		bindValue(bool);

		// Primary value: its parameter sets the grid range
		Parameter2 paramA = valueBinding.getParameter();
		// The grid's range and line count follow the depth parameter, so this must run before any
		// layout that uses lineCount.
		view.updateTickRange(paramA);
		valueBinding.addListener(this);

		// Without a position slot only the value handle remains
		if (positionBinding != null) 
		{
			positionBinding.addListener(this);
		}
		else
		{
			// With a position slot the existing bands array is kept, and onHandleDrag then reads
			// bands[0] and bands[1], so it must hold at least two handles.
			bands = new DiagramHandle[]
			{	
		            new DiagramHandle(colors), // value handle
			};
		}

		if (auxBinding != null)
		{
			auxBinding.addListener(this);
		}
		if (offsetBinding != null)
		{
			offsetBinding.addListener(this);
		}

		// Before the first layout boundsWidth is 0 and there is nothing to draw into.
		if (boundsWidth > 0)
		{
			rebuildPaths();
		}
		// Shown only after all slots are bound.
		visible = true;
	}

	// ════════════════════════════════════════════════════════════════
	//  Callback
	// ════════════════════════════════════════════════════════════════

	@Override
	public final void onValueChanged(Object value, Object update)
	{
		// Skip while a handle is active
		for (DiagramHandle band : bands)
		{
			if (band.selected) return;
		}
		rebuildPaths();
	}

	@Override
	public void onHandleDrag(int band, DiagramHandle handle, float value, float trackDrag, float px, float py)
	{
		// Band indices follow the bands array: 0 is the value handle, 1 the position handle.
		if (band == 0) 
		{
            Slot<Float> depth = valueBinding;
			if (depth != null) 
			{
                setNormalized(value, depth);
			}
		} 
		else if (band == 1) 
		{
			Slot<Float> treble = positionBinding;
			if (treble != null) 
			{
				Parameter2 curveParam = treble.getParameter();
				DiagramHandle main = bands[0];
				DiagramHandle pos = bands[1];

				// Ratio of the handle offsets measured from the main handle, with the axes swapped
				// when inverted; for example, offsets of 40 and 40 give 1.
				float freqNorm;
				if (inverted) 
				{
					freqNorm = (pos.handleY - main.handleY) / (main.handleX - px);
				} 
				else 
				{
					freqNorm = (main.handleX - pos.handleX) / (py - main.handleY);
				}
				// setPosition maps the ratio onto the treble parameter and writes it only if it
				// changed.
				setPosition(freqNorm, curveParam);
			}
		}
	}

	/**
	 * @return 0 without an offset slot; otherwise the slot's value, run
	 *         through {@link EffectModelAdapter#convertValue} when the slot
	 *         has a parameter, or returned raw when it has none.
	 */
	public float getOffsetValue()
	{
		Slot<Float> offset = offsetBinding;
		if(offset == null) return 0f;

		Parameter2 op = offset.getParameter();
		Slot<Float> forward = offsetBinding;
		if (op == null) 
		{
			// A slot without a parameter yields its stored value unconverted.
			return forward.get();
		}
		return EffectModelAdapter.convertValue(forward.get(), op);
	}

	// ════════════════════════════════════════════════════════════════
	//  Internal
	// ════════════════════════════════════════════════════════════════

	public final void setPosition(float normalized, Parameter2 param)
	{
		// Below 0 maps to 1, from 1 up to the snapped parameter value, in between to 0
		float dragged = normalized < 0.0f ? 1.0f : (normalized < 1.0f ? 0.0f : param.snapToGrid(param.normalize(normalized)));
		normalized = dragged;
		// The snapped linear value is converted back to the parameter's own scale before the
		// comparison.
		float newPos = param.fromLinear(normalized);

		// Skip writes that don't change the value
		if (newPos != positionBinding.get()) 
		{
			positionBinding.set(newPos, this);
			// The explicit rebuild is needed because onValueChanged skips rebuilding while the
			// handle is hot.
			rebuildPaths();
		}
	}

	@Override
	public void rebuildPaths()
	{
		if (valueBinding == null) return;

		// Without a position slot the bands are drawn with a fixed maximum of 100.
		float curveMax = 100.0f;
		if (positionBinding != null) 
		{
			Parameter2 posParam = positionBinding.getParameter();
			// Converted the same way as the offset value in getOffsetValue.
			curveMax = EffectModelAdapter.convertValue(positionBinding.get(), posParam);
		}

		if (inverted) 
		{
			drawLevelBand(curveMax, getOffsetValue(), valueBinding);
		} 
		else 
		{
			drawGainBand(curveMax, getOffsetValue(), valueBinding);
		}
	}

	// ════════════════════════════════════════════════════════════════
	//  Dispose
	// ════════════════════════════════════════════════════════════════

	@Override
	public void dispose()
	{
		// Releases the enabled binding made by bindValue in onSignal.
		if (boolValue != null) {
			boolValue.removeListener(valueListener);
			boolValue = null;
		}

		// The other slots are only released while the primary one is bound
		if (valueBinding != null) 
		{
			valueBinding.removeListener(this);

			if (offsetBinding != null) 
			{
				offsetBinding.removeListener(this);
			}
			if (positionBinding != null) 
			{
				positionBinding.removeListener(this);
			}
			if (auxBinding != null) 
			{
				auxBinding.removeListener(this);
			}
		}
	}
}
