package blob.tags;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The field number under which an encoded field is written.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TagAnnotation {
    int tag();
}
