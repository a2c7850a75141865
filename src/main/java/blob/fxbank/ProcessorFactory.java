package blob.fxbank;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.EffectRack;
import blob.binding.NoEffect;
import blob.param.curve.FloatMapper;
import blob.deesser.DeEsser;
import blob.effects17.DelayPanel;
import blob.effects17.DynEq4Device;
import blob.effects17.HypabassDevice;
import blob.effects17.MultiBand3Device;
import blob.effects17.MultiBand4Device;
import blob.effects17.MultiBandCompDevice;
import blob.effects3.DistortionEchoEffect;
import blob.fx6.Chorus;
import blob.fx6.Flanger;
import blob.fx6.GatedReverb;
import blob.fx6.SmrEmtReverb;
import blob.fx6.SmrHallReverb;
import blob.fx6.SmrPlateReverb;
import blob.fx6.SmrRoomReverb;
import blob.mixsession.MixerBase;
import blob.effects11.ChorusPhaserEffect;
import blob.effects11.DelayModeEffect;
import blob.param2.EffectFactory;
import blob.rack.RackBase;

/**
 * Maps a numeric effect id to a new effect instance bound to this rack unit, and supplies two band
 * layouts for the multiband and dynamic EQ devices. Each call to getEffect builds a fresh object.
 * Every id without a real effect, including ids outside the switch, yields a NoEffect. The unit
 * reports itself as not fixed and offers no effect infos.
 */
public final class ProcessorFactory extends RackBase<MixerBase<?>> {

    @Override
    public final boolean isFixed() {
        return false;
    }

    @Override
    public final Effect<?> getEffect(int id) {
        Effect effect;
        // Real effects exist for ids 2 to 5, 7 to 9, 12 to 14, 16, 21, 28 to 30 and 35. Id 1 has
        // no case and falls to default together with 6, as does any negative id or any id above
        // 36.
        switch (id) {
            case 0:
                effect = new NoEffect(this);
                break;
            case 2:
                effect = new SmrPlateReverb(this);
                break;
            case 3:
                effect = new SmrHallReverb(this);
                break;
            case 4:
                effect = new SmrEmtReverb(this);
                break;
            case 5:
                effect = new SmrRoomReverb(this);
                break;
            case 6:
            default:
                effect = new NoEffect(this);
                break;
            case 7:
                effect = new Flanger(this);
                break;
            case 8:
                effect = new Chorus(this);
                break;
            case 9:
                effect = new DelayModeEffect(1, this);
                break;
            case 10:
            case 11:
                effect = new NoEffect(this);
                break;
            case 12:
                effect = new DistortionEchoEffect(2, this);
                break;
            case 13:
                effect = new HypabassDevice(this);
                break;
            case 14:
                effect = new GatedReverb(this);
                break;
            case 15:
                effect = new NoEffect(this);
                break;
            case 16:
                effect = new ChorusPhaserEffect(1, this);
                break;
            case 17:

                effect = new NoEffect(this);
                break;
            case 18:
            case 19:
            case 20:
                effect = new NoEffect(this);
                break;
            case 21:
                effect = new DeEsser(this);
                break;
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                effect = new NoEffect(this);
                break;
            case 28:
                // The dynamic EQ uses the fixed layout; the two multiband devices use the offset
                // layout together with their band count.
                effect = new DynEq4Device(this, new ProcessorFactory.FixedOffsetMapping());
                break;
            case 29:
                effect = new MultiBand4Device(this, 4, new ProcessorFactory.OffsetMapping());
                break;
            case 30:
                effect = new MultiBand3Device(this, 3, new ProcessorFactory.OffsetMapping());
                break;
            case 31:
            case 32:
            case 33:
            case 34:
                effect = new NoEffect(this);
                break;
            case 35:
                effect = new DelayPanel<>(this);
                break;
            case 36:
                // This is the last case, so no break is needed.
                effect = new NoEffect(this);
        }

        return (effect);
    }

    @Override
    public final EffectInfo[] getInfos() {
        // Returns an empty array rather than null.
        EffectInfo[] infos = new EffectInfo[0];
        return (infos);
    }

    /**
     * Passes everything to RackBase; ChannelBank fills params2 after construction.
     */
    public ProcessorFactory(EffectRack<?> rack, int count, int slot, EffectFactory[] params2, MixerBase<?> mixer) {
        super(rack, count, slot, params2, mixer);
    }


    /**
     * Band layout in which each band's position equals the band number, except in a three-band
     * layout, where the last band skips position 2. Side positions sit four above: three bands
     * give 0, 1, 3 and 4, 5, 7, while four bands give 0 to 3 and 4 to 7.
     */
    public static final class OffsetMapping implements MultiBandCompDevice.BandLayoutSpec {
        @Override
        public final FloatMapper curveFactory() {
            // Returns a new level curve on every call; fallbackCurve gives none.
            return new MultiBandCompDevice.LevelCurve();
        }

        @Override
        public final int sideIndex(int band, int bandCount) {
            // Reuses bandIndex, so the three-band gap carries over to the side positions.
            return this.bandIndex(band, bandCount) + 4;
        }

        @Override
        public final int bandIndex(int band, int bandCount) {
            return bandCount == 3 && band == 2 ? 3 : band;
        }

        @Override
        public final FloatMapper fallbackCurve() {
            return null;
        }
    }

    /**
     * Layout that puts every band at position 0 and its side at band + 4, whatever the band count,
     * so band 2 gives side 6. It provides no curves.
     */
    public static final class FixedOffsetMapping implements MultiBandCompDevice.BandLayoutSpec {
        @Override
        public final FloatMapper curveFactory() {
            return null;
        }

        @Override
        public final int sideIndex(int band, int bandCount) {

            return band + 4;
        }

        @Override
        public final int bandIndex(int band, int bandCount) {
            return 0;
        }

        @Override
        public final FloatMapper fallbackCurve() {
            return null;
        }
    }
}
