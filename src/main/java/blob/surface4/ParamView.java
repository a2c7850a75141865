/*
 * Button control that lights a device element with a color sent through encodeRoute. While visible
 * it follows the color slot of the first action slot that resolves to a parameter. A kind 0
 * ValueDispatcher calls refresh on this view when that slot changes, and sendValue picks the
 * actual color.
 */
package blob.surface4;

import blob.actions.ActionDescriptor;
import blob.control3.ButtonControl;
import blob.device5.Device;
import blob.devson.DevsonObject;
import blob.mixer6.MixerColor;
import blob.notify.AppComponents;
import blob.binding7.Slot;
import blob.param3.AbstractParameter;
import blob.sysex.SysexEncoder;
import blob.f0.Dimens;

public class ParamView extends ButtonControl {
  public final ValueDispatcher listener;
  public final SysexEncoder paramInfo;
  public final String label;
  /**
   * paramB cut down to a byte and sent as the first argument of each route encoding.
   */
  public final byte shift;

  public Slot<MixerColor> binding;

  public ParamView(int paramA, int paramB, AppComponents components, Device device, String label, String name) {
    super(components, device);

    this.listener = new ValueDispatcher(0, this);
    this.label = label;

    this.name = name;
    this.shift = (byte) paramB;
    this.type = -1;
    this.paramInfo = (SysexEncoder)device.protocol;
    this.setEventType(2);
    this.channel = 15;
    this.paramA = paramA;
  }

  @Override
  public final String getUid() {
    return this.label;
  }

  @Override
  public final boolean load(DevsonObject description) {
    this.name = description.getString("name", this.name);
    return loadActions(description);
  }

  @Override
  public void sendValue(int colorIndex)
  {
    // Nothing is sent until a bus exists.
    if (bus == null) return;

    // 0xFFFFFF is kept when there is no binding, no color, or a color with sortIndex 5, while
    // colorIndex 0 always sends 0.
    int color = 0xFFFFFF;
    if (colorIndex == 0) {
      color = 0;
    } else if (binding != null) {
      MixerColor mixerColor = binding.get();
      if (mixerColor != null && mixerColor.sortIndex != 5)
        color = Dimens.colorOfStatus(mixerColor);
    }

    this.bus.activeState.sendBytes(paramInfo.encodeRoute(shift, color));
  }

  @Override
  public final void onActiveChanged(boolean visible) {
    if (visible) {
      // Removing the old listener first stops a repeated show from registering twice.
      if (this.binding != null)
        this.binding.removeListener(this.listener);
      this.binding = null;

      // Bind to the first action slot that resolves to a parameter.
      for (ActionDescriptor descriptor : this.actionSlots) {
        AbstractParameter param = descriptor.actions.firstActive();
        if (param != null) {
          this.binding = param.getWaveform();
          this.binding.addListener(this.listener);
          break;
        }
      }
    } else {
      if (this.binding != null) {
        // Hiding drops the listener so slot changes no longer reach a hidden control.
        this.binding.removeListener(this.listener);
        this.binding = null;
      }
    }
    super.onActiveChanged(visible);
  }
}
