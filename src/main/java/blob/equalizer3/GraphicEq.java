package blob.equalizer3;

import blob.equalizer7.EqualizerModel;
import blob.response.FilterResponse;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

/**
 * Graphic equalizer over a fixed table of band frequencies, with one level slot per band. It has
 * no parametric bands, so the curve hooks are inert.
 */
public class GraphicEq extends EqualizerModel
{
	/**
	 * Centre frequencies of the 31 third-octave bands from 20 Hz to 20 kHz.
	 */
	public static final float[] DEFAULT = {
			20f, 25f, 31.5f, 40f, 50f, 63f, 80f, 100f, 125f, 160f, 200f, 250f, 315f, 400f, 500f, 630f,
			800f, 1000f, 1250f, 1600f, 2000f, 2500f, 3150f, 4000f, 5000f, 6300f, 8000f, 10000f, 12500f,
			16000f, 20000f };

	/**
	 * Band frequencies; getGains returns this array itself.
	 */
	public final float[] bands;

	public List<Slot<Float>> levels = new ArrayList<>();

	public GraphicEq(float[] bands)
	{
		super();
		this.bands = bands;
	}

	public void setLevels(List<Slot<Float>> levels)
	{
		pushLevels(levels);
	}

	/**
	 * Keeps the list and binds its slots in order under a child named "levels".
	 */
	@Override
	public void pushLevels(List<Slot<Float>> levels)
	{
		this.levels = levels;
		super.pushLevels(levels);
	}

	@Override
	public List<Slot<Float>> getLevels()
	{
		return levels;
	}

	@Override
	public List<Slot<Float>> getLevelList()
	{
		return levels;
	}

	@Override
	public float[] getGains()
	{
		return bands;
	}

	@Override
	public int getBandCount()
	{
		return bands.length;
	}

	/**
	 * Writes 0 to every level.
	 */
	@Override
	public void applyAll(Object origin)
	{
		for (Slot<Float> level : levels)
		{
			level.set(0f, origin);
		}
	}

	@Override
	public boolean shouldProcess(FilterResponse response, float[] gains, Band band, int sampleRate, boolean prevOn)
	{
		return false;
	}

	@Override
	public void applyBand(Band band, int index, Object source)
	{
	}

	@Override
	public ParametricBand[] getBands()
	{
		return new ParametricBand[0];
	}

	@Override
	public GainCalculator getGainCalc()
	{
		return null;
	}

	@Override
	public float getResponse(CurveContext context, Band band, int sampleRate)
	{
		return 0;
	}

	@Override
	public float getDrawnGain(CurveContext context, Band band, int sampleRate)
	{
		return 0;
	}
}
