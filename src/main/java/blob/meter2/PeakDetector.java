/*
 * Watches each incoming level array and keeps a per-channel hold count that MeterUpdater reads. A
 * rising level with non-negative smoothed velocity adds to the count, scaled by sensitivity. A
 * falling or steady level decrements the count, or clears it when the level is at most 0.1 above
 * the previous call's average. A channel that stays loudest for more than 45 calls in a row gets a
 * bonus of 2 per call. velocity, previous and holdCounts must exist and be at least as long as the
 * level arrays before the first call.
 */
package blob.meter2;

import blob.pref.ValueHolder;
import blob.binding7.Callback;
import blob.slider.routing.RoutingMarker;

public final class PeakDetector implements Callback<float[]>, RoutingMarker
{
    public float[] velocity;
    public float[] previous;
    public int[] holdCounts;
    public float average;
    public ValueHolder linkedValue;
    public int stableCount = 0;
    public int peakChannel;
    public float sensitivity = 0.05f;
    public final GainListener gainListener = new GainListener();
    /**
     * sensitivity mirrors this holder through GainListener, starting from its value at
     * construction.
     */
    public final ValueHolder<Float> sensitivityValue;

    public final class GainListener implements Callback
    {
        @Override
        public final void onValueChanged(Object v, Object a)
        {
            sensitivity = (Float) v;
        }
    }
    
    public PeakDetector(final ValueHolder<Float> gainParam)
    {
        sensitivityValue = gainParam;
        sensitivity = gainParam.value.floatValue();
        sensitivityValue.addListener(gainListener);
    }
    
    @Override
    public final void onValueChanged(float[] v, Object a)
    {
        float[] levels = v;
        
        int loudest = 0;
        // Starts far below any real level, so the first channel is taken unless every level is
        // lower.
        float loudestValue = Integer.MIN_VALUE;
        float sum = 0;
        
        for (int i = 0; i < levels.length; i++)
        {
            float currentLevel = levels[i];
            float previousLevel = previous[i];
            float previousVelocity = velocity[i];
            
            final float levelChange = currentLevel - previousLevel;
            
            // Level relative to the average
            final float filled = currentLevel - average;
            
            // Level is falling or steady
            if (levelChange <= 0)
            {
                // Near or below average: reset
                if (filled <= 0.1f)
                {
                    holdCounts[i] = 0;    
                }
                else
                {
                    --holdCounts[i];
                }
            }
            else
            {
                // We are gaining momentum
                if (previousVelocity >= 0)
                {
                    // The sum is truncated back to int: for a count of 0 or more, velocity 2 with
                    // sensitivity 0.05 adds 1.1, kept as 1, and only a velocity of 20 or more adds
                    // 2.
                    holdCounts[i] += 1 + (previousVelocity * sensitivity);
                }
            }
            
            // Smooth the velocity
            velocity[i] = (levelChange * 0.1f) + (previousVelocity * 0.9f);
            
            previous[i] = currentLevel;
            
            if (currentLevel > loudestValue)
            {
                loudest = i;
                loudestValue = currentLevel;
            }
            
            sum += currentLevel;
        }
        
        if (loudest == peakChannel)
        {
            stableCount++;
        }
        else
        {
            stableCount = 0;
        }
        
        // stableCount only exceeds 45 right after growing, which needs loudest to equal
        // peakChannel, so the bonus goes to the current loudest channel.
        if (stableCount > 45)
        {
            if (velocity[peakChannel] >= 0)
            {
                holdCounts[peakChannel] += 2;
            }
        }
        
        peakChannel = loudest;
        // An empty level array makes the average NaN.
        average = sum / levels.length;
    }
}
