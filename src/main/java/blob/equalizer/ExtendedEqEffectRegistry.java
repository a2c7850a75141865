/*
 * Replaces both effect tables of EqEffectRegistry with larger ones, while keeping the inherited
 * lookup and listing logic, which calls these overrides. The full table fills codes 0 to 60, which
 * are exactly the 61 entries getInfos lists when size is below 4. The compact table fills 0 to 33
 * of the 50 listed codes, and the rest give NoEffect. The class and both overrides are final, so
 * the tables cannot be changed further down.
 */
package blob.equalizer;

import blob.binding.Effect;
import blob.binding.NoEffect;
import blob.effects5.AmbienceFx;
import blob.effects5.ChamberReverbFx;
import blob.effects5.ChorusFlangerFx;
import blob.effects5.ChorusOrTubeEffect;
import blob.effects5.CombinatorFx;
import blob.effects5.DelayChorusOrImagerEffect;
import blob.effects5.DelayFlangerOrPitchEffect;
import blob.effects5.DelayOrAmpEffect;
import blob.effects5.DualChannelEq;
import blob.effects5.DualCombinatorEffect;
import blob.effects5.DualDeEsserEffect;
import blob.effects5.DualFairCompEffect;
import blob.effects5.DualGuitarAmpEffect;
import blob.effects5.DualLeisureCompEffect;
import blob.effects5.DualPitchShifter;
import blob.effects5.DualTubeStage;
import blob.effects5.DualUltimoComp;
import blob.effects5.DualXtecEq1;
import blob.effects5.DualXtecEq5;
import blob.effects5.EdisonEx1;
import blob.effects5.EnhancerEq1Effect;
import blob.effects5.ExciterEq5Effect;
import blob.effects5.FairCompressor;
import blob.effects5.FlangerChamber;
import blob.effects5.GatedReverb;
import blob.effects5.HallReverbFx;
import blob.effects5.LeisureCompFx;
import blob.effects5.MidSideFairCompFx;
import blob.effects5.ModulationDelayFx;
import blob.effects5.MoodFilterEffect;
import blob.effects5.PlateReverbEffect;
import blob.effects5.PrecisionLimiter;
import blob.effects5.ReverseReverbEffect;
import blob.effects5.RhythmDelayEffect;
import blob.effects5.RichPlateReverbEffect;
import blob.effects5.RoomReverbEffect;
import blob.effects5.RotarySpeakerEffect;
import blob.effects5.SoundMaxerEffect;
import blob.effects5.StereoChorusEffect;
import blob.effects5.StereoDeEsserEffect;
import blob.effects5.StereoDelayEffect;
import blob.effects5.StereoEnhancerEffect;
import blob.effects5.StereoExciter;
import blob.effects5.StereoPhaser;
import blob.effects5.Suboctaver;
import blob.effects5.TapDelayFx;
import blob.effects5.TremoloPanner;
import blob.effects5.UltimoComp;
import blob.effects5.VintageReverb;
import blob.effects5.VintageRoom;
import blob.effects5.WaveDesigner;
import blob.scale.ParamFactory;
import blob.scale.LevelTable;
import blob.x322.BaseMixerSession;

public final class ExtendedEqEffectRegistry extends EqEffectRegistry
{
    public ExtendedEqEffectRegistry(EqProcessorGroup eqProcessorGroup, int channelIndex, BaseMixerSession model)
    {
        // The constructor passes straight through; which tables are used comes only from the
        // overrides below.
        super(eqProcessorGroup, channelIndex, model);
    }
    @Override
    final public Effect<?> createEffect(int efc)
    {
        // Codes do not line up with the base table, because added types push shared ones later.
        // For example, StereoDelayEffect is code 7 in EqEffectRegistry but code 10 here, so the
        // same code means different effects in the two registries.
        switch(efc)
        {
        case 0: return new HallReverbFx(this);
        case 1:   return new AmbienceFx(this);
        case 2:   return new RichPlateReverbEffect(this);
        case 3:   return new RoomReverbEffect(this);
        case 4:   return new ChamberReverbFx(this);
        case 5:   return new PlateReverbEffect(this);
        case 6:   return new VintageReverb(this);
        case 7:   return new VintageRoom(this);
        case 8:   return new GatedReverb(this);
        case 9:   return new ReverseReverbEffect(this);
        case 10:   return new StereoDelayEffect(this);
        case 11:   return new TapDelayFx(this);
        case 12:   return new RhythmDelayEffect(this);
        case 13:   return new StereoChorusEffect(this);
        case 14:   return new ChorusFlangerFx(1, this);
        case 15:   return new StereoPhaser(this);
        // ChorusOrTubeEffect appears with 0 here and with 1 at code 58.
        case 16:   return new ChorusOrTubeEffect(0, this);
        case 17:   return new MoodFilterEffect(this);
        case 18:   return new RotarySpeakerEffect(this);
        case 19:   return new TremoloPanner(this);
        // Suboctaver, like RhythmDelayEffect, ModulationDelayFx, the added reverbs, the Xtec EQs,
        // combinators, compressors, EdisonEx1 and SoundMaxerEffect, exists only in this registry's
        // tables.
        case 20:   return new Suboctaver(this);
        case 21:   return new DelayOrAmpEffect(0, this);
        case 22:   return new ChorusFlangerFx(0, this);
        case 23:   return new FlangerChamber(this);
        case 24:   return new DelayChorusOrImagerEffect(0, this);
        case 25:   return new DelayFlangerOrPitchEffect(0, this);
        case 26:   return new ModulationDelayFx(this);
        case 27:   return new DualChannelEq(this, 2,"Dual GEQ");
        case 28:   return new DualChannelEq(this, 1,"Stereo GEQ");
        case 29:   return new DualChannelEq(this, 2,"Dual TruEQ");
        case 30:   return new DualChannelEq(this, 1,"Stereo TruEQ");
        case 31:   return new DualDeEsserEffect(this);
        case 32:   return new StereoDeEsserEffect(this);
        // The enhancer and exciter each appear twice: with 1 at codes 33 and 35, each followed by
        // its DualXtec form, and with 0 at codes 48 and 50, each followed by its stereo form. The
        // base class uses only the 0 forms.
        case 33:   return new EnhancerEq1Effect(1,this);
        case 34:   return new DualXtecEq1(this);
        case 35:   return new ExciterEq5Effect(1,this);
        case 36:   return new DualXtecEq5(this);
        case 37:   return new WaveDesigner(this);
        case 38:   return new PrecisionLimiter(this, new LevelTable());
        // Each combinator gets its own new ParamFactory per construction. Neither combinator is in
        // the compact table.
        case 39:   return new CombinatorFx(this,0,new ParamFactory());
        case 40:   return new DualCombinatorEffect(this,new ParamFactory());
        // Codes 41 to 47 are compressors. FairCompressor, LeisureCompFx and UltimoComp take zero
        // integer arguments here, and each is followed by its dual class; 42 adds a mid-side form
        // of the fair compressor.
        case 41:   return new FairCompressor(this, 0,0,true);
        case 42:   return new MidSideFairCompFx(this);
        case 43:   return new DualFairCompEffect(this);
        case 44:   return new LeisureCompFx(this, 0,0);
        case 45:   return new DualLeisureCompEffect(this);
        case 46:   return new UltimoComp(this, 0,0);
        case 47:   return new DualUltimoComp(this);
        case 48:   return new EnhancerEq1Effect(0,this);
        case 49:   return new StereoEnhancerEffect(this);
        case 50:   return new ExciterEq5Effect(0,this);
        case 51:   return new StereoExciter(this,0);
        case 52:   return new DelayChorusOrImagerEffect(1, this);
        case 53:   return new EdisonEx1(this);
        case 54:   return new SoundMaxerEffect(this);
        case 55:   return new DualGuitarAmpEffect(this);
        case 56:   return new DelayOrAmpEffect(1, this);
        case 57:   return new DualTubeStage(this);
        case 58:   return new ChorusOrTubeEffect(1, this);
        case 59:   return new DualPitchShifter(this);
        case 60:   return new DelayFlangerOrPitchEffect(1, this);
        }
        return new NoEffect( this);
    }

    @Override
    final public Effect<?> createCompactEffect(int efc)
    {
        // Compact codes 0 to 11 match full codes 27 to 38. The two combinators are skipped, so
        // compact codes 12 to 29 match full codes 41 to 58, and full codes 59 and 60 have no
        // compact code. Compact codes 30 to 33 reuse full codes 15, 17, 19 and 20.
        switch(efc)
        {
        case 0: return new DualChannelEq(this, 2,"Dual GEQ");
        case 1:   return new DualChannelEq(this, 1,"Stereo GEQ");
        case 2:   return new DualChannelEq(this, 2,"Dual TruEQ");
        case 3:   return new DualChannelEq(this, 1,"Stereo TruEQ");
        case 4:   return new DualDeEsserEffect(this);
        case 5:   return new StereoDeEsserEffect(this);
        case 6:   return new EnhancerEq1Effect(1,this);
        case 7:   return new DualXtecEq1(this);
        case 8:   return new ExciterEq5Effect(1,this);
        case 9:   return new DualXtecEq5(this);
        case 10:   return new WaveDesigner(this);
        case 11:   return new PrecisionLimiter(this, new LevelTable());
        case 12:   return new FairCompressor(this, 0,0,true);
        case 13:   return new MidSideFairCompFx(this);
        case 14:   return new DualFairCompEffect(this);
        case 15:   return new LeisureCompFx(this, 0,0);
        case 16:   return new DualLeisureCompEffect(this);
        case 17:   return new UltimoComp(this, 0,0);
        case 18:   return new DualUltimoComp(this);
        case 19:   return new EnhancerEq1Effect(0,this);
        case 20:   return new StereoEnhancerEffect(this);
        case 21:   return new ExciterEq5Effect(0,this);
        case 22:   return new StereoExciter(this,0);
        case 23:   return new DelayChorusOrImagerEffect(1, this);
        case 24:   return new EdisonEx1(this);
        case 25:   return new SoundMaxerEffect(this);
        case 26:   return new DualGuitarAmpEffect(this);
        case 27:   return new DelayOrAmpEffect(1, this);
        case 28:   return new DualTubeStage(this);
        case 29:   return new ChorusOrTubeEffect(1, this);
        case 30:   return new StereoPhaser(this);
        case 31:   return new MoodFilterEffect(this);
        case 32:   return new TremoloPanner(this);
        case 33:   return  new Suboctaver(this);
        }
        return new NoEffect(this);
    }

}
