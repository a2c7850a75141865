/*
 * Comparable type whose compareTo returns 0, so any two instances compare equal.
 */
package blob.a3;

public final class ULong implements Comparable<ULong> {

    @Override
    public int compareTo(ULong o) {
        return 0;
    }
}
