package blob.propertytree;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks fields and methods whose values are collected by {@link PropertyWalker}.
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.FIELD, ElementType.METHOD } )
public @interface ExportedProperty {
	/** Value type */
	int type() default 0;
	
	/** Key segment appended to the parent path */
	String chKey() default "";
	
	/** Order to place value in a sorted list */
	int order() default 100000;
}
