/*
 * Defines one insert-effect module of the rack, with a persisted on/off insert flag and a factory
 * that builds effects by index. The flag is a boolean preference stored under a key made from the
 * module's 1-based number; it is registered with the context scheduler and bound under "ins".
 * getEffect maps an index to a newly built effect. getInfos lists that mapping by calling
 * getEffect with rising indices until it returns null.
 */
package blob.eq4;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.channel18.ChannelFactory;
import blob.console4.MixerBase;
import blob.effects5.AmbienceFx;
import blob.effects5.ChamberReverbFx;
import blob.effects5.ChorusFlangerFx;
import blob.effects5.ChorusOrTubeEffect;
import blob.effects5.CombinatorFx;
import blob.effects5.DelayChorusOrImagerEffect;
import blob.effects5.DelayFlangerOrPitchEffect;
import blob.effects5.DelayOrAmpEffect;
import blob.effects5.DualCombinatorEffect;
import blob.effects5.DualChannelEq;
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
import blob.effects5.RhythmDelayEffect;
import blob.effects5.RichPlateReverbEffect;
import blob.effects5.RoomReverbEffect;
import blob.effects5.RotarySpeakerEffect;
import blob.effects5.ReverseReverbEffect;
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
import blob.equalizer.EqBandBase;
import blob.license.UsbNetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One insert-effect channel of an EqBank, offering the 61 modules that getEffect builds for
 * indices 0 to 60.
 */
public final class EqChannel extends EqBandBase {
   /**
    * Insert flag for this module, false until it is set.
    */
   public final Slot<Boolean> insert;

   public EqChannel(EqBank eqBank, int index, MixerBase context) {
      super(eqBank, index, context);
      // Module index 0 gives the key "/fx/1/insert"; the preference starts as false when no value
      // is stored.
      this.insert = context.dataSource.booleanPref("/fx/" + (index + 1) + "/insert", false);
      context.scheduler.register(this.insert);
      this.bindValue("ins", this.insert);
      this.insert.addListener(new InsertListener(context));
      this.insert.addListener(new InsertListener(context));
   }

   @Override
   public final Effect<?> getEffect(int index) {
      // Each call builds a new effect object and nothing is cached, so two calls with the same
      // index return different instances.
      switch (index) {
      case 0:
         return new HallReverbFx(this);
      case 1:
         return new AmbienceFx(this);
      case 2:
         return new RichPlateReverbEffect(this);
      case 3:
         return new RoomReverbEffect(this);
      case 4:
         return new ChamberReverbFx(this);
      case 5:
         return new PlateReverbEffect(this);
      case 6:
         return new VintageReverb(this);
      case 7:
         return new VintageRoom(this);
      case 8:
         return new GatedReverb(this);
      case 9:
         return new ReverseReverbEffect(this);
      case 10:
         return new StereoDelayEffect(this);
      case 11:
         return new TapDelayFx(this);
      case 12:
         return new RhythmDelayEffect(this);
      case 13:
         return new StereoChorusEffect(this);
      case 14:
         // Several classes appear twice, with a leading 0 or 1 that selects one of two variants:
         // this class takes 1 here and 0 at index 22. The same pattern holds for the pairs at
         // indices 16 and 58, 21 and 56, 24 and 52, 25 and 60, 33 and 48, and 35 and 50.
         return new ChorusFlangerFx(1, this);
      case 15:
         return new StereoPhaser(this);
      case 16:
         return new ChorusOrTubeEffect(0, this);
      case 17:
         return new MoodFilterEffect(this);
      case 18:
         return new RotarySpeakerEffect(this);
      case 19:
         return new TremoloPanner(this);
      case 20:
         return new Suboctaver(this);
      case 21:
         return new DelayOrAmpEffect(0, this);
      case 22:
         return new ChorusFlangerFx(0, this);
      case 23:
         return new FlangerChamber(this);
      case 24:
         return new DelayChorusOrImagerEffect(0, this);
      case 25:
         return new DelayFlangerOrPitchEffect(0, this);
      case 26:
         return new ModulationDelayFx(this);
      case 27:
         // This class takes a channel count, 2 or 1, and the display name it should show, so one
         // class serves four indices.
         return new DualChannelEq(this, 2, "Dual GEQ");
      case 28:
         return new DualChannelEq(this, 1, "Stereo GEQ");
      case 29:
         return new DualChannelEq(this, 2, "Dual TruEQ");
      case 30:
         return new DualChannelEq(this, 1, "Stereo TruEQ");
      case 31:
         return new DualDeEsserEffect(this);
      case 32:
         return new StereoDeEsserEffect(this);
      case 33:
         return new EnhancerEq1Effect(1, this);
      case 34:
         return new DualXtecEq1(this);
      case 35:
         return new ExciterEq5Effect(1, this);
      case 36:
         return new DualXtecEq5(this);
      case 37:
         return new WaveDesigner(this);
      case 38:
         // Indices 38 to 40 also take a helper object, and a new one is made on every call.
         return new PrecisionLimiter(this, new UsbNetUtils());
      case 39:
         return new CombinatorFx(this, 0, new ChannelFactory());
      case 40:
         return new DualCombinatorEffect(this, new ChannelFactory());
      case 41:
         return new FairCompressor(this, 0, 0, true);
      case 42:
         return new MidSideFairCompFx(this);
      case 43:
         return new DualFairCompEffect(this);
      case 44:
         return new LeisureCompFx(this, 0, 0);
      case 45:
         return new DualLeisureCompEffect(this);
      case 46:
         return new UltimoComp(this, 0, 0);
      case 47:
         return new DualUltimoComp(this);
      case 48:
         return new EnhancerEq1Effect(0, this);
      case 49:
         return new StereoEnhancerEffect(this);
      case 50:
         return new ExciterEq5Effect(0, this);
      case 51:
         return new StereoExciter(this, 0);
      case 52:
         return new DelayChorusOrImagerEffect(1, this);
      case 53:
         return new EdisonEx1(this);
      case 54:
         return new SoundMaxerEffect(this);
      case 55:
         return new DualGuitarAmpEffect(this);
      case 56:
         return new DelayOrAmpEffect(1, this);
      case 57:
         return new DualTubeStage(this);
      case 58:
         return new ChorusOrTubeEffect(1, this);
      case 59:
         return new DualPitchShifter(this);
      case 60:
         return new DelayFlangerOrPitchEffect(1, this);
      // Any index outside 0 to 60, negatives included, returns null; getInfos treats the first
      // null as the end of the list.
      default:
         return null;
      }
   }

   @Override
   public final EffectInfo[] getInfos() {
      // Initial capacity matches the cases in the switch; the list grows if more are added.
      List<EffectInfo> result = new ArrayList<>(61);

      // The loop ends at the first null or at index 100, whichever comes first, so a gap in the
      // switch hides every index after it.
      for(int i = 0;; i++) {
         if(i < 100) {
            // Every effect is built once just to describe it, so each getInfos call constructs all
            // of them.
            Effect<?> module = getEffect(i);
            if(module == null) break;

            // Each info keeps its index, so a selection made from the list maps straight back to
            // getEffect.
            result.add(new EffectInfo(module, i));
            continue;
         }
         break;
      }

      return result.toArray(new EffectInfo[0]);
   }

   /**
    * Attached to the insert flag, so it receives the flag's Boolean value on each change.
    */
   public static final class InsertListener implements Callback {
      public InsertListener(MixerBase c) {
      }

      @Override
      public final void onValueChanged(Object value, Object source) {
         // Only checks the value type; no further action is taken
         Boolean enabled = (Boolean) value;
      }
   }
}
