/*
 * Concrete view model with no additions of its own, holding only the storage it inherits from
 * ClearableViewModel.
 */
package blob.lifecycle2;

public final class AppViewModel extends ClearableViewModel {

}
