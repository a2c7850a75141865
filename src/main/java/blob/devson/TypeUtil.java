/*
 * Maps reflected generic types to raw classes and coerces parsed scalar values to a member's
 * declared type. It also wraps fields and methods behind the Accessor interface for reading,
 * writing and type lookup. convertValue covers the Float, Long and Boolean values that parseValue
 * produces, plus enums by name. Setting a member and reading a field first call
 * setAccessible(true), so private members can be used.
 */
package blob.devson;

import blob.annotations2.Bindable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class TypeUtil {
	/**
	 * Returns the raw class of each type argument, so Map<String, List<Integer>> gives [String,
	 * List]; a class type variable gives the class declaring it and a wildcard leaves null. A
	 * Class is resolved through its generic superclass, so Foo extends HashMap<String, Integer>
	 * gives [String, Integer], while a class extending Object directly gives [Object].
	 */
	public static Class<?>[] rawClasses(Type type) {
		if (type instanceof ParameterizedType) {
			ParameterizedType p = (ParameterizedType) type;
			Type[] args = p.getActualTypeArguments();
			
			Class[] rawArgs = new Class[args.length];
			for (int i = 0; i < rawArgs.length; i++) {
				Type arg = args[i];
				if (arg instanceof Class) {
					rawArgs[i] = (Class<?>) arg;
				} else if (arg instanceof ParameterizedType) {
					rawArgs[i] = (Class<?>) ((ParameterizedType) arg).getRawType();
				} else if (arg instanceof TypeVariable) {
					rawArgs[i] = (Class<?>) ((TypeVariable)arg).getGenericDeclaration();
				}
			}
			return rawArgs;
		} else if (type instanceof Class) {
			Class<?> c = (Class<?>) type;
			Type sup = c.getGenericSuperclass();
			if (sup != null) {
				return rawClasses(sup);
			}
			return new Class<?>[] { c };
		}
	
		// Other Type kinds, such as generic array types, give an empty array.
		return new Class[0];
	}
	
	/**
	 * Enums are looked up by name through Enum.valueOf, which throws for unknown names. Numbers
	 * narrow by Java casts, truncating and wrapping: 2.9f to int gives 2, and 300L to byte gives
	 * 44. Anything unmatched falls through to type.cast, which throws ClassCastException for a
	 * wrong type, including any primitive target not listed here.
	 */
	public static Object convertValue(Object value, Class<?> type) {
		if (type.isEnum()) {
			if (value == null) return null;
			return Enum.valueOf((Class) type, value.toString());
		}
		if (value instanceof Float) {
			// Float => something
			if (type == Float.class || type == float.class) {
				return value;
			} else if (type == Integer.class || type == int.class) {
				return (int) ((float) (Float) value);
			} else if (type == Long.class || type == long.class) {
				return (long) ((float) (Float) value);
			} else if (type == Byte.class || type == byte.class) {
				return (byte) ((float) (Float) value);
			}
		} else if (value instanceof Long) {
			if (type == Long.class || type == long.class) {
				return value;
			} else if (type == Integer.class || type == int.class) {
				return (int) ((long) (Long) value);
			} else if (type == Float.class || type == float.class) {
				return (float) ((long) (Long) value);
			} else if (type == Byte.class || type == byte.class) {
				return (byte) ((long) (Long) value);
			} else if (type == String.class) { // coerce number to string
				return String.valueOf((long) (Long) value);
			}
		} else if (value instanceof Boolean) {
			if (type == Boolean.class || type == boolean.class) {
				return value;
			}
		} else if (value == null) {
			return null;
		}
		return type.cast(value);
	}
	
	// Member backed by a method; values are set by invoking it
	public abstract static class MethodAccessor implements Accessor {
		public Method method;

		@Override
		public final Class<?>[] getGenericTypes() {
			Type[] params = this.method.getGenericParameterTypes();
			// A one-parameter method counts as a setter and reports its parameter type's
			// arguments; any other method reports its return type's.
			return TypeUtil.rawClasses(params.length == 1 ? params[0] : this.method.getGenericReturnType());
		}

		@Override
		public final void set(Object obj, Object value) throws IllegalAccessException {
			method.setAccessible(true);
			try {
				method.invoke(obj, value);
			} catch (InvocationTargetException ex) {
				// Only the message of the invoked method's exception is kept.
				throw new IllegalAccessException(ex.getMessage());
			}
		}

		@Override
		public final String getName() {
			return method.getName();
		}

		@Override
		public final Annotation getAnnotation() {
			return method.getAnnotation(Bindable.class);
		}
	}

	public static class FieldAccessor implements Accessor {
		public Field field;

		@Override public final Class<?> getType() {
			return field.getType();
		}

		@Override
		public final Class<?>[] getGenericTypes() {
			return TypeUtil.rawClasses(this.field.getGenericType());
		}

		@Override
		public final void set(Object obj, Object value) throws IllegalAccessException {
			field.setAccessible(true);
			int modifiers = this.field.getModifiers();
			// setAccessible runs before this check, and a final field raises IllegalAccessError,
			// an Error rather than the declared IllegalAccessException.
			if (Modifier.isFinal(modifiers)) {
				throw new IllegalAccessError("Field is final");
			}
			this.field.set(obj, value);
		}

		@Override
		public final Object getValue(Object obj) throws IllegalAccessException {
			this.field.setAccessible(true);
			return this.field.get(obj);
		}

		@Override
		public final String getName() {
			return field.getName();
		}

		@Override
		public final Annotation getAnnotation() {
			// Returns the Bindable annotation, or null when the field has none.
			return field.getAnnotation(Bindable.class);
		}
	}
	
	/**
	 * Common view of a field or method member, used for reflective reads, writes and generic type
	 * lookup.
	 */
	public interface Accessor {
		Class<?>[] getGenericTypes();

		void set(Object obj, Object value)  throws IllegalAccessException;

		Object getValue(Object obj) throws IllegalAccessException;

		String getName();

		Class<?> getType();

		Annotation getAnnotation();
	}
}
