/*
 * Maps an effect code to a new effect instance bound to this slot, choosing a full table when the
 * inherited size is below 4 and a compact table otherwise. getEffect resolves one code against the
 * chosen table, and getInfos builds an EffectInfo for every code of that same table. createEffect
 * and createCompactEffect are overridable, so a subclass that replaces them changes both callers
 * at once. Any code without a case yields a NoEffect.
 */
package blob.equalizer;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.NoEffect;
import blob.effects5.AmbienceFx;
import blob.effects5.ChorusFlangerFx;
import blob.effects5.ChorusOrTubeEffect;
import blob.effects5.DelayChorusOrImagerEffect;
import blob.effects5.DelayFlangerOrPitchEffect;
import blob.effects5.DelayOrAmpEffect;
import blob.effects5.DualChannelEq;
import blob.effects5.DualDeEsserEffect;
import blob.effects5.DualGuitarAmpEffect;
import blob.effects5.DualPitchShifter;
import blob.effects5.DualTubeStage;
import blob.effects5.EnhancerEq1Effect;
import blob.effects5.ExciterEq5Effect;
import blob.effects5.FlangerChamber;
import blob.effects5.GatedReverb;
import blob.effects5.HallReverbFx;
import blob.effects5.MoodFilterEffect;
import blob.effects5.PlateReverbEffect;
import blob.effects5.PrecisionLimiter;
import blob.effects5.ReverseReverbEffect;
import blob.effects5.RotarySpeakerEffect;
import blob.effects5.StereoChorusEffect;
import blob.effects5.StereoDeEsserEffect;
import blob.effects5.StereoDelayEffect;
import blob.effects5.StereoEnhancerEffect;
import blob.effects5.StereoExciter;
import blob.effects5.StereoPhaser;
import blob.effects5.TapDelayFx;
import blob.effects5.TremoloPanner;
import blob.effects5.VintageReverb;
import blob.effects5.VintageRoom;
import blob.effects5.WaveDesigner;
import blob.scale.LevelTable;
import blob.x322.BaseMixerSession;

import java.util.ArrayList;

public class EqEffectRegistry extends SourcedEqBand
{
    public EqEffectRegistry(EqProcessorGroup eqProcessorGroup, int channelIndex, BaseMixerSession model)
    {
        super(eqProcessorGroup, channelIndex, model);
    }
    @Override
    final public Effect<?> getEffect(int efc)
    {
        // Nothing is cached here, so two calls with the same code give two distinct effect
        // objects.
        if(size < 4) return createEffect(efc);
        else return createCompactEffect(efc);
    }
    @Override
    final public EffectInfo[] getInfos()
    {
        ArrayList<EffectInfo> efis=new ArrayList<EffectInfo>();
        // This uses the same size test as getEffect, so the listing always describes the table
        // that lookups will use.
        if(size < 4)
        {
            // This loop counts 0 to 60 inclusive, giving 61 entries, but only 0 to 38 have cases
            // in this class. Codes 39 through 60 are therefore listed as NoEffect, while
            // ExtendedEqEffectRegistry fills all 61.
            for(int j=0, imax=60; j <= imax; j++)
            {
                Effect<?> efc=createEffect(j);
                // Entries are added in order starting from 0, so a list position equals the code
                // that getEffect would take for that entry.
                EffectInfo eInf= new EffectInfo(efc, j);
                efis.add(eInf);
            }
        }
        else
        {
            // The bound is exclusive, so codes 0 to 49 give 50 entries; this class's compact table
            // fills only 0 to 19.
            for(int j=0, imax=50; j < imax; j++)
            {
                Effect<?> efc=createCompactEffect(j);
                EffectInfo eInf= new EffectInfo(efc, j);
                efis.add(eInf);
            }
        }
        return efis.toArray(new EffectInfo[0]);
    }
    /**
     * registry of underlying EFFECTS
     */

    public Effect<?> createEffect(int efc)
    {
        // Several codes share a class and differ only in constructor arguments. Codes 10 and 16
        // both build ChorusFlangerFx, with 1 and 0. Codes 20 to 23 build DualChannelEq with 2 for
        // the Dual names and 1 for the Stereo names.
        switch(efc)
        {
        case 0: return new HallReverbFx(this);
        case 1:   return new PlateReverbEffect(this);
        case 2:   return new VintageReverb(this);
        case 3:   return new VintageRoom(this);
        case 4:   return new AmbienceFx(this);
        case 5:   return new GatedReverb(this);
        case 6:   return new ReverseReverbEffect(this);
        case 7:      return new StereoDelayEffect(this);
        case 8:   return new TapDelayFx(this);
        case 9:   return new StereoChorusEffect(this);
        case 10:   return new ChorusFlangerFx(1, this);
        case 11:   return new StereoPhaser(this);
        case 12:   return new MoodFilterEffect(this);
        case 13:   return new RotarySpeakerEffect(this);
        case 14:   return new TremoloPanner(this);
        case 15:   return new DelayOrAmpEffect(0, this);
        case 16:   return new ChorusFlangerFx(0, this);
        case 17:   return new FlangerChamber(this);
        case 18:   return new DelayChorusOrImagerEffect(0, this);
        case 19:   return new DelayFlangerOrPitchEffect(0, this);
        case 20:   return new DualChannelEq(this, 2,"Dual GEQ");
        case 21:   return new DualChannelEq(this, 1,"Stereo GEQ");
        case 22:   return new DualChannelEq(this, 2,"Dual TruEQ");
        case 23:   return  new DualChannelEq(this, 1,"Stereo TruEQ");
        case 24:   return new DualDeEsserEffect(this);
        case 25:   return new StereoDeEsserEffect(this);
        case 26:   return new WaveDesigner(this);
        // Each limiter gets its own new LevelTable per call.
        case 27:   return new PrecisionLimiter(this, new LevelTable());
        case 28:   return new EnhancerEq1Effect(0, this);
        case 29:   return new StereoEnhancerEffect(this);
        case 30:   return new ExciterEq5Effect(0, this);
        case 31:   return new StereoExciter(this,0);
        case 32:   return new DelayChorusOrImagerEffect(1, this);
        case 33:   return new DualGuitarAmpEffect(this);
        case 34:   return new DelayOrAmpEffect(1, this);
        case 35:   return new DualTubeStage(this);
        case 36:   return new ChorusOrTubeEffect(1, this);
        case 37:   return new DualPitchShifter(this);
        case 38:   return new DelayFlangerOrPitchEffect(1, this);
        }
        // Negative or unlisted codes end up here instead of throwing.
        return new NoEffect( this);
    }
        /**
     * compact registry of underlying EFFECTS
     */
    public Effect<?> createCompactEffect(int efc)
    {
        // Codes 0 to 16 build the same classes with the same arguments as codes 20 to 36 of
        // createEffect. Codes 17 to 19 reuse full codes 11, 12 and 14.
        switch(efc)
        {
        case 0: return new DualChannelEq(this, 2,"Dual GEQ");
        case 1:   return new DualChannelEq(this, 1,"Stereo GEQ");
        case 2:   return new DualChannelEq(this, 2,"Dual TruEQ");
       case 3:   return  new DualChannelEq(this, 1,"Stereo TruEQ");
        case 4:   return new DualDeEsserEffect(this);
        case 5:   return new StereoDeEsserEffect(this);
        case 6:   return new WaveDesigner(this);
        case 7:   return new PrecisionLimiter(this, new LevelTable());
        case 8:   return new EnhancerEq1Effect(0, this);
        case 9:   return new StereoEnhancerEffect(this);
        case 10:   return new  ExciterEq5Effect(0, this);
        case 11:   return new StereoExciter(this,0);
        case 12:   return new DelayChorusOrImagerEffect(1, this);
        case 13:   return new DualGuitarAmpEffect(this);
        case 14:   return new DelayOrAmpEffect(1, this);
        case 15:   return new DualTubeStage(this);
        case 16:   return new ChorusOrTubeEffect(1, this);
         case 17:    return new StereoPhaser(this);
        case 18:   return new MoodFilterEffect(this);
        case 19:   return new TremoloPanner(this);
        }
        return new NoEffect(this);
    }

}
