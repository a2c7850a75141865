/*
 * Binds one user-button spec string to a live parameter and forwards reads, writes, mode and
 * notifications to it. When the spec changes, onValueChanged releases the previous target and, by
 * the spec's first character, builds a channel on switch or mute group ('O'), a show action ('S')
 * or an FX parameter ('X'). It then hands the new target to attach. Every forwarding method checks
 * target first, so an unassigned slot returns neutral values (0, empty text, false, "Unsupported")
 * and ignores writes.
 */
package blob.channel10;

import blob.channel.FixedChannel;
import blob.channel.FxParam;
import blob.channel.MuteGroupAction;
import blob.devson.DevsonObject;
import blob.dynamics2.ParamKeys;
import blob.console5.ByteArrayCodec;
import blob.mixsession.MixerBase;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.param3.Listener;
import blob.param3.ParameterValue;
import blob.controls4.ShowPlugin;
import blob.binding7.Callback;
import blob.binding7.Slot;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

public final class ChannelSlot extends AbstractParameter implements Callback<String>, Listener {
  /**
   * 1 for 'O' specs, 2 for 'X', 3 for 'S'; only getName2 reads it, and only 1 changes the shown
   * name.
   */
  public int kind;
  public Slot<String> nameRef;
  /**
   * Parameter built from the current spec; null when the spec is empty or matched nothing, or
   * after deactivate.
   */
  public AbstractParameter target;

  public ChannelSlot(String key, AppComponents console) {
    super(key, console);
  }

  @Override
  public final void loadSettings(DevsonObject settings, boolean levelDefer) {}

  @Override
  public final void deactivate() {
    AbstractParameter item;
    setActive(false);
    if (nameRef != null) nameRef.removeListener(this);
    // The target is scheduled to deactivate, unhooked and dropped together, so a later spec change
    // cannot release it a second time.
    if ((item = target) != null) {
      item.scheduleDeactivate();
      target.removeListener(this);
      target = null;
    }
  }

  @Override
  public final boolean computeOutput(Object value, boolean persistent) {
    AbstractParameter delta;
    delta = target;
    // With no target there is nothing to output.
    if (delta == null) return false;
    else return delta.shouldOutput(this, persistent);
  }

  @Override
  public final float readFloat() {
    ParameterValue item = target;
    // An unassigned slot reads as 0.
    if (item == null) return 0;
    return item.readFloat();
  }

  @Override
  public final String getValueText() {
    AbstractParameter item = target;
    if (item == null) return "";
    return item.getValueText();
  }

  @Override
  public final void setObjectValue(Object value) {
    ParameterValue item = target;
    if (item == null) return;
    item.setObjectValue(this);
  }

  @Override
  public final void onValueChanged(Object origin, int delta, boolean fine) {
    dispatch(true, false, false, origin, 0);
  }

  @Override
  public final boolean hasValue() {
    ParameterValue item = target;
    if (item == null) return false;
    else return item.hasValue();
  }

  @Override
  public final String getName2() {
    AbstractParameter item = target;
    // kind 1 puts the channel name above the label on two lines; other kinds show only the
    // target's label.
    if (item == null) return "Unsupported";
    if (kind == 1) return item.expandTemplate("[chname]\n[label]");
    else return item.getLabel();
  }

  /**
   * The slot starts listening before the target is activated, and target is set before the
   * dispatch, so listeners notified here already read through the new target.
   */
  public final void attach(AbstractParameter delta) {
    delta.addListener(this);
    delta.scheduleActivate();
    target = delta;
    dispatch(true, true, false, this, 0);
  }

  @Override
  public final void saveSettings(DevsonObject settings) {}

  @Override
  public final void notifyValue(float amount, Object sender) {
    AbstractParameter item = target;
    if (item == null) return;
    item.notifyValue(amount, this);
  }

  @Override
  public final void onActiveChanged(boolean active) {
    // An activity change is reported as a value change with no origin.
    onValueChanged(null, 0, false);
  }

  @Override
  public final void setMode(int mode) {
    ParameterValue item = target;
    if (item == null) return;
    item.setMode(mode);
  }

  @Override
  public final void onTrigger() {
    dispatch(false, true, false, this, 0);
  }

  @Override
  public final void onValueChanged(String value, Object sender) {
    AbstractParameter current;
    int num, type;
    String spec;
    ShowPlugin scene;
    AppComponents console;
    FixedChannel channel;
    FxParam fx;
    MuteGroupAction group;
    // The old target is always released first, so an empty or unmatched spec leaves the slot
    // unassigned.
    if ((current = target) != null) {
      current.scheduleDeactivate();
      target.removeListener(this);
      target = null;
    }
    // An empty spec only notifies listeners; value must not be null.
    if (value.isEmpty()) {
      dispatch(true, true, false, sender, 0);
      return;
    }
    spec = value;
    // The first character picks the target type, and the rest are fixed-width digit fields: "O07"
    // gives num 7.
    type = spec.charAt(0);
    console = this.host;
    switch (type) {
      case 'O':
        kind = 1;
        num = Integer.parseInt(spec.substring(1, 3));
        MixerBase<?> desk = console.getMixer();
        int total = desk.channels.length;
        // numbers past the channel count address mute groups
        if (num >= total) {
          // Example: with 32 channels, "O34" builds mute group index 2.
          group = new MuteGroupAction(console);
          group.groupIndex = num - total;
          group.invertOutput = true;
          attach(group);
        } else {
          channel = new FixedChannel(console);
          // Channel case: drives the channel's mix on switch with inverted output, the channel
          // found by num in the model's groups.
          channel.setPath(ByteArrayCodec.join(ParamKeys.MIX, ParamKeys.ON));
          channel.channel3.channelRef = ChannelRef.findByIndex(num, desk.model.groups);
          channel.invertOutput = true;
          attach(channel);
        }
        return;
      case 'S':
        kind = 3;
        // 'S' format is one type digit then a two-digit action index: "S203" gives showType 2 and
        // actionIndex 3. Type digits 4, 2 and 0 map to showType 0, 2 and 1; any other digit
        // attaches nothing.
        type = Integer.parseInt(spec.substring(1, 2));
        num = Integer.parseInt(spec.substring(2, 4));
        scene = new ShowPlugin(console);
        scene.actionIndex = num;
        if (type == 4) {
          scene.showType = 0;
          attach(scene);
        } else if (type == 2) {
          scene.showType = 2;
          attach(scene);
        } else if (type == 0) {
          scene.showType = 1;
          attach(scene);
        }
        // Here break is used rather than return, so the final dispatch runs whether or not attach
        // already dispatched.
        break;
      case 'X':
        kind = 2;
        // 'X' format is one rack digit then a two-digit parameter index: "X312" gives rack 3,
        // parameter 12.
        num = spec.charAt(1) - '0';
        type = Integer.parseInt(spec.substring(2, 4));
        fx = new FxParam(console);
        fx.rackIndex = num;
        fx.paramIndex = type;
        attach(fx);
        return;
    }
    // Reached for 'S' specs and for any unknown leading character, which leaves no target.
    dispatch(true, true, false, sender, 0);
  }
}
