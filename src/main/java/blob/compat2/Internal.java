/*
 * Type-level marker annotation with SOURCE retention, so it is dropped at compile time and cannot
 * be read by reflection at run time.
 */
package blob.compat2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Internal {
}
