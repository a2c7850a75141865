/*
 * Type annotation retained at run time. Because of @Inherited, a reflective lookup on a subclass
 * also finds it when only a superclass carries it.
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
public @interface InheritedMarker {
}
