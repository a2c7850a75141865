/*
 * Gathers by reflection each Slot reachable through ExportedProperty-annotated public methods and
 * declared fields of an object graph, each with a dotted key path. walkHierarchy visits an
 * object's superclasses nearest first, stopping before Object, then its own class. walkMembers
 * reads the annotated members. walkValue applies annotation overrides and expands arrays, maps and
 * lists. PropertyCollector.collect files Slots into the caller's TreeMap by order, so groups
 * iterate in ascending order, or recurses into other objects.
 */
package blob.propertytree;

import blob.channel11.EqDefaults;
import blob.binding7.Slot;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Collects the annotated slots of an object graph. */
public final class PropertyWalker {
	public static final class PropertyCollector {
		public PropertyCollector(TreeMap<Integer, Map<Slot<?>, ParameterEntry>> byOrder) {
			this.byOrder = byOrder;
		}
		
		/** Group order to elements */
		public final TreeMap<Integer, Map<Slot<?>, ParameterEntry>> byOrder;
	
		/** Collect given params */
		@SuppressWarnings({ "null", "nls" }) public final void collect(ExportedProperty attr, Object value, int type, String key, int order) {
			// Slots without a key are dropped, and any other value is walked as a nested object
			// with chKey joined onto the path.
			if (value instanceof Slot<?>) {
				Slot<?> addr = (Slot<?>) value;
				if (addr.getKey() == null) {
					return;
				}
				
				Integer lid = order;
				// Per-order maps are created on first use, and within one map a repeated slot
				// replaces its earlier entry.
				Map<Slot<?>, ParameterEntry> list = byOrder.get(lid); 
				if (list == null) {
					list = new HashMap<Slot<?>, ParameterEntry>();
					byOrder.put(order, list);
				}
				
				// full key path
				StringBuilder sb = EqDefaults.builderOf(key);
				// Unlike joinKey, this appends chKey with no trailing dot, so the path ends at
				// this member's own segment.
				sb.append(attr.chKey());
				list.put(addr, new ParameterEntry(addr, sb.toString()));
			} else {
				// else collect recursively
				walkHierarchy(this, value, type, joinKey(key, attr.chKey()), order);
			}
		}		
	}
	
	public static void walkValue(ExportedProperty attr, Object value,
			Class<?> fieldType, int order,
			int type, String key, PropertyCollector out) {
		String chKey;
		{
			// Annotation values override the passed-down ones only when they are not at their
			// defaults, order 100000 and type 0.
			int type2 = attr.type();
			int order2 = attr.order();
			if (order2 != 100000)
				order = order2;
			if (type2 != 0)
				type = type2;

			chKey = attr.chKey();
		}
		if (value == null)
			return;

		// With key "mix." and chKey "ch", array or list elements get "mix.ch.0.", "mix.ch.1." and
		// so on, while all map values share "mix.ch." whatever their keys.
		if (fieldType.isArray()) {
			// array value
			key = joinKey(key, chKey);
			int size = Array.getLength(value);
			for (int j = 0; j < size; j++) {
				Object next = Array.get(value, j);
				out.collect(attr, next, type, key + j + ".", order);
			}
		} else if (value instanceof Map<?, ?>) {
			key = joinKey(key, chKey);
			for (Object n : ((Map<?, ?>) value).values()) {
				out.collect(attr, n, type, key, order);
			}
		} else if (value instanceof List<?>) {
			key = joinKey(key, chKey);
			List<?> l = (List<?>) value;
			for (int j = 0; j < l.size(); j++) {
				Object next = l.get(j);
				out.collect(attr, next, type, key + j + ".", order);
			}
		} else {
			out.collect(attr, value, type, key, order);
		}
	}

	/**
	 * joinKey("mix.", "ch") returns "mix.ch.", and an empty key2 returns key unchanged.
	 */
	public static String joinKey(String key, String key2) {
		if (!key2.isEmpty()) {
			key += key2 + '.';
		}
		return key;
	}
	
	@SuppressWarnings("null")
	public static void walkMembers(Class<?> clazz, PropertyCollector out, Object root, int type, String key, int order)
			throws IllegalAccessException {
		// export methods
		{
			// getMethods includes inherited public methods, so an annotated one is invoked again
			// at each class level that walkHierarchy visits.
			Method[] methods = clazz.getMethods();
			for (Method m : methods) {
				ExportedProperty attr = m.getAnnotation(ExportedProperty.class);
				if (attr == null)
					continue;
				m.setAccessible(true);
				Class<?> fieldType = m.getReturnType();
				Object value;
				try {
					value = m.invoke(root);
				} catch (InvocationTargetException |
						IllegalAccessException e) {
					continue; // unreadable values are skipped
				}
				walkValue(attr, value, fieldType, order, type, key, out);
			}
		}
		
		// export fields
		{
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			ExportedProperty attr = field.getAnnotation(ExportedProperty.class);
			if (attr == null)
				continue;
			field.setAccessible(true);
			Class<?> fieldType = field.getType();
			// An IllegalAccessException here leaves the loop and is caught in walkHierarchy, which
			// ends the walk of this object.
			Object value = field.get(root);

			walkValue(attr, value, fieldType, order, type, key, out);
		}
		}
	}

	@SuppressWarnings({ "null", "nls" } )
	public static void walkHierarchy(PropertyCollector out, Object root, final int type,
			String key, final int order) {
		Class<?> clazz;
		try {
			clazz = root.getClass();
			Class<?> top = clazz.getSuperclass();
			while (top != null && top != Object.class) {
				walkMembers(top, out, root, type, key, order);
				top = top.getSuperclass();
			}
			walkMembers(clazz, out, root, type, key, order);
		} catch (IllegalAccessException e) {
			// ignored
		}
	}
}
