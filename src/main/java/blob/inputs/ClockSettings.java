/*
 * Builds one preamp control from preference slots keyed by the group name plus a suffix,
 * registering each slot in the session registry before attaching it as gain, phantom or a typed
 * setting. A nested InputChannel built with this object as parent is then attached under
 * sourceSetting.
 */
package blob.inputs;

import blob.remote2.TaggedCallback;
import blob.bindings3.IndexedChoice;
import blob.dispatch2.Registry;
import blob.mixsession.PreampControl;
import blob.model.TypedKey;
import blob.session12.MixerSessionBase;
import blob.binding7.Slot;

public final class ClockSettings extends PreampControl {
   public static final TypedKey<InputChannel> sourceSetting = new TypedKey<>(InputChannel.class, "source");
   public static final TypedKey<Integer> rmtSetting = TypedKey.intKey("rmt");
   public static final TypedKey<Boolean> rcvcSetting = TypedKey.booleanKey("rcvc");

   /**
    * Choice labels for the rmt slot, which stores the label text; its default "OFF" is the first
    * entry.
    */
   public static final String[] sourceNames = {"OFF", "AES A", "AES B", "AES C"};

   public ClockSettings(MixerSessionBase session, String groupName, int channel) {
      Registry registry = session.registry;

      Slot<Float> gain = session.dataSource.scopedFloatPref(groupName.concat(".g"), 0f, session.routing.gainCurve);
      registry.put(gain);
      setGain(gain);

      Slot<Boolean> phantom = session.dataSource.booleanPref(groupName.concat(".vph"), false);
      registry.put(phantom);
      setPhantom(phantom);

      Slot<String> rmtField = session.dataSource.stringPref(groupName.concat(".rmt"), "OFF");
      registry.put(rmtField);
      IndexedChoice modeChoice = new IndexedChoice(rmtField, sourceNames, new TaggedCallback(12, session));
      bindTyped(rmtSetting, modeChoice);

      Slot rcvc = session.dataSource.booleanPref(groupName.concat(".rcvc"), false);
      registry.put(rcvc);
      bindTyped(rcvcSetting, rcvc);

      // Takes this object as its parent; by this point gain, phantom, rmt and rcvc are already
      // bound.
      InputChannel sub = new InputChannel(session, groupName, channel, this, true, true);
      addNamed(sub, sourceSetting);
   }

}
