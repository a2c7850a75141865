package androidx.lifecycle;

import blob.lifecycle2.ClearableViewModel;
import blob.viewmodel.DefaultRegistry;

/**
 * Stand-in for androidx.lifecycle's ViewModelProvider under its shrunk name {@code n} (Google's
 * library is not served here): only its Factory, {@code n.b}, is named by the project.
 */
public final class n {
    /** Creates view models, by class alone ({@code a}) or with creation extras ({@code b}). */
    public interface b {
        ClearableViewModel a(Class modelClass);

        ClearableViewModel b(Class modelClass, DefaultRegistry extras);
    }
}
