/*
 * Mutable float triple in which applyRouting stores a band's gain, frequency and Q as z, y and x.
 */
package blob.parser3;

public final class Vec3 {
    public float x;
    public float y;
    public float z;
}
