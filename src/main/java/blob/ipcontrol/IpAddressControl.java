/*
 * Keeps a dotted IPv4 string in step with four integer octet preferences stored under slotName/0
 * to slotName/3. Config values for the slot arrive through a ConfigStore as indexed values 1 to 4
 * and set single octets. Every octet change rebuilds the whole string and stores it with this as
 * source, which skips parsing. Strings set from elsewhere are parsed and range-checked, then
 * pushed to the octets before being stored.
 */
package blob.ipcontrol;

import blob.config.Listener;
import blob.config.ConfigStore;
import blob.dispatch2.Sink;
import blob.mixsession.MixerBase;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.validate.IpAddressPartialValidator;
import blob.validate.IpAddressValidator;
import blob.validate.Validator;
import blob.pref.ValueHolder;

public final class IpAddressControl extends ValueHolder implements Callback, Listener {
  public final Slot<Integer>[] octets = new Slot[4];

  public IpAddressControl(String slotName, Sink sink, MixerBase<?> console) {
    super("");
    int i;
    String suffix;
    for (i = 0; i < octets.length; i++) {
      suffix = slotName + "/" + i;
      octets[i] = console.dataSource.resourcePref(0, suffix);
    }
    // The ConfigStore reports the whole slot path back through onIndexedValue.
    sink.put(new ConfigStore(slotName, this));
    for (Slot<Integer> octet : octets) {
      sink.route(1, octet);
      octet.addListener(this);
    }
  }

  @Override
  public final void set(Object item, Object source) {
    setAddress(source, (String) item);
  }

  @Override
  public final void onIndexedValue(final int code, final String info) {
    int index = code - 1;
    // Codes 1 to 4 select octets 0 to 3, and codes of 0 or less are ignored. A code above 4 throws
    // ArrayIndexOutOfBoundsException, and non-numeric info throws NumberFormatException.
    if (index >= 0) octets[index].set(Integer.valueOf(info), null);
  }

  public final void setAddress(Object source, String value) {
    // Strings built by onValueChanged come with this as source and are stored as they are, with no
    // parsing.
    if (source == this) {
      super.set(value, source);
      return;
    }
    String[] segments = value.split("\\.");
    // Anything other than four dot-separated parts is ignored, so "10.0.0" changes nothing; a
    // non-numeric part throws NumberFormatException.
    if (segments.length == 4) {
      int[] nums = new int[4];
      int num;
      for (int i = 0; i < segments.length; i++) {
        num = Integer.parseInt(segments[i]);
        if (num > 255 || num < 0) return;
        nums[i] = num;
      }

      for (int i = 0; i < 4; i++) {
        // Each octet write fires onValueChanged, which stores a string rebuilt from the octets as
        // they stand at that moment.
        octets[i].set(nums[i], this);
      }
      super.set(value, source);
    }
  }

  @Override
  public final void onValueChanged(Object param, Object source) {
    Integer value = (Integer) param;
    setAddress(this, octets[0].get()+"."+octets[1].get()+"."+octets[2].get()+"."+octets[3].get());
  }

  @Override
  public final Validator[] getValidators() {
    return new Validator[] {new IpAddressPartialValidator(), new IpAddressValidator()};
  }
}
