/*
 * Names the key under which SingletonRegistry stores a type's instance; it is kept at runtime for
 * getAnnotation and inherited by subclasses.
 */
package blob.singleton;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.TYPE } )
public @interface Singleton
{
	String value();
}
