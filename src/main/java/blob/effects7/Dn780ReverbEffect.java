/*
 * Binds the controls of a single-set reverb straight onto the module rather than into slots. reset
 * reads parameter set 0 and binds level, pre-delay, room size, decay, reflection, EQ, stereo, mix,
 * mute and on values by name. Room size is built first and kept, because DecayTimeParam picks the
 * decay binding's scale from the room size's current value. It re-checks that value on every
 * format, normalize or denormalize call.
 */
package blob.effects7;

import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.param.curve.DelegatingLabel;
import blob.param.curve.SegmentedCurve.Segment;
import blob.param.curve.StepLabelCurve;
import blob.wing.LinkedSource;
import blob.scales.LevelScale;

public final class Dn780ReverbEffect extends ModuleBase {

  public Dn780ReverbEffect(final EffectModule mod) {
    super(mod);
  }

  @Override
  public void reset() {
    final var o = paramSets.getSet(0);
    {
      final var level = o.getControl("audioLevel");
      // Level uses LevelScale rather than a ranged parameter, so its mapping comes from that
      // scale.
      bindValue("level", new FloatValueBinding(level, new LevelScale()));
    }
    {
      final var pre = o.getControl("preDelay");
      bindValue("pDly", pre.createRangedParam("Pre Delay", 0, 990, 10, false, " ms", 0, 0.5f, 0));
    }
    // Declared outside the blocks so that size is still in scope when the decay block builds on
    // it.
    final FloatValueBinding size, decay;
    {
      final var roomBase = o.getControl("roomSize");
      final Segment[] ranges = {
        new Segment(15, 60, 5),
        new Segment(60, 90, 15)
      };
      // Room size is labelled in m through a StepLabelCurve over the two segments above.
      size = new FloatValueBinding(roomBase, new StepLabelCurve(ranges, "m", 0, "Room size"));
      bindValue("size", size);
    }
    {
      final var dec = o.getControl("decay");
      decay = new FloatValueBinding(dec, new DecayTimeParam(size));
      // Decay is bound paired with size in a LinkedSource, while its own scale is a DecayTimeParam
      // that reads size.
      bindValue("decay", new LinkedSource<>(decay, size));
    }
    {
      final var patx = o.getControl("pattern");
      bindValue("reflectionPattern", patx.createRangedParam("Pattern", 0, 9, 1, false, "", 0, 0.5f, 0));
    }
    {
      final var relv = o.getControl("level");
      bindValue("reflectionLevel", relv.createRangedParam("Refl. Level", 0, 9, 1, false, " dB", 0, 0.5f, 0));
    }
    {
      final var lf = o.getControl("lf");
      bindValue("loFreq", lf.createRangedParam("Lo Freq", -7, 7, 1, false, " dB", 0, 0.5f, 0));
    }
    {
      final var hf = o.getControl("hf");
      bindValue("hiFreq", hf.createRangedParam("Hi Freq", -7, 7, 1, false, " dB", 0, 0.5f, 0));
    }
    {
      final var str = o.getControl("stereo");
      bindValue("stereo", str.createToggle(1, "Stereo"));
    }
    {
      final var mix = o.getControl("mix");
      bindValue("mix", mix.createRangedParam("Mix", 0, 100, 1, false, " %", 0, 1, 0));
    }
    {
      final var mREv = o.getControl("muteRev");
      bindValue("reverbMute", mREv.createToggle(1, "Rev Mute"));
    }
    {
      final var mIn = o.getControl("muteIn");
      bindValue("inputMute", mIn.createToggle(1, "Input Mute"));
    }
    {
      final var onC = o.getControl("on");
      bindValue("on", onC.createToggle(1, "On"));
    }
  }

  @Override
  public EffectType getCategory() {
    return EffectType.REVERB;
  }

  @Override
  public String getName() {
    return "DN 780 Digital Reverberator";
  }

  /**
   * A decay label whose delegate curve is swapped among three segment tables according to the room
   * size binding. segment holds the index of the table in use, and -1 means none is built yet, so
   * the constructor's refresh always builds one.
   */
  public static final class DecayTimeParam extends DelegatingLabel {

    public final FloatValueBinding control;

    public int segment = -1;

    public DecayTimeParam(final FloatValueBinding size) {
      super(size.info);
      control = size;
      refresh();
    }

    @Override
    public String formatValue(final float f) {
      // Each conversion refreshes first, so a room size change takes effect before the value is
      // formatted or mapped.
      refresh();
      return delegate.formatValue(f);
    }

    @Override
    public float normalize(final float value) {
      refresh();
      return delegate.normalize(value);
    }

    @Override
    public float denormalize(final float normalized) {
      refresh();
      return delegate.denormalize(normalized);
    }

    // Picks the decay scale that belongs to the current room size range.
    public void refresh() {
      // Worked example: a room size of 0.5 is below 0.6674719 but not below 0.33505446, so nSeg is
      // 1 and the ten-segment table ending at 10.0 is used.
      final float roomSize = (Float) control.get();
      final int nSeg;
      if (roomSize >= 0.6674719f) {
        nSeg = 2;
      } else if (roomSize >= 0.33505446) {
        nSeg = 1;
      } else {
        nSeg = 0;
      }

      // The delegate is rebuilt only when the range changes, so repeated calls within one range
      // reuse the same curve.
      if (nSeg != segment) {
        segment = nSeg;
        final Segment[] segs;
        if (nSeg == 0) {
          segs = new Segment[]{
            new Segment(0.3f, 1.1f, 0.2f),
            new Segment(1.1f, 2.5f, 0.1f),
            new Segment(2.5f, 2.9f, 0.2f),
            new Segment(2.9f, 3.2f, 0.3f),
            new Segment(3.2f, 4.0f, 0.4f),
            new Segment(4.0f, 4.8f, 0.8f),
            new Segment(4.8f, 6.0f, 1.2f),
            new Segment(6.0f, 8.0f, 2.0f)
          };
        } else if (nSeg == 1) {
          segs = new Segment[]{
            new Segment(0.4f, 1.4f, 0.2f),
            new Segment(1.4f, 2.6f, 0.1f),
            new Segment(2.6f, 3.0f, 0.2f),
            new Segment(3.0f, 3.3f, 0.3f),
            new Segment(3.3f, 3.8f, 0.5f),
            new Segment(3.8f, 4.5f, 0.7f),
            new Segment(4.5f, 5.5f, 1.0f),
            new Segment(5.5f, 6.8f, 1.3f),
            new Segment(6.8f, 8.0f, 1.2f),
            new Segment(8.0f, 10.0f, 2.0f)
          };
        } else {
          segs = new Segment[]{
            new Segment(0.5f, 1.5f, 0.2f),
            new Segment(1.5f, 2.7f, 0.1f),
            new Segment(2.7f, 3.0f, 0.3f),
            new Segment(3.0f, 3.4f, 0.4f),
            new Segment(3.4f, 3.8f, 0.4f),
            new Segment(3.8f, 4.5f, 0.7f),
            new Segment(4.5f, 5.5f, 1.0f),
            new Segment(5.5f, 7.0f, 1.5f),
            new Segment(7.0f, 9.0f, 2.0f),
            new Segment(9.0f, 15.0f, 3f)
          };
        }
        delegate = new StepLabelCurve(segs, " s", 1, "Decay");
        // Copies the new curve's step into this label so the inherited step agrees with the active
        // table.
        step = delegate.step;
      }
    }
  }
}
