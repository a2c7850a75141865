package blob.zs;

import blob.actions.ActionDescriptor;
import blob.notify.AppComponents;
import blob.devson.DevsonObject;
import blob.device5.Device;
import blob.control3.RotaryControl;

public final class Knob extends RotaryControl {
  public final String typeId = "knb";

  @Override public final String getUid() {
    return typeId;
  }

  @Override public final boolean load(DevsonObject config) {
    this.name = config.getString("name", this.name);
    return loadActions(config);
  }

  @Override public final void refresh() {
  }

  @Override public final void setValue(int value) {
    // Bit 13 moves to bit 7, the bits above 7 shift down and bit 0 is always set. For example,
    // 0x3fff gives 0xff, 0x2000 gives 0xc1 and 0 gives 1. Only the low 8 bits are kept; the
    // result is a relative step that the rotary control applies to the actions.
    int ch = (value >> 13 & 0x1) << 7 | value >> 7 | 1;

    super.setValue(ch & 0xFF);
  }

  public Knob(AppComponents components, Device out) {
    super(components, out);
    this.name = "Knob";
    this.type = -1;
    this.channel = 0;
    setEventType(3);
  }
}
