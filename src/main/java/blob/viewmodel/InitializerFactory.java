/*
 * A view-model factory that supports only creation with extras. That create call scans the stored
 * initializers for one whose class equals the requested class. On a match it returns a new
 * ViewModelMap; otherwise it reports through ParamFactory.fail.
 */
package blob.viewmodel;

import androidx.lifecycle.ViewModelProvider;

import blob.channel.ParamFactory;
import blob.lifecycle2.ClearableViewModel;
import blob.lifecycle2.ViewModelMap;

public final class InitializerFactory implements ViewModelProvider.Factory {
    public final ViewModelInitializer<?>[] initializers;

    public InitializerFactory(ViewModelInitializer<?>... initializers) {
        this.initializers = initializers;
    }

    @Override
    public final ClearableViewModel create(Class modelClass) {
        // The class-only create always throws, so callers must use create with creation extras.
        throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
    }

    @Override
    public final ClearableViewModel create(Class modelClass, DefaultRegistry extras) {
        ViewModelMap owner = null;
        // The loop does not stop at the first match; each match builds a new ViewModelMap, and
        // only the last is returned. The result is always a ViewModelMap, whatever class was
        // requested.
        for (ViewModelInitializer<?> initializer : initializers)
            if (initializer.modelClass.equals(modelClass))
                owner = new ViewModelMap();
        if (owner != null)
            return owner;
        ParamFactory.fail("No initializer set for given class " + modelClass.getName());
        // This line is reached only if ParamFactory.fail returns instead of throwing.
        return null;
    }
}
