package blob.lifecycle2;

import androidx.lifecycle.LifecycleRegistry;

/**
 * Interface marking a class as the owner of a {@link LifecycleRegistry}.
 */
@Deprecated
public interface LegacyLifecycleOwner extends LifecycleProvider {

     /**
      * Narrows the return type, so implementers must hand out a LifecycleRegistry.
      */
     LifecycleRegistry getLifecycle();
}
