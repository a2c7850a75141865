/*
 * Wraps a reflected method as a property accessor. setMethod flags names that start with get or
 * set and derives the property by lowering the fourth letter, so setFooBar gives fooBar. getType
 * reads the setter's first parameter or the getter's return type, and getValue invokes only
 * getters without parameters. It never carries a FieldBinding.
 */
package blob.devson;

import blob.annotations2.FieldBinding;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

/**
 * Method accessor.
 */
public final class MethodAccessor extends TypeUtil.MethodAccessor implements MemberAccessor {
	public String propertyName;
	public boolean setter;
	public boolean getter;
	
	/**
	 * Get the key annotation.
	 */
	@Override
	public final FieldBinding getAnnotation2() {
		return null;
	}

	@Override
	public final String getPropertyName() {
		return this.propertyName;
	}

	@Override
	public final Class<?> getType() {
		if(setter) {
			final Parameter[] parameters = method.getParameters();
			if(parameters.length == 0)
				return null;
			return parameters[0].getType();
		}
		return method.getReturnType();
	}

	@Override
	public final Object getValue(java.lang.Object object) throws IllegalAccessException {
		final Method m = method;
		if(!getter || m.getParameterTypes().length > 0)
			return null;
		m.setAccessible(true);
		try {
			return m.invoke(object);
		} catch (InvocationTargetException e) {
			throw new IllegalAccessException(e.getMessage());
		}
	}
	
	public final void setMethod(final java.lang.reflect.Method method) {
		this.method = method;
		final String name = method.getName();
		getter = name.startsWith("get");
		setter = name.startsWith("set");
		if((getter == false && setter == false) || name.length() < 3+1)
			return;
		// Only reached for names of at least four characters, so charAt(3) exists.
		propertyName = Character.toLowerCase(name.charAt(3)) + name.substring(3+1);
	}
}
