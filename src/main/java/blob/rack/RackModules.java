/*
 * Concrete rack unit that lists 11 effect type ids and maps each id to a new effect instance,
 * holding two integer slots that RackBank assigns.
 */
package blob.rack;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.EffectRack;
import blob.binding.NoEffect;
import blob.effects11.ChorusPhaserEffect;
import blob.effects11.DelayModeEffect;
import blob.effects3.DistortionEchoEffect;
import blob.mixsession.MixerBase;
import blob.param2.EffectFactory;
import blob.fx6.Chorus;
import blob.fx6.Flanger;
import blob.fx6.GatedReverb;
import blob.fx6.SmrEmtReverb;
import blob.fx6.SmrHallReverb;
import blob.fx6.SmrPlateReverb;
import blob.fx6.SmrRoomReverb;
import blob.fx6.StereoDelay;
import blob.binding7.Slot;

public final class RackModules extends RackBase<MixerBase<?>> {

    public Slot<Integer> firstParam;
    public Slot<Integer> secondParam;

    public RackModules() {
        this(unavailable(), 0, 0, null, null);
    }

    public RackModules(EffectRack<?> rack, int id, int slotCount, EffectFactory[] param, MixerBase host) {
        super(rack, id, slotCount, param, host);
    }

    // The no-argument constructor is not usable; it fails before any setup runs.
    private static EffectRack<?> unavailable() {
        throw null;
    }

    @Override
    public final EffectInfo[] getInfos() {
        // These 11 ids are exactly the cases handled in getEffect.
        return toInfos(new int[] {10, 4, 3, 2, 5, 9, 8, 7, 16, 12, 14});
    }

    @Override
    public final Effect<?> getEffect(int id) {
        // Each call creates a new effect; an id outside the 11 listed, such as 0, yields a
        // NoEffect.
        Effect<?> effect;
        switch (id) {
        case 2:
            effect = new SmrHallReverb(this);
            break;
        case 3:
            effect = new SmrPlateReverb(this);
            break;
        case 4:
            effect = new SmrEmtReverb(this);
            break;
        case 5:
            effect = new SmrRoomReverb(this);
            break;
        case 7:
            effect = new Flanger(this);
            break;
        case 8:
            effect = new Chorus(this);
            break;
        case 9:
            effect = new ChorusPhaserEffect(1, this);
            break;
        case 10:
            effect = new GatedReverb(this);
            break;
        case 12:
            effect = new DistortionEchoEffect(2, this);
            break;
        case 14:
            effect = new StereoDelay(this);
            break;
        case 16:
            effect = new DelayModeEffect(1, this);
            break;
        default:
            effect = new NoEffect(this);
        }
        return effect;
    }
}
