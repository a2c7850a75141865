/*
 * Queries for band gain and filter type, plus a wrapper that forwards three of them to a delegate.
 */
package blob.equalizer3;

public interface GainCalculator
{
	
	float gainAt(int i, int freq);

	float bandGainAt(int index, Band b, int sr, float freq);

	float gainAtIndex(int i);

	int getFilterType(int i, Band band);
	
	public static class GainCalculatorWrapper implements GainCalculator
	{
		
		/**
		 * Receives every gainAt, bandGainAt and gainAtIndex call with its arguments unchanged.
		 */
		public final GainCalculator delegate;

		@Override
		public final float gainAt(int index, int freq)
		{
			return delegate.gainAt(index, freq);
		}

		@Override
		public final float bandGainAt(int index, Band b, int sr, float freq)
		{
			return delegate.bandGainAt(index, b, sr, freq);
		}

		@Override
		public final float gainAtIndex(int i)
		{
			return delegate.gainAtIndex(i);
		}

		// Not implemented by this wrapper; calling it fails like a missing method.
		@Override
		public int getFilterType(int i, Band band)
		{
			throw new AbstractMethodError();
		}

		public GainCalculatorWrapper(GainCalculator delegate)
		{
			super();
			this.delegate = delegate;
		}

		
	}
}
