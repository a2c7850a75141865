package blob.lifecycle2;

import androidx.lifecycle.Lifecycle;

/**
 * Defines an object that has an Android Lifecycle.
 */
public interface LifecycleProvider {

    /**
     * Returns the Lifecycle of the provider.
     *
     * @return The lifecycle of the provider.
     */
     Lifecycle getLifecycle();
}
