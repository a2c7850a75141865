/*
 * Text control that copies its bound parameter's color and its display text into a shared
 * ValueQuery. It raises the pending flag only when the index or the separator actually changes.
 * While visible it listens, through a ControlSetter, to the color slot of the first action slot
 * that resolves to a parameter, and it detaches when hidden.
 */
package blob.surface4;

import blob.actions.ActionDescriptor;
import blob.control3.TextControl;
import blob.device5.Device;
import blob.surface.ControlSetter;
import blob.mixer17.ValueQuery;
import blob.mixer6.MixerColor;
import blob.notify.AppComponents;
import blob.binding7.Slot;
import blob.param3.AbstractParameter;
import blob.f0.Dimens;

public final class NamedParamView extends TextControl
{
  public final ValueQuery model;
  public final ControlSetter setter = new ControlSetter(2, this);
  public Slot<MixerColor> binding;

  public NamedParamView(AppComponents components, Device device, String label, int paramA, String name, ValueQuery cursorModel) {
    super(paramA, components, device, label, name);
    this.model = cursorModel;
  }

  @Override
  public void refresh() {
    super.refresh();
    // Index 0 stands for no binding or no color.
    int colorIndex = 0;
    if (binding != null) {
      MixerColor mixerColor = binding.get();
      if (mixerColor != null) {
        colorIndex = Dimens.colorOfStatus(mixerColor);
      }
    }

    if (model.index != colorIndex) {
      model.index = colorIndex;
      model.pending = true;
    }
  }

  @Override
  public void displayText(String text) {
    // Repeated text returns early so pending is not raised again.
    if (model.separator.equals(text))
      return;

    model.separator = text;
    model.pending = true;
  }

  @Override
  public void onActiveChanged(boolean visible) {
    if (visible) {
      // The old listener is removed before rebinding, so a repeated show never leaves two
      // registrations.
      if (this.binding != null)
        this.binding.removeListener(this.setter);
      this.binding = null;

      // Bind to the first action slot that resolves to a parameter.
      for (ActionDescriptor descriptor : this.actionSlots) {
        AbstractParameter param = descriptor.actions.firstActive();
        if (param != null) {
          this.binding = param.getWaveform();
          this.binding.addListener(this.setter);
          break;
        }
      }
    } else {
      if (this.binding != null) {
        this.binding.removeListener(this.setter);
        this.binding = null;
      }
    }
    super.onActiveChanged(visible);
  }
}
