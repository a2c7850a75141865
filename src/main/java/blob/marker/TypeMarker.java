package blob.marker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker annotation for types. It has no members and does not change the behavior
 * of the marked type.
 */
@Retention(RetentionPolicy.CLASS) // Keeps the annotation in .class files, but invisible to runtime reflection
@Target(ElementType.TYPE) // Can only be applied to types
public @interface TypeMarker {
}
