/*
 * Comparable type whose compareTo returns 0, so any two instances compare equal.
 */
package blob.a3;

public final class UInt implements Comparable<UInt> {

    @Override
    public int compareTo(UInt o) {
        return 0;
    }
}
