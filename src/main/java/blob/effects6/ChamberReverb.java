/*
 * Describes a chamber reverb effect. It reports a fixed name, the reverb category and a subtitle
 * key, and reset() ties each of the processor's send fields 0 through 14 to a labelled, ranged
 * parameter under a string key. The mix is bound under the shared mix key to the processor's own
 * mixLevel instead of a send field. Most parameter shapes come from HallReverbFx and RoomReverb,
 * so changing those classes changes this effect too. Size, decay, bass multiplier, spin, the echo
 * times and the echo gains are defined here.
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
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class ChamberReverb extends FxBase {
   @Override
   public final String getName() {
      return "Chamber Reverb";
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
      FxProcessor proc = (FxProcessor)this.module;
      this.bindTyped(ParamKeys.MIX, proc.mixLevel);
      FieldFactory field = proc.sends[0];
      HallReverbFx.PredelayParam predelay = new HallReverbFx.PredelayParam();
      this.bindValue("pDly", new FloatValueBinding(field, predelay));
      field = proc.sends[1];
      // TextLabel arguments run min, max, step, unit, decimals, name and default, in the order
      // WidthParam in MultiBandCombinator names them. Size here spans 4 to 76 in steps of 0.5 and
      // shows one decimal.
      TextLabel size = new TextLabel(4.0F, 76.0F, 0.5F, "", 1, "SIZE", 0.0F);
      this.bindValue("size", new FloatValueBinding(field, size));
      field = proc.sends[2];
      // Decay spans 0.3 to 25 s with two decimals. Unlike RoomReverb, no selectedIndex is set on
      // it.
      FormattedLabel decay = new FormattedLabel(0.3F, 25.0F, 100.0F, " s", 2, "DECAY", 0.0F);
      this.bindValue("decay", new FloatValueBinding(field, decay));
      field = proc.sends[3];
      FormattedLabel bassMult = new FormattedLabel(0.25F, 4.0F, 100.0F, "", 2, "BASS MULT", 0.0F);
      this.bindValue("bassMult", new FloatValueBinding(field, bassMult));
      field = proc.sends[4];
      HallReverbFx.DampingParam damping = new HallReverbFx.DampingParam();
      this.bindValue("damping", new FloatValueBinding(field, damping));
      field = proc.sends[5];
      HallReverbFx.LoCutParam lowCut = new HallReverbFx.LoCutParam();
      this.bindValue("lc", new FloatValueBinding(field, lowCut));
      field = proc.sends[6];
      HallReverbFx.HiCutParam highCut = new HallReverbFx.HiCutParam();
      this.bindValue("hi", new FloatValueBinding(field, highCut));
      field = proc.sends[7];
      HallReverbFx.ShapeParam shape = new HallReverbFx.ShapeParam();
      this.bindValue("shape", new FloatValueBinding(field, shape));
      field = proc.sends[8];
      HallReverbFx.SpreadParam spread = new HallReverbFx.SpreadParam();
      this.bindValue("spread", new FloatValueBinding(field, spread));
      field = proc.sends[9];
      RoomReverb.DiffusionParam diffusion = new RoomReverb.DiffusionParam();
      this.bindValue("diff", new FloatValueBinding(field, diffusion));
      field = proc.sends[10];
      TextLabel spin = new TextLabel(0.0F, 100.0F, 1.0F, "", 0, "SPIN", 0.0F);
      this.bindValue("spin", new FloatValueBinding(field, spin));
      field = proc.sends[11];
      // Echo times here stop at 300 ms, while RoomReverb.EchoDelayParam allows up to 1200 ms on
      // the same two send slots.
      TextLabel echoL = new TextLabel(0.0F, 300.0F, 1.0F, " ms", 0, "ECHO L", 0.0F);
      this.bindValue("echoL", new FloatValueBinding(field, echoL));
      field = proc.sends[12];
      TextLabel echoR = new TextLabel(0.0F, 300.0F, 1.0F, " ms", 0, "ECHO R", 0.0F);
      this.bindValue("echoR", new FloatValueBinding(field, echoR));
      field = proc.sends[13];
      // Send slots 13 and 14 carry echo gains on a linear level scale. RoomReverb uses the same
      // slots for feedback amounts.
      EchoLGainParam echoGainL = new EchoLGainParam();
      this.bindValue("echoGainL", new FloatValueBinding(field, echoGainL));
      field = proc.sends[14];
      EchoRGainParam echoGainR = new EchoRGainParam();
      this.bindValue("echoGainR", new FloatValueBinding(field, echoGainR));
   }

   public ChamberReverb(EffectModule me) {
      super(me);
   }
}
