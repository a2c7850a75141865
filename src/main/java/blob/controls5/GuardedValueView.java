package blob.controls5;

import blob.screen.ActivityNavigator;

public final class GuardedValueView extends BaseListView {
	public GuardedValueView(ActivityNavigator activity) {super(activity);}
	
	@Override
	public final void onChanged(Integer currentValue,Object oldValue) {
		if(valueSource==null)
			return;
		super.onChanged((Integer) valueSource.get(),oldValue);
	}
}
