/*
 * Holds a receiver, an owning Java class, a name and a signature for a reference, leaving
 * subclasses to compute its reflected form and turning the owner into a ClassHolder on request.
 */
package blob.runtime;

import java.io.Serializable;

/*
 * Base for references that keep a receiver, an owner class, a name and a signature,
 * and can compute their reflected form.
 *
 * @see ClassFactory
 */
public abstract class ClassBase implements blob.result2.Result, Serializable {

    public final Object receiver;
    public final Class jClass;
    public final boolean isTopLevel;
    public final String name;
    public final String signature;
    /**
     * Transient, so it is dropped on serialization and comes back null after deserialization.
     */
    public transient blob.result2.Result reflected;

    public ClassBase(
            Object receiver, Class jClass, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.jClass = jClass;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    public abstract blob.result2.Result computeReflected();

    public final ClassHolder toKotlinClass() {
        Class<?> jClass = this.jClass;
        // With no owning class there is nothing to wrap, so null is returned.
        if (jClass == null) {
            return null;
        }
        // Top-level owners get a plain wrapper around the Class; others are handed to
        // ClassFactory.create.
        if (isTopLevel) {
            return new PlainClassRef(jClass);
        }
        else {
            return ClassFactory.create(jClass);
        }
    }

    /**
     * One shared instance serves wherever a receiver object is needed but none exists.
     */
    public static final class NoReceiver implements Serializable {
        public static final NoReceiver INSTANCE = new NoReceiver();
    }

}
