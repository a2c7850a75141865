/*
 * Fills a Java object from a DevsonObject by reflection. populate walks the fields from
 * DevsonSerializer.collectFields and, when its flag is true, also every public set method, sending
 * each one through setField. setField looks up the property, and convertValue turns the
 * DevsonValue into the member's type, recursing through convert and populate for nested objects,
 * arrays, lists and string-keyed maps. With the flag false only fields carrying FieldBinding are
 * filled; with it true, public fields and setters are filled whether they are annotated or not.
 */
package blob.devson;

import blob.annotations2.FieldBinding;
import blob.layer.Log2;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Populate a object field from devson properties.
 */
public final class Populator {
	
	/** Populate a objects fields. */
	public static void populate(final DevsonObject object, final Object settings, final boolean excludeNonAnnotated) throws DevsonException {
		final Class<?> clazz = settings.getClass();
		// One accessor is reused for every field, with its field and annotation overwritten on
		// each pass, so setField must not keep a reference to it.
		final FieldAccessor accessor = new FieldAccessor();
		for (final Field field : DevsonSerializer.collectFields(new ArrayList<>(), clazz)) {
			if(excludeNonAnnotated) {
				if(Modifier.isPublic(field.getModifiers()) == false)
					continue;
			}
			final FieldBinding ann = field.getAnnotation(FieldBinding.class);
			accessor.field = field;
			accessor.annotation = ann;
			try {
				setField(object, settings, accessor, excludeNonAnnotated);
			} catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
				throw new DevsonException(e);
			}
		}
		if(excludeNonAnnotated) {
			final MethodAccessor method = new MethodAccessor();
			for (final Method m : clazz.getMethods()) {
				method.setMethod(m);
				if(method.setter) {
					try {
						setField(object, settings, method, true);
					} catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
						throw new DevsonException(e);
					}
				}
			}
		}
	}
	
	public static Object convert(Object value, final Class<?> clazz, final Object in, final boolean discardNonAnnotated) throws DevsonException, IllegalAccessException, InstantiationException, InvocationTargetException {
		if(in instanceof DevsonObject) {
			if(clazz == DevsonObject.class)
				return in;
			// An existing value is filled in place. A new one is built with the first public
			// zero-argument constructor found, and an Object target yields null because no
			// concrete type is known.
			if(value == null) {// Only create instaces we directly need.
				if(clazz == Object.class) // Default
					return null;
				for (final Constructor<?> c : clazz.getConstructors()) {
					if(c.getParameterTypes().length == 0) {
						value = c.newInstance();
						break;
					}
				}
				if(value == null)
					throw new InstantiationException("No 0 parameter constructor available for type "+clazz);
			}
			populate((DevsonObject) in, value, discardNonAnnotated);
			return value;
		}
		return TypeUtil.convertValue(in, clazz);
	}
	
	/** Convert value.*/
	public static Object convertValue(final DevsonValue value, Object onValue, final Class<?> clazz, final MemberAccessor field, final boolean excludeNonAnnotated) throws DevsonException, IllegalAccessException, InstantiationException, InvocationTargetException {
		final ArrayList<Object> array = value.values;
		final int size = array.size();
		// Read as (not multiple and empty) or (flags equal 1). An empty value with bit 2 set still
		// goes on and, for an array target, yields a zero-length array.
		if(!value.isMultiple() && size == 0 || value.flags == 1)
			return null;
		if(clazz.isArray()) {
			final Class<?> elementType = clazz.getComponentType();
			final Object es = Array.newInstance(elementType, size);
			for (int i = 0 ; i < size ; i++) {
				Object in = array.get(i);
				if(in instanceof DevsonObject) {
					// Array elements that are groups are built with the element type's no-argument
					// constructor and then populated. Other elements are converted only for
					// primitive or enum element types and are stored as they are otherwise.
					final Object o = elementType.newInstance();
					populate((DevsonObject) in, o, excludeNonAnnotated);
					Array.set(es, i, o);
				}
				else {
					if(elementType.isPrimitive() || elementType.isEnum()) // Try to use enum or primitive
						in = TypeUtil.convertValue(in, elementType);
					Array.set(es, i, in);
				}
			}
			return es;
		}
		if(List.class.isAssignableFrom(clazz)) {
			if(field == null) {
				Log2.warn("Nested generics are not allowed");
				return null;
			}
			final List<Object> list;
			// The member's current list is cleared and refilled, so the same instance is kept and
			// setField can skip the assignment.
			if(onValue == null)
				list = new ArrayList<>();
			else {
				list = (List<Object>) onValue;
				list.clear();
			}
			// The element type comes from the accessor's first generic argument, and each element
			// goes through convert, so groups become new instances of that type.
			final Class<?>[] generics = field.getGenericTypes();
			if(generics.length == 0) {
				Log2.warn("Could not determin type of list");
				return null;
			}
			final Class<?> lType = generics[0];
			for (int i = 0 ; i < size ; i++) {
				final Object arrValue = array.get(i);
				list.add(convert(null, lType, arrValue, excludeNonAnnotated));
			}
			return list;
		}
		if(Map.class.isAssignableFrom(clazz)) {
			if(field == null) {
				Log2.warn("Nested generics are not allowed");
				return null;
			}
			final Map<String, Object> map;
			if(onValue == null)
				map = new HashMap<>();
			else {
				map = (Map<String, Object>) onValue;
				map.clear();
			}
			final Class<?>[] generics = field.getGenericTypes();
			if(generics.length < 2) {
				Log2.warn("Could not determin type of map");
				return null;
			}
			if(generics[0] == String.class) {
				if(size == 0)
					return map;
				// Only the first element is read as a group. Each of its entries becomes a map
				// value converted with no accessor, so a list or map value logs a warning and maps
				// to null.
				final DevsonObject dev = (DevsonObject) array.get(0);
				final Map<String, DevsonValue> vmap = dev.getMap(); 
				for (final Map.Entry<String, DevsonValue> e : vmap.entrySet()) {
					final Object v = convertValue(e.getValue(), null, generics[1], null, excludeNonAnnotated);
					map.put(e.getKey(), v);
				}
				return map;
			}
			Log2.warn("Key of map must be string");
			return null;
		}
		if(size != 0) {
			if(DevsonObject.class.isAssignableFrom(clazz)) {
				final DevsonObject object = (DevsonObject) array.get(0);
				return object;
			}
			return convert(onValue, clazz, array.get(0), excludeNonAnnotated);
		}
		return null;
	}
	
	/** Set the field to the value of the property.*/
	public static void setField(final DevsonObject object, final Object settings, final MemberAccessor accessor, final boolean discardNonAnnotated) throws DevsonException, IllegalAccessException, InstantiationException, InvocationTargetException {
		final FieldBinding ann = accessor.getAnnotation2();
		// Returns early only when the flag is false and there is no FieldBinding. MethodAccessor
		// never has one, so methods are handled only when the flag is true.
		if(discardNonAnnotated == false && ann == null)
			return;
		final String propertyName = accessor.getPropertyName();
		// When getAnnotation reports an annotation, the whole group is handed to set instead of a
		// single property.
		if(accessor.getAnnotation() != null) {
			accessor.set(settings, object);
			return;
		}
		final DevsonValue value = object.getValues(propertyName);
		if(value == null) {// Property not found
			// Only a FieldBinding with required set turns a missing key into an error; otherwise
			// the member keeps its current value.
			if(ann != null && ann.required()) {
				throw new DevsonException("Required value "+propertyName+" not found");
			}
			return;
		}
		// The current value is passed on so that lists, maps and nested objects are refilled in
		// place.
		final Object onValue = accessor.getValue(settings);
		final Class<?> clazz = accessor.getType();
		try {
			final Object converOurValues = convertValue(value, onValue, clazz, accessor, discardNonAnnotated);
			if(clazz.isPrimitive() && converOurValues == null) // Primitives cannot take null
				return;
			// A result that is the same reference means the member was updated in place, so the
			// set call is skipped.
			if(onValue != converOurValues)
				accessor.set(settings, converOurValues);
		} catch (final IllegalArgumentException ex) {
			// Type mismatches raised by set or by Array.set inside convertValue arrive as
			// IllegalArgumentException and are reported with the property and member names.
			throw new DevsonException("Could not assign value '"+propertyName+"' to field '" + accessor.getName() + "': " + ex.getMessage());
		}
	}
}
