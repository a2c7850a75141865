/*
 * Acts as an effect container that turns numeric effect ids into new module instances and
 * publishes the list of ids offered for selection. getEffect builds a fresh object on every call.
 * getInfos calls it for the equalizer ids and for id 1000, which falls to the bypass default.
 */
package blob.effects;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.geq.Flex15Geq;
import blob.geq.Geq31;
import blob.geq.GeqNode;
import blob.geq.Peq;
import blob.mixsession.MixerBase;
import blob.pitch.BypassModule;
import blob.pitch.EffectBase;
import blob.binding7.Slot;
import blob.channelstrip5.ChannelStripGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EffectBank extends EffectBase {

    public SlotGroup[] slots;
    public GeqNode[] processors;

    public EffectBank(ChannelStripGroup strip, int index, int userId, MixerBase mixer) {
        super(strip, index, userId, mixer);
        allocate(2);
    }

    @Override
    public Effect<?> getEffect(int id) {
        // Several ids share one class. Ids 9 to 11 all give EchoPhaser, 12 to 19 give
        // DualPitchStereo with mode 0, and 8 gives DualPitchStereo with mode 1. The explicitly
        // listed bypass ids and every unknown id give BypassModule.
        switch (id) {
        case 0: return new ReverbHall(this, 2);
        case 1: return new ReverbRoom(this, 2);
        case 2: return new ReverbStage(this, 2);
        case 3: return new ReverbPlate(this, 2);
        case 4: return new EarlyRefMono(this, 1, 0);
        case 5: return new GatedReverb(this, 1, 0);
        case 6: return new ReverseGate(this, 1, 0);
        case 7: return new DelayEffect(this, 1, 0);
        case 8: return new DualPitchStereo(this, 1, 1);
        case 9: case 10: case 11: return new EchoPhaser(this, 1, 0);
        case 12: case 13: case 14: case 15:
        case 16: case 17: case 18: case 19: return new DualPitchStereo(this, 1, 0);
        case 38: return new DelayRevChain(this, 2);

        case 58: return new RevX(this, 1);
        case 59: return new RevXRoom(this, 1);
        case 60: return new RevXPlate(this, 1);

        case 49: case 54: case 39: case 41: case 56: case 55:
        case 40: case 42: case 57: case 52: case 50: case 53: case 51: return new BypassModule(this);
        case 1001: return new Geq31(this, 1);
        case 1002: return new Flex15Geq(this, 2);
        case 1004: return new Peq(this);
        default: return new BypassModule(this);
        }
    }

    @Override
    public EffectInfo[] getInfos() {
        // Only the listed ranges and four fixed ids are offered. Of the shared 9–11 and 12–19
        // groups, only 11 and 19 are requested. The list is untyped, so the element type of the
        // result comes from the EffectInfo[0] argument to toArray.
        List list = new ArrayList();
        list.addAll(Arrays.asList(getEffectRange(0, 8)));
        list.addAll(Arrays.asList(getEffectRange(11, 11)));
        list.addAll(Arrays.asList(getEffectRange(19, 19)));
        list.addAll(Arrays.asList(getEffectRange(38, 38)));
        list.addAll(Arrays.asList(getEffectRange(58, 60)));
        list.add(new EffectInfo(getEffect(1001), 1001));
        list.add(new EffectInfo(getEffect(1002), 1002));
        list.add(new EffectInfo(getEffect(1004), 1004));
        list.add(new EffectInfo(getEffect(1000), 1000));
        return (EffectInfo[]) list.toArray(new EffectInfo[0]);
    }

    /**
     * Pairs an enable slot with an untyped list of items.
     */
    public static final class SlotGroup {
        public Slot<Boolean> enabled;
        public final ArrayList items = new ArrayList();
    }
}
