/*
 * MIDI fader that sends and receives its position as a controller pair, with high bits on
 * controller 0x00 and the low seven bits on 0x20. An incoming pair is rebuilt once its low part
 * arrives, and the last high part is kept in msb until then. The name, fader mode and actions are
 * read from the device config.
 */
package blob.zs;

import blob.notify.AppComponents;
import blob.devson.DevsonObject;
import blob.device5.Device;

public final class Fader extends blob.control3.Fader {
  
  
  public final String typeId = "fdr";
  public int msb = 0;
  
  @Override public final String getUid() {
    return typeId;
  }

  @Override public final boolean load(DevsonObject config) {
    name = config.getString("name", name);
    setFaderMode(config.getInt(faderMode, "faderMode"));
    return loadActions(config);
  }

  @Override public final void sendValue(int value) {
    // Scales the 0..0x3fff range down to 0..0x3ff before splitting; for example 0x3fff gives
    // 0x3ff, sent as 7 on 0x00 and 127 on 0x20.
    int out = value * 0x3ff / 0x3fff;
    sendMidi(2, channel, 0x00, out >> 7);
    sendMidi(2, channel, 0x20, out & 0x7f);
  }

  @Override public final void onOpen() {
    super.onOpen();
    sendMidi(0, 0x1, 0x00, 100);
  }
 
  @Override public final void onCompChanged(int midiChannel, int controller, int value) {
    if(controller == 0x00) {
      msb = value;
    }else if(controller == 0x20) {
      // Needs the high part to have arrived first; with msb 7 and value 127 the result is 7 << 7 |
      // 127 = 1023.
      int in = msb << 7 | value;
      dispatchValue(in);
    }
  }
  
  public Fader(AppComponents components, Device out) {
    super(components, out);
    this.name = "Fader";
    this.type = -1;
    this.channel = 0;
    setEventType(7);
  }
}
