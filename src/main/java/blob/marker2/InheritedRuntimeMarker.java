/*
 * Runtime-retained type annotation that, through @Inherited, reflective lookups also report on
 * subclasses of an annotated class.
 */
package blob.marker2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(value=RetentionPolicy.RUNTIME)
@Target(value={ElementType.TYPE})
public @interface InheritedRuntimeMarker {
}
