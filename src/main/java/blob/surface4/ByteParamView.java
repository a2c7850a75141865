/*
 * Drives one device control as a fader whose 14-bit value travels as two 7-bit messages on channel
 * 15, with the high part on paramA and the low part on endParam. Incoming pairs are rebuilt the
 * same way. It also sends a mode byte through the sysex encoder, picked from the editor of the
 * first active action: 0 with no parameter or editor, 2 when that editor defaults to 0.5, and 1
 * otherwise. The mode is picked again on a dirty value change and on becoming visible, sent again
 * on trigger, and reset to 0 on hide.
 */
package blob.surface4;

import blob.control3.Fader;
import blob.device5.Device;
import blob.devson.DevsonObject;
import blob.notify.AppComponents;
import blob.param4.Parameter2;
import blob.param3.AbstractParameter;
import blob.sysex.SysexEncoder;

public final class ByteParamView extends Fader {

  public final String label;
  public final int paramIndex, endParam;
  public final SysexEncoder paramTable;
  /**
   * Passed as the last argument of every mute encoding that setMode sends.
   */
  public final byte holdTime = 60;

  public byte mode = 1; // 0: no parameter, 2: parameter defaults to 0.5, 1: otherwise

  public Parameter2 lastSource;
  public int pendingHigh = 0;

  public ByteParamView(int paramIndex, AppComponents components, Device device, String name, String caption) {
    super(components, device);

    this.label = name;
    this.name = caption;
    this.type = -1;
    this.paramTable = (SysexEncoder)device.protocol;
    this.channel = 15;
    this.outputMode = 0;

    this.paramIndex = paramIndex;
    this.setEventType(7);
    // Both message numbers come from paramIndex and sit 32 apart, so index 0 gives 8 for the high
    // part and 40 for the low part.
    this.paramA = paramIndex + 8;
    this.endParam = paramIndex + 40;
  }

  @Override
  public void onValueChanged(Object value, int source, boolean dirty) {
    if (dirty)
      refreshFromSource();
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
  public void sendValue(int value) {
    // For 300 this sends 2 (300 >> 7) on paramA, then 44 (300 & 0x7f) on endParam.
    this.sendMidi(2, channel, paramA, (value >> 7) & 0x7f);
    this.sendMidi(2, channel, endParam, value & 0x7f);
  }

  @Override
  public void onTrigger() {
    this.setMode(this.mode);
    super.onTrigger();
  }

  @Override
  public void onActiveChanged(boolean visible)
  {
    if (visible) {
      refreshFromSource();
    } else {
      lastSource = null;
      // With lastSource cleared, the next refreshFromSource treats even the same editor as new and
      // sends its mode again.
      setMode((byte)0);
    }

    super.onActiveChanged(visible);
  }

  public final void setMode(byte mode) {
    this.mode = mode;
    // Without a bus the mode is only stored, and onTrigger sends it later.
    if (bus == null) return;
    this.bus.activeState.sendBytes(this.paramTable.encodeMute(this.paramIndex, mode, this.holdTime));
  }

  public final void refreshFromSource() {
    AbstractParameter param = this.actionSlots.get(0).actions.firstActive();
    if (param == null) {
      this.setMode((byte)0);
    } else {
      Parameter2 p = param.getEditor();
      if (p == null) {
        this.setMode((byte)0);
      } else if (lastSource != p) {
        this.lastSource = p;
        // Parameters that default to the middle get mode 2.
        if (p.getDefaultValue() == 0.5F) {
          this.setMode((byte)2);
        } else {
          this.setMode((byte)1);
        }
      }
    }
  }

  @Override
  public void onCompChanged(int type, int param, int value) {
    if (param == paramA) {
      pendingHigh = value << 7;
    } else if (param == endParam) {
      // Uses the high part from the last paramA message, so 2 followed by 44 dispatches 256 | 44 =
      // 300.
      dispatchValue(pendingHigh | value);
    }
  }
}
