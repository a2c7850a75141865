package blob.sort;

import blob.util2.Supplier;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

/**
 * Object pools by class: each class put here gets a pool whose new objects come from its factory.
 * obtain takes an object from its class's pool; free hands one back to the pool of its class,
 * which resets it when it is Poolable.
 */
public final class ClassMap {
    public final ObjectMap<Class, Pool> pools = new ObjectMap<>();

    public void put(Class type, final Supplier factory) {
        pools.put(type, new Pool() {
            @Override
            protected Object newObject() {
                return factory.get();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T> T obtain(Class<T> type) {
        return (T) pools.get(type).obtain();
    }

    public void free(Object object) {
        pools.get(object.getClass()).free(object);
    }
}
