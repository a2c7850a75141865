package blob.devson;

import blob.annotations2.FieldBinding;

/**
 * Accessor between field or method.
 */
public interface MemberAccessor extends TypeUtil.Accessor {
	
	/** The property name.*/
	public String getPropertyName();
	/** Get the property annotation.*/
	public FieldBinding getAnnotation2();
	
}
