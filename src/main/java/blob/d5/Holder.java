/*
 * Wraps a value with an optional integer code, using Integer.MIN_VALUE to mean no code, which is
 * what hasCode checks. toString delegates to the value, so a null value throws
 * NullPointerException.
 */
package blob.d5;

public class Holder<T> {
    public int code = Integer.MIN_VALUE;
    public T value;

    public static Holder withCode(int i, Object obj) {
        Holder holder = new Holder();
        holder.value = obj;
        holder.code = i;
        return holder;
    }

    public T getValue() {
        return this.value;
    }

    public final boolean hasCode() {
        return this.code != Integer.MIN_VALUE;
    }

    @Override
    public final String toString() {
        return getValue().toString();
    }

    public static <T> Holder<T> of(T t) {
        Holder<T> holder = new Holder<>();
        ((Holder) holder).value = t;
        return holder;
    }
}
