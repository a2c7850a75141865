package androidx.lifecycle;

import blob.lifecycle2.ClearableViewModel;
import blob.viewmodel.DefaultRegistry;

/**
 * Stand-in for androidx.lifecycle.ViewModelProvider (Google's library is not served here): only
 * its Factory is named by the project.
 */
public final class ViewModelProvider {
    /** Creates view models, by class alone or with creation extras. */
    public interface Factory {
        ClearableViewModel create(Class modelClass);

        ClearableViewModel create(Class modelClass, DefaultRegistry extras);
    }
}
