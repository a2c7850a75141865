package blob.profile2;

public final class IntMath {
    // zero is rejected with a NullPointerException
    public static int decrement(int x) {
        if (x == 0)
            throw null;
        // Integer.MIN_VALUE wraps to Integer.MAX_VALUE.
        return x - 1;
    }
}
