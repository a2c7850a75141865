package blob.chart2;

import blob.equalizer7.EqualizerBase;
import blob.geom.FloatBounds;
import blob.dynamics2.ParamKeys;
import blob.layer.Mesh;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.param4.Parameter2;
import blob.render2.BatchRenderer;
import blob.binding7.Slot;
import blob.stroke.ClippedStroke;
import blob.ui3.Widget;

/**
 * Slider panel that also binds the module's limiter: it draws a horizontal
 * line at the limiter depth and adds a third handle for dragging it.
 */
public final class LabeledSliderPanel extends SliderPanel
{
	// ════════════════════════════════════════════════════════════════
	//  Fields
	// ════════════════════════════════════════════════════════════════

	/** Limiter line — rebuilt in {@link #rebuildPaths()}. */
	public Mesh labelShape;

	/** Enabled slot of the limiter. */
	public Slot<Boolean> enabledBinding;

	/** Depth slot of the limiter. */
	public Slot<Float> opacityBinding;

	/**
	 * Colors for the limiter handle; its gainLineColor also sets the alpha of the limiter line.
	 */
	public final ColorScheme labelState = new ColorScheme();

	/** Listener on {@link #enabledBinding}. */
	public final DispatchCallback enabledListener = new DispatchCallback(8, this);

	// ════════════════════════════════════════════════════════════════
	//  Constructor
	// ════════════════════════════════════════════════════════════════

	public LabeledSliderPanel(ActivityNavigator am, boolean isFader)
	{
		super(am, isFader);
	}

	// ════════════════════════════════════════════════════════════════
	//  Callback
	// ════════════════════════════════════════════════════════════════

	@Override
	public final void rebuildPaths()
	{
		// The base draws the bands first; the limiter line and handle 2 are updated on top of
		// them.
		super.rebuildPaths();

		// Re-render the limiter line at the current limiter depth
		Slot<Float> limiterDepth = opacityBinding;
		if (limiterDepth == null) return;

		Parameter2 param = limiterDepth.getParameter();
		// toY expects the linear value, not the stored depth.
		float depth = param.toLinear(limiterDepth.get());
		// The clip rectangle extends one unit past the left and bottom edges of the content area.
		ClippedStroke stroke = new ClippedStroke(1, handleSize, new FloatBounds(
			view.contentArea.x - 1, view.contentArea.y,
			view.contentArea.x + view.contentArea.width, view.contentArea.y + view.contentArea.height + 1));
		float startX = plotArea.x;
		float startY = plotArea.y + toY(depth);
		// appendLine draws from lastX/lastY, so the start point has to be set first.
		stroke.lastX = startX;
		stroke.lastY = startY;
		stroke.appendLine(plotArea.x + view.contentArea.width, startY);
		if (bands.length > 2) updateHandle(startX, startY, 2);
		// labelShape stays null until a rebuild with a bound limiter, and render draws nothing for
		// it until then.
		labelShape = stroke.toMesh(Widget.renderer);
	}

	/**
	 * Looks up the limiter equalizer ({@code ParamKeys.LIMITER}) and, when it
	 * differs from the given equalizer, binds its depth and enabled slots and
	 * adds a third handle for dragging the limiter line.
	 */
	@Override
	public final void onSignal(EqualizerBase equalizer, ProcessorModule module, MixerBase<?> mixer)
	{
		// When the limiter is the panel's own equalizer, nothing extra is bound and the bands
		// array is left as it was.
		EqualizerBase limiter = module.root.getTypedContainer(ParamKeys.LIMITER);
		if (limiter != null && limiter != equalizer) 
		{
			// The limiter slots are assigned before super.onSignal, so its rebuild already draws
			// the limiter line.
			opacityBinding = limiter.getDepth();
			enabledBinding = limiter.getEnabled();
			// The order matches the band indices in onHandleDrag: 0 value, 1 position, 2 limiter.
			bands = new DiagramHandle[]
			{
		            new DiagramHandle(colors), // value handle
		            new DiagramHandle(colors), // position handle
		            new DiagramHandle(labelState) // limiter handle
			};
			opacityBinding.addListener(this);
			enabledBinding.addListener(enabledListener);
			// Applies the current enabled state at once instead of waiting for the first change.
			enabledListener.onValueChanged(enabledBinding.get(), null);
		}
		// Base binding of the panel's own equalizer
		super.onSignal(equalizer, module, mixer);
	}

	// ════════════════════════════════════════════════════════════════
	//  Bindings
	// ════════════════════════════════════════════════════════════════

	@Override
	public final void onHandleDrag(int band, DiagramHandle handle, float value, float px, float x, float y)
	{
		// Band 2 is handled here only; the base acts on bands 0 and 1 alone.
		if(band == 2) 
		{
			Slot<Float> opacity = opacityBinding;
			if(opacity != null) 
			{
				// Limiter depth is 1 minus the normalized drag value
				setNormalized(1 - px, opacity);
			}
			return;
		}
		super.onHandleDrag(band, handle, value, px, x, y);
	}

	// ════════════════════════════════════════════════════════════════
	//  Dispose
	// ════════════════════════════════════════════════════════════════

	@Override
	public final void dispose()
	{
		// The limiter slots are released whether or not the base had a primary slot bound.
		super.dispose();
		if(enabledBinding != null)
		{
			enabledBinding.removeListener(enabledListener);
		}
		if(opacityBinding != null)
		{
			opacityBinding.removeListener(this);
		}
	}

	// ════════════════════════════════════════════════════════════════
	//  RENDERING
	// ════════════════════════════════════════════════════════════════

	@Override
	public final void render(BatchRenderer api, float delta)
	{
		super.render(api, delta);

		if (labelShape == null)
		{
			return;
		}

		// Limiter line
		float gain = labelState.gainLineColor;
		BatchRenderer batch = api;
		// The alpha comes from the limiter color scheme, not the grid color.
		batch.batch.colorBits = gain;
		batch.draw(labelShape, boundsX, boundsY);
	}

}
