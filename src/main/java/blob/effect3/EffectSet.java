/*
 * One effect module per mixer slot. It turns an effect index into a fresh effect object and lists
 * the indices that can be chosen. params5 is filled by EffectSetFactory. Whichever effect is built
 * reads params5 by position in its reset, so all effect types share the same 15 stored values.
 */
package blob.effect3;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.binding.NoEffect;
import blob.controls3.SliderParam;

public final class EffectSet extends EffectModule {
    /**
     * Always 15 entries once EffectSetFactory builds the module. Each effect binds its own subset
     * of positions, so a value stored at a position is reread under a different meaning when the
     * effect type changes.
     */
    public SliderParam[] params5;

    @Override
    public final Effect<?> getEffect(int index) {
        // Two variant classes serve two indices each: 7 and 10 are HallOrSpringReverb variants 0
        // and 1, and 16 and 17 are PhaserTremoloEffect variants 0 and 1.
        switch (index) {
            case 2:
                return new PlateReverb(this);
            case 3:
                return new AmbienceReverb(this);
            case 4:
                return new SmallRoomReverb(this);
            case 5:
                return new MediumRoomReverb(this);
            case 6:
                return new LargeRoomReverb(this);
            case 7:
                return new HallOrSpringReverb(0, this);
            case 8:
                return new CathedralReverb(this);
            case 9:
                return new GatedReverb(this);
            case 10:
                return new HallOrSpringReverb(1, this);
            case 11:
                return new MonoDelayEffect(this);
            case 12:
                return new TapeEchoDelay(this);
            case 13:
                return new StereoDelay(this);
            case 14:
                return new PingPongDelayEffect(this);
            case 15:
                return new MultitapDelayEffect(this);
            case 16:
                return new PhaserTremoloEffect(0, this);
            case 17:
                return new PhaserTremoloEffect(1, this);
            case 18:
                return new RotaryEffect(this);
            case 19:
                return new MonoChorusEffect(this);
            case 20:
                return new StereoChorus(this);
            case 21:
                return new FlangerEffect(this);
            case 22:
                return new ModDelayEffect(this);
            case 23:
                return new SweepFilterManual(this);
            case 24:
                return new SweepFilterAutoGain(this);
            case 25:
                return new SweepFilterLfo(this);
        }

        // Indices 0 and 1, and any value outside 2 to 25, fall through to NoEffect.
        return new NoEffect(this);
    }

    @Override
    public final EffectInfo[] getInfos() {
        // Entry 0 followed by effects 2..25; index 1 is skipped.
        int[] ids = new int[25];
        ids[0] = 0;
        int slot = 1;
        int value = 2;
        // Fills slots 1 to 24 with ids 2 to 25, which fills exactly the 25-element array.
        while (value <= 25) {
            ids[slot] = value++;
            ++slot;
        }

        return this.toInfos(ids);
    }

    public EffectSet() {
        super(null, 0);
        // Not meant to be used; instances come from the rack constructor.
        throw new NullPointerException();
    }

    public EffectSet(EffectRack mixerRoute, int index) {
        super(mixerRoute, index);
    }
}
