/*
 * Describes a concert reverb effect built like the room and chamber reverbs but with a longer
 * parameter list. Its reset() binds send fields 0 through 16 and routes the mix through the
 * processor's mixLevel. It reuses HallReverbFx's predelay, damping, cut and spread parameters and
 * RoomReverb's diffusion and echo-delay parameters. On top of those it adds depth, two reflection
 * delays with their gains, spin and chorus. Labels here use mixed case, unlike the upper-case
 * labels in ChamberReverb.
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

public final class ConcertReverb extends FxBase {
   @Override
   public final String getName() {
      return "Concert Reverb";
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
      // Size starts at 20 here instead of the 4 used by the room and chamber reverbs. It keeps the
      // 76 upper bound and the 0.5 step.
      TextLabel size = new TextLabel(20.0F, 76.0F, 0.5F, "", 1, "Size", 0.0F);
      this.bindValue("size", new FloatValueBinding(field, size));
      field = ((FxProcessor)this.module).sends[2];
      // Decay is held as a ScaledParameter and gets selectedIndex 3, as in RoomReverb. Its range
      // ends at 29 s with 50 as the third argument, where RoomReverb uses 25 s and 100.
      ScaledParameter decay = new FormattedLabel(0.3F, 29.0F, 50.0F, " s", 2, "Decay", 0.0F);
      decay.selectedIndex = 3;
      this.bindValue("decay", new FloatValueBinding(field, decay));
      field = ((FxProcessor)this.module).sends[3];
      FormattedLabel bassMult = new FormattedLabel(0.25F, 4.0F, 100.0F, "", 2, "Bas Mult.", 0.0F);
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
      // Shape is a plain 0 to 50 label here instead of HallReverbFx.ShapeParam.
      TextLabel shape = new TextLabel(0.0F, 50.0F, 1.0F, "", 0, "Shape", 0.0F);
      this.bindValue("shape", new FloatValueBinding(field, shape));
      field = ((FxProcessor)this.module).sends[8];
      HallReverbFx.SpreadParam spread = new HallReverbFx.SpreadParam();
      this.bindValue("spread", new FloatValueBinding(field, spread));
      field = ((FxProcessor)this.module).sends[9];
      RoomReverb.DiffusionParam diffusion = new RoomReverb.DiffusionParam();
      this.bindValue("diff", new FloatValueBinding(field, diffusion));
      field = ((FxProcessor)this.module).sends[10];
      // Depth takes whole values 1 to 16 on send slot 10, the slot that holds spin in the room and
      // chamber reverbs.
      TextLabel depth = new TextLabel(1.0F, 16.0F, 1.0F, "", 0, "Depth", 0.0F);
      this.bindValue("depth", new FloatValueBinding(field, depth));
      field = ((FxProcessor)this.module).sends[11];
      // Reflection delays reuse RoomReverb.EchoDelayParam, so they span 0 to 1200 ms in 1 ms
      // steps. Only the label passed in differs.
      RoomReverb.EchoDelayParam reflL = new RoomReverb.EchoDelayParam("Refl. L");
      this.bindValue("reflL", new FloatValueBinding(field, reflL));
      field = ((FxProcessor)this.module).sends[12];
      RoomReverb.EchoDelayParam reflR = new RoomReverb.EchoDelayParam("Refl. R");
      this.bindValue("reflR", new FloatValueBinding(field, reflR));
      field = ((FxProcessor)this.module).sends[13];
      // Reflection gains use the linear level scale; only their display labels are set by these
      // classes.
      ReflGainLParam reflGainL = new ReflGainLParam();
      this.bindValue("reflGainL", new FloatValueBinding(field, reflGainL));
      field = ((FxProcessor)this.module).sends[14];
      ReflGainRParam reflGainR = new ReflGainRParam();
      this.bindValue("reflGainR", new FloatValueBinding(field, reflGainR));
      field = ((FxProcessor)this.module).sends[15];
      // Spin and chorus take slots 15 and 16, past the fifteen slots used by the other reverbs.
      // Both run 0 to 100 in whole steps.
      TextLabel spin = new TextLabel(0.0F, 100.0F, 1.0F, "", 0, "Spin", 0.0F);
      this.bindValue("spin", new FloatValueBinding(field, spin));
      field = ((FxProcessor)this.module).sends[16];
      TextLabel chorus = new TextLabel(0.0F, 100.0F, 1.0F, "", 0, "Chorus", 0.0F);
      this.bindValue("chorus", new FloatValueBinding(field, chorus));
   }

   public ConcertReverb(EffectModule me) {
      super(me);
   }
}
