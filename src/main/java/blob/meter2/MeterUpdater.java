/*
 * Background loop that every 600 ms lowers a display level by one step for each channel whose
 * PeakDetector hold count is above 32 and has not fallen since the last pass. channelIndices maps
 * a detector channel to a display level slot, and lastValues keeps the previous pass's counts.
 * Both arrays must be at least as long as holdCounts, and display must be set, before running is
 * made true.
 */
package blob.meter2;

import blob.equalizer7.EqualizerSource;
import blob.param4.Parameter2;
import blob.binding7.Slot;

import java.util.List;

public final class MeterUpdater implements Runnable
{
    public final PeakDetector source;
    public EqualizerSource display;
    public Thread worker;
    public volatile boolean running = false;
    public int[] channelIndices = new int[0], lastValues = new int[0];
    public float[] levels;
    
    public MeterUpdater(PeakDetector source)
    {
        this.source = source;
    }
    
    @Override
    public final void run()
    {
        while (running)
        {
            try
            {
                // An interrupt ends the loop at once, whatever running says.
                Thread.sleep(600);
            }
            catch (InterruptedException e)
            {
                return;
            }
            final List<Slot<Float>> levels = display.getLevels();
            for (int i = 0; i < source.holdCounts.length; i++)
            {
                final int detectedLevel = source.holdCounts[i];
                final int levelDelta = detectedLevel - lastValues[i];
                
                // Step the value down while the hold count
                // is above 32 and not falling
                if (detectedLevel > 32 && levelDelta >= 0)
                {
                    final Slot<Float> slot = levels.get(channelIndices[i]);
                    final Parameter2 p = slot.getParameter();
                    // The step is taken in the parameter's linear domain, floored at 0 and snapped
                    // to the grid; counts of 38 then 40 step down, 40 then 35 do not.
                    final float levelValue = 
                            Math.max(0, p.toLinear(slot.get()) - p.step);
                    slot.set(p.fromLinear(p.snapToGrid(levelValue)), this);
                }
                
                lastValues[i] = detectedLevel;
            }
        }
    }
}
