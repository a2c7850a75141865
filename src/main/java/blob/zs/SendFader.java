package blob.zs;

import blob.surface2.SwitchElement;
import blob.notify.AppComponents;
import blob.device5.Device;

public final class SendFader extends SwitchElement {

  public final int index;

  @Override
  public final void sendValue(int value) {
    sendMidi(eventType, channel, index, value);
  }

  public SendFader(int _channel, int _index, AppComponents components, Device intOut, String extName, String key) {
    // outputMode is set after super so that it replaces whatever the base constructor set.
    super(5, _channel, components, intOut, extName, key);
    this.index = _index;
    outputMode = 1;
  }
}
