package blob.convert;

/**
 * Turns a raw value, as it comes from a mixer or a settings file, into the type that a value
 * holder keeps.
 */
public interface Converter<I, O> {
    O convert(I input);
}
