/*
 * A list view that ignores the value passed to onValueChanged, rereads the bound valueSource
 * instead, and does nothing while unbound.
 */
package blob.controls5;

import blob.screen.ActivityNavigator;

public final class GuardedValueView extends BaseListView {
	public GuardedValueView(ActivityNavigator activity) {super(activity);}
	
	@Override
	public final void onValueChanged(Integer currentValue,Object oldValue) {
		if(valueSource==null)
			return;
		super.onValueChanged(valueSource.get(),oldValue);
	}
}
