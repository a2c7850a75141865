/*
 * Marker annotation with source retention, which the compiler drops.
 */
package blob.uihints;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UiFlag {
}
