/*
 * Records the view-model class that InitializerFactory compares with equals when deciding whether
 * to create a model.
 */
package blob.viewmodel;

import blob.lifecycle2.ClearableViewModel;

public final class ViewModelInitializer<T extends ClearableViewModel> {
    public final Class<T> modelClass;

    public ViewModelInitializer(Class modelClass) {
        this.modelClass = modelClass;
    }
}
