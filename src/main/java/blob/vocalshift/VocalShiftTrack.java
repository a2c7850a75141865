/*
 * Effect slot module that maps numeric effect ids to editors. getInfos lists the 23 ids offered,
 * in menu order. getEffect returns a new effect bound to this module for a given id. Each listed
 * id has a matching case, and any other id falls back to NoEffect.
 */
package blob.vocalshift;

import blob.ahnet.AhnetProtocol;
import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.NoEffect;
import blob.avantis2.BaseConsole;
import blob.effects17.BbdDelay;
import blob.effects17.DelayPanel;
import blob.effects17.DynEq4Device;
import blob.effects17.HypabassDevice;
import blob.effects17.MultiBand3Device;
import blob.effects17.MultiBand4Device;
import blob.effects3.DistortionEchoEffect;
import blob.effects3.MultiEffect;
import blob.deesser.DeEsser;
import blob.fx6.Chorus;
import blob.fx6.Flanger;
import blob.fx6.GatedReverb;
import blob.fx6.SmrEmtReverb;
import blob.fx6.SmrHallReverb;
import blob.fx6.SmrPlateReverb;
import blob.fx6.SmrRoomReverb;
import blob.effects18.EchoEffect;
import blob.effects18.PitchDoublerEffect;
import blob.effects18.TransientControllerEffect;
import blob.fxchain.ModuleList;
import blob.fxchain.MultiSlotModule;
import blob.effects11.ChorusPhaserEffect;
import blob.effects11.DelayModeEffect;
import blob.binding7.Slot;
import blob.fxbank.ProcessorFactory;

public final class VocalShiftTrack extends MultiSlotModule {
    /**
     * receiveStart comes from the owning module list, and VocalShiftBase always passes 37.
     */
    public VocalShiftTrack(ModuleList modules, int slot, int index, AhnetProtocol protocol, BaseConsole console, int receiveStart, Slot slotValue) {
        super(modules, slot, index, protocol, console, receiveStart, slotValue);
    }

    @Override
    public final EffectInfo[] getInfos() {
        // Ids appear in the menu in this order. Each id needs a case in getEffect or it quietly
        // becomes NoEffect.
        return toInfos(new int[]{
                0,
                3,
                4,
                5,
                2,
                35,
                9,
                34,
                36,
                8,
                7,
                16,
                12,
                13,
                14,
                21,
                31,
                39,
                26,
                25,
                30,
                29,
                28,
        });
    }

    @Override
    public final Effect<?> getEffect(int effect) {
        // Each call constructs a new instance; nothing is cached here.
        switch (effect) {
            // The default label falls through to case 0, so unknown ids such as 1 or 6 return
            // NoEffect rather than throwing.
            default:
            case 0:
                return new NoEffect(this);
            case 2:
                return new SmrHallReverb(this);
            case 3:
                return new SmrPlateReverb(this);
            case 4:
                return new SmrEmtReverb(this);
            case 5:
                return new SmrRoomReverb(this);
            case 7:
                return new Flanger(this);
            case 8:
                return new Chorus(this);
            case 9:
                // Shared effect classes take a leading int here: 1 for DelayModeEffect and
                // ChorusPhaserEffect, and 2 for DistortionEchoEffect and MultiEffect.
                return new DelayModeEffect(1, this);
            case 34:
                return new BbdDelay(this);
            case 12:
                return new DistortionEchoEffect(2, this);
            case 13:
                return new HypabassDevice(this);
            case 14:
                return new GatedReverb(this);
            case 16:
                return new ChorusPhaserEffect(1, this);
            case 21:
                return new DeEsser(this);
            case 25:
                // Id 25 opens VocalShiftEditor, the pitch editor defined alongside this track.
                return new VocalShiftEditor(this);
            case 26:
                return new PitchDoublerEffect(this);
            case 28:
                // The dynamic EQ uses a fixed offset mapping. Both multiband devices use a plain
                // offset mapping, with band counts of 4 and 3.
                return new DynEq4Device(this, new ProcessorFactory.FixedOffsetMapping());
            case 29:
                return new MultiBand4Device(this, 4, new ProcessorFactory.OffsetMapping());
            case 30:
                return new MultiBand3Device(this, 3, new ProcessorFactory.OffsetMapping());

            case 31:
                return new TransientControllerEffect(this);
            case 35:
                return new DelayPanel<>(this);
            case 36:
                return new EchoEffect(this);
            case 39:
                return new MultiEffect(2, this);
        }
    }
}
