/*
 * Interface for a named handle that exposes its HandleInfo, a string matcher and a redeclared
 * toString.
 */
package blob.mixapi;

public interface MixApiHandle {

    HandleInfo getHandle();

    String getName();

    boolean matches(String str);

    @Override
    String toString();
}
