package blob.devson;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A property of one or more values.
 */
public final class DevsonValue {
	
	public final ArrayList<Object> values;
	/** Flags; bit 2 marks the value as multiple. */
	public int flags;
	
	public DevsonValue() {
		this.values = new ArrayList<>(1);
	}
	
	public final void addFloat(float v) {
		addValue(v);
	}
	
	public final void addInt(int v) {
		// Ints are stored as Long, so equals against a value added as an Integer fails.
		addValue((long)v);
	}
	
	public final void addBoolean(boolean v) {
		addValue(v);
	}
	
	public final void addValue(Object object) {
		values.add(object);
		// Any add resets flags, which clears the multiple marker.
		flags = 0;
	}
	
	/** Get a float value, def if not found. */
	public final float getFloat(float def, int nr) {
		return getValue(nr, def, Float.class);
	}
	
	@Override
	public final boolean equals(Object o) {
		if(o instanceof DevsonValue) {
			final DevsonValue val = (DevsonValue) o;
			final ArrayList<Object> vs = val.values;
			final ArrayList<Object> values = this.values;
			// Values must match in flags, count and order.
			if(values.size() != vs.size() || val.flags != flags)
				return false;
			for(int i = 0 ; i < values.size() ; i++) {
				if(java.util.Objects.equals(values.get(i), vs.get(i)) == false)
					return false;
			}
			return true;
		}
		return false;
	}
	
	/** Get single int value, def if not found. */
	public final int getInt(int def) {
		return getValue(0, def, Integer.class);
	}
	
	/** Get all values as ints. */
	public final int[] getInts() {
		final int size = values.size();
		int[] additional = new int[size];
		for(int i = 0 ; i < size ; i++) {
			// Values that cannot be converted read as 0.
			additional[i] = getValue(i, 0, Integer.class);
		}
		return additional;
	}
	
	/** Get the value at nr as object, null if not found. */
	public final DevsonObject getObject(int nr) {
		return getValue(nr, null, DevsonObject.class);
	}
	
	@Override
	public final int hashCode() {
		return Objects.hash(flags, values);
	}
	
	/** Get an array of objects. */
	public final DevsonObject[] getObjects() {
		final int size = values.size();
		DevsonObject[] additional = new DevsonObject[size];
		for(int i = 0 ; i < size ; i++) {
			additional[i] = getObject(i);
		}
		return additional;
	}
	
	/** Get a string value, def if not found. */
	public final String getString(int nr, String def) {
		return getValue(nr, def, String.class);
	}
	
	public final <T> T getValue(int nr, T def, Class<T> type) {
		final ArrayList<Object> vs = values;
		// An index past the end returns def; so do a null element and a failed cast.
		if(nr >= vs.size())
			return def;
		try {
			Object value = vs.get(nr);
			if(value != null)
				return (T) TypeUtil.convertValue(value, type);
		} catch (ClassCastException e) {
		}
		return def;
	}
	
	/** Has more than one value or is marked multiple. */
	public final boolean isMultiple() {
		// A value with no elements still counts as multiple when flagged, so it converts to an
		// empty list or array instead of null.
		return values.size() > 1 || (flags & 2) != 0;
	}
	
}
