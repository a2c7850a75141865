package blob.lifecycle2;

/**
 * Interface marking that the implementing class is able to provide a valid
 * {@link ViewModelStore} to its callers.
 */
public interface ViewModelStoreOwner {

	/**
	 * Returns owned {@link ViewModelStore}
	 *
	 * @return a {@code ViewModelStore}
	 */
	 ViewModelStore getViewModelStore();
}
