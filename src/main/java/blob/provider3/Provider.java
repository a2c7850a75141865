/*
 * provide receives a Factory, whose create() supplies the value of type T.
 */
package blob.provider3;

public interface Provider {
    <T> T provide(Factory<T> factory);

    public interface Factory<T >{
        T create();
    }
}
