/*
 * Picks the color the same way ParamView does, then sends width, shift and color together through
 * encodePan.
 */
package blob.surface4;

import blob.device5.Device;
import blob.mixer6.MixerColor;
import blob.notify.AppComponents;
import blob.f0.Dimens;

/**
 * Variant of {@link ParamView} that sends an extra width byte along with the color.
 */
public final class ScaledParamView extends ParamView {
  public final byte width;

  public ScaledParamView(AppComponents components, Device device, String separator, String caption, int paramA, int width, int paramB) {
    // The arguments are reordered for the parent: separator becomes the label returned as uid, and
    // caption becomes the name.
    super(paramA, paramB, components, device, separator, caption);
    // Cut down to a byte, so 300 becomes 44.
    this.width = (byte) width;
  }

  @Override
  public void sendValue(int colorIndex)
  {
    if (bus == null) return;

    int color = 0xFFFFFF;
    if (colorIndex == 0) {
      color = 0;
    } else if (this.binding != null) {
      MixerColor mixerColor = this.binding.get();
      if (mixerColor != null && mixerColor.sortIndex != 5)
        color = Dimens.colorOfStatus(mixerColor);
    }

    this.bus.activeState.sendBytes(this.paramInfo.encodePan(this.width, this.shift, color));
  }
}
