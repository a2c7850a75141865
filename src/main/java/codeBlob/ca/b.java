package codeBlob.ca;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a web backend DTO as a serialised property, with the same members as
 * blob.annotations2.FieldBinding.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface b {

    String value() default "";

    boolean required() default false;

    boolean loadOnly() default false;

}
