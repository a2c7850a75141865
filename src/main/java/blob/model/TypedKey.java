package blob.model;

/**
 * Represents a typed key for data model binding with a specific name and type.
 *
 * @param <T> the type of value associated with the key
 */
public final class TypedKey<T>
{
    public final String name;
    public final Class<T> type;

    @SuppressWarnings("unchecked")
    public TypedKey(@SuppressWarnings("rawtypes") final Class type, final String t) {

        this.name = t;
        this.type = type;
    }

    public static TypedKey<Boolean> booleanKey(final String id)
    {
        return new TypedKey<>(Boolean.class, id);
    }

    public static TypedKey<Float> floatKey(final String id)
    {
        return new TypedKey<>(Float.class, id);
    }

    public static TypedKey<Integer> intKey(final String id)
    {
        return new TypedKey<>(Integer.class, id);
    }

    @Override
    public final String toString()
    {
        // The name alone is the string form, so two keys of different types print the same.
        return this.name;
    }
}
