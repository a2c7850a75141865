/*
 * Method annotation retained at run time, so reflection can find it; it carries no elements.
 */
package blob.marker2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value=RetentionPolicy.RUNTIME)
@Target(value={ElementType.METHOD})
public @interface RuntimeMethodMarker {
}
