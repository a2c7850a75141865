/*
 * Fader that sends and receives a 14-bit value as two 7-bit messages on paramA and paramA + 32,
 * mapping between fader coordinates and normalized values through a replaceable Curve. When the
 * editor of the first active action changes, it resets the curve to linear and sends a mode
 * through the fader encoding: 0 with no parameter or editor, 2 when the option index carries flag
 * 4, 3 plus the step count for at most 18 steps, and 1 otherwise. Decibel parameters that reach
 * below -70 and above 0 also get a two-segment DecibelCurve. onTrigger forgets the editor so the
 * next refresh rebuilds everything.
 */
package blob.surface4;

import blob.d4.SettingsCodec;
import blob.control3.Fader;
import blob.device5.Device;
import blob.devson.DevsonObject;
import blob.notify.AppComponents;
import blob.param4.Parameter2;
import blob.param.curve.SegmentedCurve;
import blob.param.curve.SegmentedCurve.Segment;
import blob.sysex.SysexEncoder;

public final class CurvedParamView extends Fader {
  public final String label;
  public final int endParam;
  public final SysexEncoder table;

  public byte mode = 1;
  /**
   * Stored together with mode so onTrigger can send both again; for mode 3 it holds the step
   * count.
   */
  public int modeArg = 0;

  public Parameter2 source;
  public int pending = 0;
  /**
   * Read by toNormalized and toRawValue; with LINEAR_CURVE both pass values through unchanged.
   */
  public Curve curve = LINEAR_CURVE;

  public CurvedParamView(int paramA, AppComponents components, Device device, String name, String caption) {
    super(components, device);

    this.label = name;
    this.name = caption;
    this.type = -1;
    this.table = (SysexEncoder)device.protocol;
    this.channel = 15;
    this.outputMode = 0;

    this.setEventType(7);
    this.paramA = paramA;
    this.endParam = paramA + 32;
  }

  @Override
  public void onValueChanged(Object value, int source, boolean dirty) {
    if (dirty)
      refreshCurve();
    super.onValueChanged(value, source, dirty);
  }

  @Override
  public String getUid() {
    return this.label;
  }

  @Override
  public boolean load(DevsonObject description) {
    this.name = description.getString("name", this.name);
    return loadActions(description);
  }

  @Override
  public void onActiveChanged(boolean visible)
  {
    if (visible)
      refreshCurve();

    super.onActiveChanged(visible);
  }

  @Override
  public void onTrigger() {
    // A null source makes the next refreshCurve redo the mode choice and the curve, even for the
    // same editor.
    this.source = null;
    this.setMode(mode, modeArg);
    super.onTrigger();
  }

  @Override
  public void sendValue(int value) {
    this.sendMidi(2, channel, paramA, (value >> 7) & 0x7f);
    this.sendMidi(2, channel, endParam, value & 0x7f);
  }

  @Override
  public float toNormalized(int coordinate) {
    // Coordinates convert through the base class first and then through the curve, while
    // toRawValue applies the two steps in the opposite order.
    return curve.toDisplay(super.toNormalized(coordinate));
  }

  @Override
  public int toRawValue(float value) {
    return super.toRawValue(curve.toInternal(value));
  }

  public final void setMode(byte mode, int arg) {
    this.mode = mode;
    this.modeArg = arg;
    // Mode and argument are stored even without a bus, so a later onTrigger sends them.
    if (bus == null) return;
    this.bus.activeState.sendBytes(this.table.encodeFader(mode, (byte)arg, this.paramA));
  }

  public final void refreshCurve() {
    blob.param3.AbstractParameter param = this.actionSlots.get(0).actions.firstActive();
    if (param == null) {
      this.setMode((byte)0, 0);
    } else {
      Parameter2 p = param.getEditor();
      if (p == null) {
        this.setMode((byte)0, 0);
      } else if (source != p) {
        this.source = p;
        // A new editor starts from linear. Only the decibel branch below installs another curve.
        this.curve = LINEAR_CURVE;
        if (SettingsCodec.containsFlags(p.getOptionIndex(), 4)) {
          this.setMode((byte)2, 0);
        } else {
          // A step of 0.25 gives 4 steps and mode 3 with argument 4, while a step of 0.05 gives
          // 20, which falls through to the unit check.
          int steps = (int)(1 / p.step);
          if (steps <= 18) {
            this.setMode((byte)3, steps);
          } else if (" dB".equals(p.getUnitSuffix())) {
            float minValue, cutoff;

            minValue = p.denormalize(0);
            // Both ends must qualify; otherwise the curve stays linear and only mode 1 is sent.
            if (minValue < -70 && p.denormalize(1) > 0) {
              // Normalized position of -25 dB within the parameter's range; the two segments meet
              // there and together cover 0 to 1.
              cutoff = p.normalize(-25);

              // Two-segment curve split at -25 dB
              Segment lowSegment = Segment.ofRange(0, cutoff, 1000);
              Segment highSegment = Segment.ofRange(cutoff, 1, 8500);
              this.curve = new DecibelCurve(null, lowSegment, highSegment);
            }
            // Mode 1 is sent whether or not the curve was replaced.
            this.setMode((byte)1, 0);
          } else {
            this.setMode((byte)1, 0);
          }
        }
      }
    }
  }

  @Override
  public void onCompChanged(int type, int param, int value) {
    if (param == paramA) {
      pending = value << 7;
    } else if (param == endParam) {
      // Combines this low part with the high part saved from the last paramA message.
      dispatchValue(pending | value);
    }
  }

  /**
   * toDisplay maps a fader position to a normalized value and toInternal maps it back;
   * toNormalized and toRawValue use them as a pair.
   */
  public interface Curve {
    float toDisplay(float f);
    float toInternal(float i);
  }

  public final static class LinearCurve implements Curve {
    @Override
    public float toDisplay(float displayValue) {
      return displayValue;
    }

    @Override
    public float toInternal(float internalValue) {
      return internalValue;
    }
  }

  public final static LinearCurve LINEAR_CURVE = new LinearCurve();

  /**
   * Both formatting methods return empty strings, and refreshCurve builds it with a null unit.
   */
  public final static class DecibelCurve extends SegmentedCurve implements Curve {
    @Override
    public String formatValue(float value) {
      return "";
    }

    @Override
    public String formatNumber(float value) {
      return "";
    }

    public DecibelCurve(String unit, Segment... segments) {
      super(unit, segments);
    }

    // The segments span normalized parameter values, so a fader position maps through them.
    @Override
    public float toDisplay(float position) {
      return denormalize(position);
    }

    @Override
    public float toInternal(float value) {
      return normalize(value);
    }
  }
}
