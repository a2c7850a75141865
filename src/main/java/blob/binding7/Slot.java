package blob.binding7;

import blob.model.DataModelLeaf;
import blob.model.Keyed;
import blob.param4.Parameter2;
import blob.validate.Validator;
import blob.value.TypedValue;

/**
 * A bound value. Listeners in this program treat the source argument as the origin of a change,
 * and some branch on whether it is null.
 * <p>
 * The implementations and their callers name most of these methods in more than one way (set or
 * setValue, toBytes or serialize, keyed or getNode, and so on). Each name of one method hands on
 * to the next name of the same method, round to the first, so a call under any name reaches the
 * one that the implementation writes.
 */
public interface Slot<T> {
    default void set(T obj, Object source) {
        setValue(obj, source);
    }

    default void setValue(T obj, Object source) {
        storeValue(obj, source);
    }

    default void storeValue(T obj, Object source) {
        set(obj, source);
    }

    default void addListener(Callback<T> callback) {
        addCallback(callback);
    }

    default void addCallback(Callback<T> callback) {
        subscribe(callback);
    }

    default void subscribe(Callback<T> callback) {
        register(callback);
    }

    default void register(Callback<T> callback) {
        addObserver(callback);
    }

    default void addObserver(Callback<T> callback) {
        addListener(callback);
    }

    default void addListener(Callback.Lambda<T> lambda) {
        addListener(Callback.of(lambda));
    }

    default void addCallback(Callback.Lambda<T> lambda) {
        addCallback(Callback.of(lambda));
    }

    default void assign(TypedValue typedValue) {
        setFromTyped(typedValue);
    }

    default void setFromTyped(TypedValue typedValue) {
        setTypedValue(typedValue);
    }

    default void setTypedValue(TypedValue typedValue) {
        readFrom(typedValue);
    }

    default void readFrom(TypedValue typedValue) {
        applyMessage(typedValue);
    }

    default void applyMessage(TypedValue typedValue) {
        assign(typedValue);
    }

    default void notifyChanged(Object source) {
        notifyListeners(source);
    }

    default void notifyListeners(Object source) {
        refresh(source);
    }

    default void refresh(Object source) {
        fireChanged(source);
    }

    default void fireChanged(Object source) {
        notifyChanged(source);
    }

    T get();

    default String getKey() {
        return getPath();
    }

    default String getPath() {
        return getKey();
    }

    default byte[] toBytes() {
        return serialize();
    }

    default byte[] serialize() {
        return toBytes();
    }

    default void attach(DataModelLeaf dataModelLeaf) {
        attachModel(dataModelLeaf);
    }

    default void attachModel(DataModelLeaf dataModelLeaf) {
        setDataModelLeaf(dataModelLeaf);
    }

    default void setDataModelLeaf(DataModelLeaf dataModelLeaf) {
        attach(dataModelLeaf);
    }

    default void transfer(T obj, Object source, Slot<T> slot) {
        update(obj, source, slot);
    }

    default void update(T obj, Object source, Slot<T> slot) {
        setValueFrom(obj, source, slot);
    }

    default void setValueFrom(T obj, Object source, Slot<T> slot) {
        setValue(obj, source, slot);
    }

    default void setValue(T obj, Object source, Slot<T> slot) {
        set(obj, source, slot);
    }

    default void set(T obj, Object source, Slot<T> slot) {
        setWithSender(obj, source, slot);
    }

    default void setWithSender(T obj, Object source, Slot<T> slot) {
        notifyChange(obj, source, slot);
    }

    default void notifyChange(T obj, Object source, Slot<T> slot) {
        assign(obj, source, slot);
    }

    default void assign(T obj, Object source, Slot<T> slot) {
        transfer(obj, source, slot);
    }

    default Validator[] validators() {
        return getValidators();
    }

    default Validator[] getValidators() {
        return validators();
    }

    default void removeListener(Callback<T> callback) {
        removeCallback(callback);
    }

    default void removeCallback(Callback<T> callback) {
        unsubscribe(callback);
    }

    default void unsubscribe(Callback<T> callback) {
        unregister(callback);
    }

    default void unregister(Callback<T> callback) {
        removeObserver(callback);
    }

    default void removeObserver(Callback<T> callback) {
        removeListener(callback);
    }

    default void update(T obj, Object source) {
        setQuiet(obj, source);
    }

    default void setQuiet(T obj, Object source) {
        assign(obj, source);
    }

    default void assign(T obj, Object source) {
        updateValue(obj, source);
    }

    default void updateValue(T obj, Object source) {
        update(obj, source);
    }

    default Parameter2 getParameter() {
        return getParam();
    }

    default Parameter2 getParam() {
        return parameter();
    }

    default Parameter2 parameter() {
        return getProperty();
    }

    default Parameter2 getProperty() {
        return getScale();
    }

    default Parameter2 getScale() {
        return curve();
    }

    default Parameter2 curve() {
        return getParameter();
    }

    default String getLabel() {
        return getName();
    }

    default String getName() {
        return getKeyName();
    }

    default String getKeyName() {
        return getLabel();
    }

    default Keyed keyed() {
        return getNode();
    }

    default Keyed getNode() {
        return getKeyed();
    }

    default Keyed getKeyed() {
        return keyed();
    }

    default void reset(Object source) {
        assignRaw(source);
    }

    default void assignRaw(Object source) {
        endChange(source);
    }

    default void endChange(Object source) {
        reset(source);
    }
}
