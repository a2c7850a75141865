/*
 * Wraps a DevsonObject so that every overridden read and write goes to the wrapped info object.
 * Each typed put writes first and then calls observer.finishSave with this wrapper and the key.
 * Reads, removals, putAll and copy only delegate and do not notify, so an observer sees only
 * changes made through the typed puts. The inherited state of this object is not used by these
 * overrides.
 */
package blob.e4;

import blob.routing.ActionAdapter;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import java.util.Iterator;
import java.util.Map;
import java.util.Spliterator;
import java.util.function.Consumer;

public final class ObservingInfo extends DevsonObject {
    /**
     * Holds the data; the wrapper itself keeps none of its own for the overridden calls.
     */
    public final DevsonObject info;
    /**
     * Receives this wrapper and the key after each typed put, so it can read the new value back
     * through the wrapper.
     */
    public final ActionAdapter observer;

    public ObservingInfo(DevsonObject devsonObject, ActionAdapter observeableInfo) {
        super();
        info = devsonObject;
        observer = observeableInfo;
    }

    @Override
    public final void putObject(DevsonObject value, String key) {
        // Writing before notifying means the observer, reading through this wrapper, sees the new
        // value under key.
        info.putObject(value, key);
        observer.finishSave(this, key);
    }

    @Override
    public final void putValues(DevsonValue value, String key) {
        info.putValues(value, key);
        observer.finishSave(this, key);
    }

    @Override
    public final void putFloat(float value, String key) {
        info.putFloat(value, key);
        observer.finishSave(this, key);
    }

    @Override
    public final void putLong(String key, long value) {
        info.putLong(key, value);
        observer.finishSave(this, key);
    }

    @Override
    public final void putInt(int value, String key) {
        info.putInt(value, key);
        observer.finishSave(this, key);
    }

    @Override
    public final void putString(String key, String value) {
        info.putString(key, value);
        observer.finishSave(this, key);
    }

    @Override
    public final void putBoolean(String key, boolean value) {
        info.putBoolean(key, value);
        observer.finishSave(this, key);
    }

    @Override
    public final void putInts(String key, int[] values) {
        // Writes under the given key and reports that key to the observer.
        info.putInts(key, values);
        observer.finishSave(this, key);
    }

    @Override
    public final DevsonObject putAll(DevsonObject values) {
        // Bulk copy goes straight to info and sends no finishSave calls, so observers do not learn
        // of these keys.
        return info.putAll(values);
    }

    @Override
    public final DevsonObject copy() {
        // Returns a copy of the inner object, not a wrapper, so writes to the copy reach no
        // observer.
        return info.copy();
    }

    @Override
    public final boolean getBoolean(String key, boolean defValue) {
        return info.getBoolean(key, defValue);
    }

    @Override
    public final float getFloat(float defValue, String key) {
        return info.getFloat(defValue, key);
    }

    @Override
    public final int getInt(int defaultValue, String instanceId) {
        return info.getInt(defaultValue, instanceId);
    }

    @Override
    public final int[] getInts(String key, int[] defValue) {
        return info.getInts(key, defValue);
    }

    @Override
    public final void forEach(Consumer<? super Map.Entry<String, DevsonValue>> r) {
        info.forEach(r);
    }

    @Override
    public final Iterator<Map.Entry<String, DevsonValue>> iterator() {
        return info.iterator();
    }

    @Override
    public final long getLong(String param) {
        return info.getLong(param);
    }

    @Override
    public final DevsonObject getObject(String instanceId) {
        return info.getObject(instanceId);
    }

    @Override
    public final DevsonObject[] getObjects(String key, DevsonObject[] defValue) {
        return info.getObjects(key, defValue);
    }

    @Override
    public final DevsonObject getGlobalValues() {
        return info.getGlobalValues();
    }

    @Override
    public final DevsonObject getObjectOrEmpty(String fileKey) {
        return info.getObjectOrEmpty(fileKey);
    }

    @Override
    public final String getString(String key, String defValue) {
        return info.getString(key, defValue);
    }

    @Override
    public final String[] getStrings(String key, String[] defValue) {
        return info.getStrings(key, defValue);
    }

    @Override
    public final DevsonValue getValues(String param) {
        return info.getValues(param);
    }

    @Override
    public final Map<String, DevsonValue> getMap() {
        return info.getMap();
    }

    @Override
    public final int size() {
        return info.size();
    }

    @Override
    public final Spliterator<Map.Entry<String, DevsonValue>> spliterator() {
        return info.spliterator();
    }

    @Override
    public final boolean removeBoolean(String key, boolean defValue) {
        // Removals change info without a finishSave call.
        return info.removeBoolean(key, defValue);
    }

    @Override
    public final int removeInt(int defaultValue, String key) {
        return info.removeInt(defaultValue, key);
    }

    @Override
    public final String removeString(String key, String defValue) {
        return info.removeString(key, defValue);
    }

    @Override
    public final <T> T removeValue(String key, T defValue, Class<T> valueClass) {
        return info.removeValue(key, defValue, valueClass);
    }

    public final void y(float f1, String s) {
        // Goes through putFloat, so it notifies the observer like any float write.
        putFloat(f1, s);
    }
}
