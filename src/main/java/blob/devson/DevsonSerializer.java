/*
 * Turns Java objects into DevsonObject trees by reflection. serializeFields runs Hook methods
 * first. It then passes each collected field, and in custom-name mode each getter, to
 * serializeField. serializeField sends nested objects and String-keyed maps to child objects, and
 * sends everything else through serializeValue into a DevsonValue, which recurses into arrays,
 * iterables, maps and plain objects. Without useCustomNames only FieldBinding members are written;
 * with it, public non-constant fields and getters are written.
 */
package blob.devson;

import blob.annotations2.FieldBinding;
import blob.annotations2.Hook;
import blob.layer.Log2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class DevsonSerializer {
	/**
	 * Writes one member of o under its property name. Null values produce no key at all, and
	 * members marked loadOnly are never written.
	 */
	public static void serializeField(DevsonObject obj, Object o, MemberAccessor f, boolean useCustomNames) throws IllegalAccessException, InvocationTargetException {
		FieldBinding fieldAnnotation = f.getAnnotation2();
		if (!useCustomNames && fieldAnnotation == null) return;
		if (fieldAnnotation != null && fieldAnnotation.loadOnly()) return;
	
		Object value = f.getValue(o);
		String fieldName = f.getPropertyName();
		if (value == null) return;

		// Container members merge their entries into the enclosing object
		if (f.getAnnotation() != null) {
			if(value instanceof DevsonObject) {
				DevsonObject ctx2 = (DevsonObject) value;
				obj.entries.putAll(ctx2.entries);
			} else {
				Log2.warn("Fields annotated with DevsonContainer must be of type DevsonObj");
			}
			return;
		}

		if (value instanceof DevsonObject) {
			DevsonObject va = (DevsonObject) value;
			obj.putObject(va, fieldName);
		} else if (value instanceof Map) {
			Class<?>[] types = f.getGenericTypes();
			int i = 0;
			DevsonObject nCtx = null;
			// Only maps whose first generic argument is String are written; any other map is
			// skipped with a warning.
			if (types.length == 0 || types[i] != String.class) {
				Log2.warn("Key of the map must be of type 'String'");
				return;
			}
			
			nCtx = serializeMap(value, useCustomNames);
			
			obj.putObject(nCtx, fieldName);
		} else {
			DevsonValue lValue = new DevsonValue();
			if (serializeValue(lValue, value, useCustomNames))
				obj.putValues(lValue, fieldName);
		}
	}

	/**
	 * Appends to sv and returns false only for null input or, in custom-name mode, a bare Object
	 * or Class instance; callers then drop the value. Nested calls share the same sv, so null
	 * elements of arrays and iterables vanish instead of becoming null entries.
	 */
	public static boolean serializeValue(DevsonValue sv, Object value, boolean useCustomNames) throws IllegalAccessException, InvocationTargetException {
		if (value == null)
			return false;
		
		Class<?> class1 = value.getClass();
		// Elements are flattened into sv and flag bit 2 marks a list: int[]{1, 2} gives addInt(1),
		// addInt(2) and flags |= 2, while {{1, 2}, {3}} flattens to 1, 2, 3.
		if (class1.isArray()) {
			int size = Array.getLength(value);
			for(int i = 0; i < size; i++) {
				serializeValue(sv, Array.get(value, i), useCustomNames);
			}
			sv.flags |= 2;
		} else if(value instanceof Boolean) {
			sv.addValue((Boolean) value);
		} else if(value instanceof Long) {
			sv.addValue((Long) value);
		} else if(value instanceof String) {
			sv.addValue((String) value);
		} else if(value instanceof Integer) {
			sv.addInt((Integer) value);
		} else if (value instanceof Byte) {
			sv.addValue((long) (Byte) value);
		} else if (value instanceof Float) {
			sv.addValue((Float) value);
		} else if(value instanceof DevsonObject) {
			sv.addValue((DevsonObject) value);
		} else if(value instanceof Enum) {
			sv.addValue(value.toString());
		} else if(value instanceof Map) {
			sv.addValue(serializeMap(value, useCustomNames));
		} else if(value instanceof Iterable) {
			Iterable val = (Iterable) value;
			for (Object object : val) {
				serializeValue(sv, object, useCustomNames);
			}
			sv.flags |= 2;
			return true;
		} else {
			// In binding mode the outer loop only checks whether any field in the hierarchy
			// carries FieldBinding. On the first hit, one child object receives every field,
			// serializeField drops the unannotated ones, and the loop breaks. With no annotated
			// field, sv stays unchanged but true is still returned. Hook methods do not run on
			// this path.
			if(!useCustomNames) {
				List<Field> fields = collectFields(new ArrayList<Field>(), class1);
				FieldAccessor fa = null;
				for(Field field : fields) {
					if (!field.isAnnotationPresent(FieldBinding.class)) continue;
					final DevsonObject nCtx = new DevsonObject();
					sv.addValue(nCtx);
					if (fa == null) fa = new FieldAccessor();
					for(Field f : fields) {
						fa.field = f;
						FieldBinding fieldAnnotation = f.getAnnotation(FieldBinding.class);
						fa.annotation = fieldAnnotation;
						serializeField(nCtx, value, fa, useCustomNames);
					}
					break;
				}
				return true;
			}
			if (class1 == Object.class || class1 == Class.class) return false; // plain Object and Class instances are not serialized
			final DevsonObject nCtx = new DevsonObject();
			sv.addValue(nCtx);
			serializeFields(nCtx, value, true);
			return true;
		}
		return true;
	}

	/**
	 * Entries whose value serializes to false, such as null, are left out. Keys are read as String
	 * without a check here; serializeField checks the declared key type before calling.
	 */
	public static DevsonObject serializeMap(Object value, boolean useCustomNames) throws IllegalAccessException, InvocationTargetException {
		Map<String, Object> m = (Map<String, Object>) value;
		DevsonValue lValue;
		DevsonObject nCtx2 = new DevsonObject();
		for(Map.Entry<String, Object> entry: m.entrySet()) {
			String k = entry.getKey();
			Object o = entry.getValue();
			lValue = new DevsonValue();
			if(serializeValue(lValue, o, useCustomNames))
				nCtx2.putValues(lValue, k);
		}
		return nCtx2;
	}

	/**
	 * Hook methods run first, with no arguments, so they can prepare state before any field is
	 * read. getMethods includes inherited public methods, so hooks declared on a superclass run
	 * too.
	 */
	public static void serializeFields(DevsonObject obj, Object o, boolean useCustomNames) throws IllegalAccessException, InvocationTargetException {
		Class<?> clazz = o.getClass();
		Method[] methods = clazz.getMethods();
		for(Method method: methods) {
			Hook antn = method.getAnnotation(Hook.class);
			if (antn != null) {
				method.invoke(o, (Object[]) null);
			}
		}
		List<Field> fields = collectFields(new ArrayList<Field>(), clazz);
		FieldAccessor fa = null;
		for(Field field : fields) {
			int modifiers = field.getModifiers();
			// Custom-name mode keeps public fields that are not static final. Binding mode passes
			// every field on and relies on serializeField to filter by annotation.
			if(useCustomNames && (!Modifier.isPublic(modifiers) || (Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)))) continue;
			if (fa == null) fa = new FieldAccessor();
			fa.field = field;
			FieldBinding fieldAnnotation = field.getAnnotation(FieldBinding.class);
			fa.annotation = fieldAnnotation;
			serializeField(obj, o, fa, useCustomNames);
		}
		if(useCustomNames) { // jackson style getters, honouring JsonIgnore
			MethodAccessor ma = null;
			for(Method method: methods) {
				if (ma == null) ma = new MethodAccessor();
				ma.setMethod(method);
				if (!ma.getter) continue;
				boolean ignore = false;
				// JsonIgnore is matched by class name, so the code needs no compile-time
				// dependency on Jackson.
				for(Annotation annotation : method.getAnnotations()) {
					String name = annotation.annotationType().getName();
					if ("com.fasterxml.jackson.annotation.JsonIgnore".equals(name)) {
						ignore = true;
						break;
					}
				}
				if (ignore) continue;
				serializeField(obj, o, ma, useCustomNames);
			}
		}
	}
	
	/**
	 * Appends the declared fields of clazz, then of each superclass, stopping before Object; for B
	 * extends A this gives B's fields followed by A's. Private and static fields are included and
	 * callers filter them.
	 */
	public static List<Field> collectFields(ArrayList<Field> list, Class<?> clazz) {
		list.addAll(Arrays.asList(clazz.getDeclaredFields()));
		Class<?> next = clazz.getSuperclass();
		if (next == null || next.isAssignableFrom(Object.class)) {
			return list;
		}
		return collectFields(list, next);
	}
	
	
	/**
	 * Serializes the fields of the given object into a new object.
	 * Reflection errors are printed and the partial result is returned.
	 */
	public static DevsonObject serialize(Object o, boolean useCustomNames) throws DevsonException {
		DevsonObject obj = new DevsonObject();
		try {
			serializeFields(obj, o, useCustomNames);
		} catch(IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
