package blob.converter;

public abstract class Converter<I, O> {
}
