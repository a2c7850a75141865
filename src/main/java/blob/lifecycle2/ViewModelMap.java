/*
 * View model that adds an insertion-ordered map of values to the storage it inherits.
 */
package blob.lifecycle2;

import java.util.LinkedHashMap;

public final class ViewModelMap extends ClearableViewModel {
	public final LinkedHashMap values = new LinkedHashMap();
}
