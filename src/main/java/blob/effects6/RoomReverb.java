/*
 * Describes a room reverb effect. reset() binds the processor's mixLevel under the shared mix key
 * and ties send fields 0 through 14 to labelled parameters. It also defines three parameter
 * shapes, DiffusionParam, EchoDelayParam and FeedbackParam, which ChamberReverb, ConcertReverb and
 * RotarySpeaker build on. Changing their ranges therefore changes those effects as well. The
 * predelay, damping, cut, shape and spread controls come from HallReverbFx.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.bindings3.FieldFactory;
import blob.param4.ScaledParameter;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class RoomReverb extends FxBase {
   @Override
   public final String getName() {
      return "Room Reverb";
   }

   @Override
   public final EffectType getCategory() {
      return EffectType.REVERB;
   }

   @Override
   public final String getSubtitle() {
      return "wing_fx_ambi_sm";
   }

   @Override
   public final void reset() {
      this.bindTyped(ParamKeys.MIX, ((FxProcessor)this.module).mixLevel);
      FieldFactory field = ((FxProcessor)this.module).sends[0];
      HallReverbFx.PredelayParam predelay = new HallReverbFx.PredelayParam();
      this.bindValue("pDly", new FloatValueBinding(field, predelay));
      field = ((FxProcessor)this.module).sends[1];
      // Size carries the unit m and spans 4 to 76 in 0.5 steps with one decimal.
      TextLabel size = new TextLabel(4.0F, 76.0F, 0.5F, "m", 1, "Size", 0.0F);
      this.bindValue("size", new FloatValueBinding(field, size));
      field = ((FxProcessor)this.module).sends[2];
      ScaledParameter decay = new FormattedLabel(0.3F, 25.0F, 100.0F, " s", 2, "Decay", 0.0F);
      // Decay gets selectedIndex 3. ChamberReverb leaves it unset for the same 0.3 to 25 s range.
      decay.selectedIndex = 3;
      this.bindValue("decay", new FloatValueBinding(field, decay));
      field = ((FxProcessor)this.module).sends[3];
      FormattedLabel bassMult = new FormattedLabel(0.25F, 4.0F, 100.0F, "", 2, "Bass Mult.", 0.0F);
      this.bindValue("bassMult", new FloatValueBinding(field, bassMult));
      field = ((FxProcessor)this.module).sends[4];
      HallReverbFx.DampingParam damping = new HallReverbFx.DampingParam();
      this.bindValue("damping", new FloatValueBinding(field, damping));
      field = ((FxProcessor)this.module).sends[5];
      HallReverbFx.LoCutParam lowCut = new HallReverbFx.LoCutParam();
      this.bindValue("lc", new FloatValueBinding(field, lowCut));
      field = ((FxProcessor)this.module).sends[6];
      HallReverbFx.HiCutParam highCut = new HallReverbFx.HiCutParam();
      this.bindValue("hi", new FloatValueBinding(field, highCut));
      field = ((FxProcessor)this.module).sends[7];
      HallReverbFx.ShapeParam shape = new HallReverbFx.ShapeParam();
      this.bindValue("shape", new FloatValueBinding(field, shape));
      field = ((FxProcessor)this.module).sends[8];
      HallReverbFx.SpreadParam spread = new HallReverbFx.SpreadParam();
      this.bindValue("spread", new FloatValueBinding(field, spread));
      field = ((FxProcessor)this.module).sends[9];
      RoomReverb.DiffusionParam diffusion = new RoomReverb.DiffusionParam();
      this.bindValue("diff", new FloatValueBinding(field, diffusion));
      field = ((FxProcessor)this.module).sends[10];
      TextLabel spin = new TextLabel(0.0F, 100.0F, 1.0F, "", 0, "Spin", 0.0F);
      this.bindValue("spin", new FloatValueBinding(field, spin));
      field = ((FxProcessor)this.module).sends[11];
      // Echo times use the nested EchoDelayParam, reaching 1200 ms, where ChamberReverb stops at
      // 300 ms.
      EchoDelayParam echoL = new EchoDelayParam("Echo L");
      this.bindValue("echoL", new FloatValueBinding(field, echoL));
      field = ((FxProcessor)this.module).sends[12];
      EchoDelayParam echoR = new EchoDelayParam("Echo R");
      this.bindValue("echoR", new FloatValueBinding(field, echoR));
      field = ((FxProcessor)this.module).sends[13];
      // Feedback on slots 13 and 14 is signed, so negative and positive percentages are both
      // valid.
      FeedbackParam feedL = new FeedbackParam("Feed L");
      this.bindValue("feedL", new FloatValueBinding(field, feedL));
      field = ((FxProcessor)this.module).sends[14];
      FeedbackParam feedR = new FeedbackParam("Feed R");
      this.bindValue("feedR", new FloatValueBinding(field, feedR));
   }

   public RoomReverb(EffectModule me) {
      super(me);
   }

   /**
    * Diffusion in whole numbers from 0 to 100, reused by the chamber and concert reverbs.
    */
   public static final class DiffusionParam extends TextLabel {
      public DiffusionParam() {
         super(0.0F, 100.0F, 1.0F, "", 0, "DIFFUSION", 0.0F);
      }
   }

   /**
    * Delay time of 0 to 1200 ms in 1 ms steps under a caller-given label. It serves as the echoes
    * here and as the reflections in ConcertReverb.
    */
   public static final class EchoDelayParam extends TextLabel {
      public EchoDelayParam(String label) {
         super(0.0F, 1200.0F, 1.0F, " ms", 0, label, 0.0F);
      }
   }

   /**
    * Signed percentage from -100 to 100 in whole steps, with 0.5 as the last argument instead of
    * the 0 used by most labels in these files. RotarySpeaker uses it for balance.
    */
   public static final class FeedbackParam extends TextLabel {
      public FeedbackParam(String label) {
         super(-100.0F, 100.0F, 1.0F, " %", 0, label, 0.5F);
      }
   }
}
