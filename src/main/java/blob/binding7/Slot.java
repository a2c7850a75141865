/*
 * A keyed, labelled value with listeners, validators and a byte form. Callers read it with get and
 * write it with set, passing the responsible object as the source. EmptyBinding implements every
 * method as a no-op or a constant.
 */
package blob.binding7;

import blob.model.DataModelLeaf;
import blob.model.Keyed;
import blob.param4.Parameter2;
import blob.validate.Validator;
import blob.value.TypedValue;

public interface Slot<T> {
    void set(T obj, Object source);

    void addListener(Callback<T> callback);

    void assign(TypedValue typedValue);

    void notifyChanged(Object source);

    T get();

    String getKey();

    byte[] toBytes();

    void attach(DataModelLeaf dataModelLeaf);

    void transfer(T obj, Object source, Slot<T> slot);

    Validator[] getValidators();

    void removeListener(Callback<T> callback);

    void update(T obj, Object source);

    Parameter2 getParameter();

    String getLabel();

    Keyed getKeyed();

    void reset(Object source);
}
