/*
 * Holds a devson group as a HashMap from key to DevsonValue, where every value is a list even when
 * it carries one item. Each single-value put method wraps its argument in a fresh DevsonValue and
 * replaces whatever the key held. The typed getters read element 0 through DevsonValue.getValue,
 * which converts with TypeUtil.convertValue. They fall back to the given default when the key is
 * absent, the element is missing or null, or the cast fails. Iteration, forEach and spliterator go
 * straight to the live entry set.
 */
package blob.devson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Spliterator;
import java.util.function.Consumer;

/**
 * Group for devsons.
 */
public class DevsonObject implements Iterable<Map.Entry<String, DevsonValue>> {
	
	/**
	 * Exposed directly, and getMap returns this same map, so edits made there change the object.
	 */
	public final HashMap<String, DevsonValue> entries;

	/**
	 * Devson public constructor.
	 */
	public DevsonObject() {
		this.entries = new HashMap<>();
	}
	
	public void putObject(DevsonObject group, String key) {
		final DevsonValue value = new DevsonValue();
		value.addValue(group);
		this.entries.put(key, value);
	}
	
	public void putValues(DevsonValue vals, String key) {
		this.entries.put(key, vals);
	}
	
	public void putLong(String key, long l) {
		final DevsonValue value = new DevsonValue();
		value.addValue(l);
		this.entries.put(key, value);
	}
	
	public void putString(String key, String s) {
		final DevsonValue value = new DevsonValue();
		value.addValue(s);
		this.entries.put(key, value);
	}
	
	public void putBoolean(String key, boolean b) {
		final DevsonValue value = new DevsonValue();
		value.addBoolean(b);
		this.entries.put(key, value);
	}
	
	public void putInts(String key, int[] ints) {
		final DevsonValue value = new DevsonValue();
		for(final int i : ints)
			value.addInt(i);
		this.entries.put(key, value);
	}
	
	/**
	 * Copies references only, so after copy both objects share the same DevsonValue instances and
	 * a change to a list in one shows in the other. Keys already present here are overwritten.
	 */
	public DevsonObject putAll(DevsonObject group) {
		this.entries.putAll(group.entries);
		return this;
	}
	
	public DevsonObject copy() {
		DevsonObject n = new DevsonObject();
		n.putAll(this);
		return n;
	}
	
	public boolean getBoolean(String key, boolean def) {
		return getValue(key, def, Boolean.class);
	}
	
	/**
	 * Here the default comes before the key, as in getInt, removeInt, putFloat and putInt, unlike
	 * getBoolean and getString.
	 */
	public float getFloat(float def, String key) {
		return getValue(key, def, Float.class);
	}
	
	@Override
	public final boolean equals(Object o) {
		if(o instanceof DevsonObject) {
			final DevsonObject obj = (DevsonObject) o;
			final HashMap<String, DevsonValue> entry = this.entries;
			// A key mapped to null here or missing there fails the comparison. Values are compared
			// by DevsonValue.equals, element by element and including flags.
			for(final Map.Entry<String, DevsonValue> e : entry.entrySet()) {
				final DevsonValue eq = obj.getValues(e.getKey());
				if(eq == null || e.getValue().equals(eq) == false) // Find null element or element that is not equal
					return false;
			}
			for(final String key : obj.entries.keySet()) { // Keys only present in the other object
				if(entry.get(key) == null)
					return false;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void forEach(Consumer<? super Map.Entry<String, DevsonValue>> action) {
		entries.entrySet().forEach(action);
	}
	
	public int getInt(int def, String key) {
		return getValue(key, def, Integer.class);
	}
	
	public int[] getInts(String key, int[] def) {
		final DevsonValue group = getValues(key);
		if(group == null)
			return def;
		// Each element is converted to Integer, and any element that cannot be converted becomes
		// 0; the default array is not used for that.
		return group.getInts();
	}
	
	public long getLong(String key) {
		return getValue(key, 0L, Long.class);
	}
	
	public DevsonObject getObject(String key) {
		final DevsonValue value = this.entries.get(key);
		if(value == null)
			return null;
		// Only the first element is read, so for a multi-value key the later objects are ignored,
		// and a first element that is not an object gives null.
		return value.getObject(0);
	}
	
	@Override
	public Iterator<Map.Entry<String, DevsonValue>> iterator() {
		return this.entries.entrySet().iterator();
	}
	
	public DevsonObject[] getObjects(String key, DevsonObject[] def) {
		final DevsonValue group = getValues(key);
		if(group == null)
			return def;
		return group.getObjects();
	}
	
	public DevsonObject getGlobalValues() {
		DevsonObject object = this;
		// Follows getObject through children, then global, then values. For
		// {children:{global:{values:{...}}}} it returns the innermost group, and it stops with
		// null at the first missing step.
		for(final String s : "children.global.values".split("\\.")) {
			object = object.getObject(s);
			if(object == null)
				break;
		}
		return object;
	}
	
	public DevsonObject getObjectOrEmpty(String key) {
		DevsonObject o = getObject(key);
		if(o == null)
			o = new DevsonObject();
		return o;
	}
	
	public String getString(String key, String def) {
		return getValue(key, def, String.class);
	}
	
	public String[] getStrings(String key, String[] def) {
		final DevsonValue group = getValues(key);
		if(group == null)
			return def;
		final int size = group.values.size();
		final String[] strings = new String[size];
		// Elements that are null or cannot be converted to String come back as null entries, so
		// the array length always equals the value count.
		for(int i = 0 ; i < size ; i++)
			strings[i] = group.getString(i, null);
		return strings;
	}
	
	public DevsonValue getValues(String key) {
		return this.entries.get(key);
	}
	
	public final <T> T getValue(String key, T def, Class<T> type) {
		DevsonValue vals = getValues(key);
		if(vals == null) {
			return def;
		}
		return vals.getValue(0, def, type);
	}
	
	public Map<String,DevsonValue> getMap() {
		return entries;
	}
	
	public int size() {
		return entries.size();
	}
	
	@Override
	public Spliterator<Map.Entry<String, DevsonValue>> spliterator() {
		return entries.entrySet().spliterator();
	}
	
	/**
	 * The key is removed whether it existed or converted, so a failed conversion still loses the
	 * entry and returns def.
	 */
	public boolean removeBoolean(String key,  boolean def) {
		boolean val = getBoolean(key, def);
		this.entries.remove(key);
		return val;
	}
	
	public int removeInt(int def, String key) {
		int val = getInt(def, key);
		this.entries.remove(key);
		return val;
	}
	
	public String removeString(String key, String def) {
		String val = getString(key, def);
		this.entries.remove(key);
		return val;
	}

	public <T> T removeValue(String key, T def, Class<T> type) {
		T val = getValue(key, def, type);
		this.entries.remove(key);
		return val;
	}
	
	/**
	 * Stores def as the value under key, replacing any earlier value.
	 */
	public void putFloat(float def, String key) {
		final DevsonValue vals = new DevsonValue();
		vals.addFloat(def);
		entries.put(key, vals);
	}
	
	public void putInt(int def, String key) {
		final DevsonValue vals = new DevsonValue();
		vals.addInt(def);
		entries.put(key, vals);
	}
}
