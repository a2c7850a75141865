/*
 * Names a field's property after its FieldBinding value, or after the field's own name when there
 * is no annotation or its value is empty.
 */
package blob.devson;

import blob.annotations2.FieldBinding;

/**
 * Field accessor.
 */
public final class FieldAccessor extends TypeUtil.FieldAccessor implements MemberAccessor {
	public FieldBinding annotation;

	/**
	 * Get the key annotation.
	 */
	@Override
	public final FieldBinding getAnnotation2() {
		return annotation;
	}

	@Override
	public final String getPropertyName() {
		final FieldBinding a = annotation;
		if(a == null)
			return field.getName();
		String val = a.value();
		if(val.equals(""))
			val = field.getName();
		return val;
	}
	
}
