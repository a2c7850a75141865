/*
 * Feeds a value into a Slot through its parameter: the value is normalized, snapped to the grid,
 * clamped to 0..1 and mapped back with fromLinear, then set with this object as the source.
 */
package blob.b8;

import blob.format.SerialHelper;
import blob.param4.Parameter2;
import blob.binding7.Slot;

import org.dranevik.mixingstation.core.data.console.extras.autoeq.SpectrumData;

public final class SpectrumSampler
{
	// region Fields
	public final float gain;


	// endregion
	// region Methods

	public final void sample( final float binValue, final Slot<Float> slot )
	{
		final Parameter2 parameter = slot.getParameter();
		final float value = parameter.snapToGrid( parameter.normalize( binValue ) );
		final float clamped = SerialHelper.clamp01( value );
		final float gainScaled = parameter.fromLinear( clamped );
		slot.set( gainScaled, this );
	}


	// endregion
	// region Constructors

	public SpectrumSampler( final SpectrumData parent, final float scale )
	{
		super();
		// Only the scale is stored; the SpectrumData argument is not kept.
		this.gain = scale;
	}

	// endregion
}
