/*
 * Marker annotation with no members, kept at run time so reflection can find it on methods and
 * parameters.
 */
package blob.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.PARAMETER})
public @interface RuntimeMethodOrParamTag {
}
