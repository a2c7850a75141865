/*
 * Defines a reverb effect module whose reset registers a fixed set of named parameters, each bound
 * to one slot of the module's parameter bank. The reverb-time parameter uses a four-segment curve.
 * Its boundaries and step sizes are multiplied by getTimeScale before binding. Because reset is
 * final, subclasses can change only that factor and the display name.
 */
package blob.effects;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.param.curve.SegmentedCurve;
import blob.pitch.EffectBase;
import blob.pitch.EffectModule;
import blob.pitch.ReverbParamFactory;
import blob.dynamicscurves.MultiplierRange;

public class RevX extends EffectModule<EffectBase> {

    public RevX(EffectBase base, int channelIndex) {
        super(base, channelIndex);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.REVERB;
    }

    @Override
    public final void reset() {
        // Consecutive segments share their boundaries. Dividing each span by its step size gives
        // about 47, 10, 10 and 2 steps, 69 in all, the same number passed to MultiplierRange
        // below.
        SegmentedCurve.Segment[] segments = {
                new SegmentedCurve.Segment(0.28f, 4.66f, 0.09326087f),
                new SegmentedCurve.Segment(4.66f, 9.31f, 0.465f),
                new SegmentedCurve.Segment(9.31f, 18.62f, 0.931f),
                new SegmentedCurve.Segment(18.62f, 27.94f, 4.66f)
        };
        // Scale the base time segments by the variant's time factor
        float timeScale = getTimeScale();
        // Scaling start, end and step by one factor keeps the segments joined and their step
        // counts unchanged. With the base factor of 1.0 the copies equal the originals.
        SegmentedCurve.Segment[] scaledSegments = new SegmentedCurve.Segment[segments.length];
        for (int i = 0; i < segments.length; i++) {
            SegmentedCurve.Segment s = segments[i];
            scaledSegments[i] = new SegmentedCurve.Segment(
                    s.start * timeScale,
                    s.end * timeScale,
                    s.stepSize * timeScale
            );
        }

        EffectBase base = module;
        ReverbParamFactory[] bank = base.bank;
        // Keys follow a different order than the bank indices they bind. Each key's slot is fixed
        // by the index written on its own line, so changing an index rebinds that parameter.
        addParam("t", new FloatValueBinding(bank[0], new MultiplierRange(scaledSegments, 2, "Time", 69)));
        addParam("pDly", module.bank[1].createIntParam("Init Delay", 1.0f, 125.0f, 10, 1250, false, " ms", 1, 0.2f));
        addParam("decay", module.bank[6].createRangedParam("Decay", 0.0f, 53.0f, 1.0f, false, "", 0, 0.9f, 0));
        addParam("size", module.bank[5].createRangedParam("Room Size", 0.0f, 28.0f, 1.0f, false, "", 0, 0.9f, 0));
        addParam("diff", module.bank[4].createRangedParam("Diffusion", 0.0f, 10.0f, 1.0f, false, "", 0, 1.0f, 0));
        addParam("lc", module.bank[8].createIntParam("Lo-Cut", 20.0f, 8000.0f, 0, 52, true, " Hz", 0, 0.2f));
        addParam("hi", module.bank[9].createIntParam("Hi-Cut", 1000.0f, 18000.0f, 0, 26, true, " Hz", 0, 0.9f));
        addParam("hiRatio", module.bank[2].createIntParam("Hi-Ratio", 0.1f, 1.0f, 0, 9, false, "", 1, 0.7f));
        addParam("loRatio", module.bank[3].createIntParam("Lo-Ratio", 0.1f, 1.4f, 0, 13, false, "", 1, 0.6f));
        addParam("loFreq", module.bank[7].createIntParam("Low Freq", 22.0f, 18000.0f, 0, 59, true, " Hz", 0, 0.6f));
    }

    /**
     * Overridden by the variants. Returning 1.0 leaves the time curve exactly as written in reset.
     */
    public float getTimeScale() {
        return 1.0f;
    }

    @Override
    public String getName() {
        return "Rev-X";
    }
}
