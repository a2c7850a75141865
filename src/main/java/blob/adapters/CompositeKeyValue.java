/*
 * Joins two integer slots into one keyed slot whose key has the form prefix/first/second. The
 * constructor subscribes it to both index slots, and each non-null change rebuilds the key and
 * registers it again with the owning registry. Reads return the second index. An incoming typed
 * value writes its first child's track count into the first index and is then handed on to the
 * second.
 */
package blob.adapters;

import blob.dispatch2.Registry;
import blob.model.DataModelLeaf;
import blob.model.Keyed;
import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.messages4.SysexMessage;
import blob.value.TypedValue;
import blob.validate.Validator;

public final class CompositeKeyValue implements Slot, Callback {
  @Override
  public Keyed getKeyed() {
    return null;
  }

  @Override
  public void addListener(Callback c) {

  }

  @Override
  public void removeListener(Callback c) {

  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public byte[] toBytes() {
    return new byte[0];
  }

  @Override
  public void attach(DataModelLeaf c) {

  }

  @Override
  public Parameter2 getParameter() {
    return null;
  }

  @Override
  public void reset(Object v) {

  }

  @Override
  public void notifyChanged(Object v) {

  }

  @Override
  public String getLabel() {
    return key;
  }

  @Override
  public Validator[] getValidators() {
    return null;
  }

  @Override
  public void onValueChanged(Object oldV, Object v) {
    // A null new value keeps the current key and skips registration.
    if (v == null) {
      return;
    }
    // Both indexes are read fresh, whichever one changed: prefix "out", first 3 and second 7 give
    // "out/3/7".
    key = keyPrefix + '/' + firstIndex.get() + '/' + secondIndex.get();
    owner.register(this);
  }

  public String key;
  public final Registry owner;
  public final String keyPrefix;
  public final Slot<Integer> firstIndex;


  @Override
  public void assign(TypedValue tv) {
    // Masking keeps only the low eight bits, so a track count of -1 yields index 255.
    int index = ((SysexMessage)tv.children[0]).trackCount & 255;
    // The first index is written before the same typed value reaches the second slot.
    firstIndex.set(index,null);
    secondIndex.assign(tv);
  }
   public final Slot<Integer> secondIndex;

  @Override
  public void set(Object oldV, Object v) {

  }

  @Override
  public void transfer(Object oldV, Object v, Slot c) {

  }

  @Override
  public void update(Object oldV, Object v) {

  }

  @Override
  public Object get() {
    return secondIndex.get();
  }

  public CompositeKeyValue(Registry owner, String key, String keyPrefix, Slot<Integer> firstIndex, Slot<Integer> secondIndex) {
    this.owner = owner;
    this.key = key;
    this.keyPrefix = keyPrefix;
    this.firstIndex = firstIndex;
    this.secondIndex = secondIndex;
    this.firstIndex.addListener(this);
    this.secondIndex.addListener(this);

  }

}
