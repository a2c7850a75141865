/*
 * An integer picker whose bands are every integer from min to max inclusive, each labelled with
 * its decimal string. Its text always shows the bound slot's current value.
 */
package blob.controls5;

import blob.d5.Holder;
import blob.binding7.Slot;
import blob.screen.ActivityNavigator;

public final class IntRangeBox extends BaseListView
{
	public IntRangeBox(ActivityNavigator activity,String title,int min,int max){
		super(activity);
		label=title;
		// The array needs max >= min-1. For example, min 1 and max 3 give three holders with codes
		// 1, 2, 3 and labels "1", "2", "3".
		Holder[] items=new Holder[max-min+1];
		int i=0;
		while(min<=max) {
			items[i]=Holder.withCode(min,String.valueOf(min));
			min++;
			i++;
		}
		setBands(items);
	}

	@Override
	public final void bindValueSource(Slot<Integer> b) {
		valueSource=b;
		b.addListener(this);
		// The current value is pushed once at bind time, so the text is correct before any change
		// arrives.
		onValueChanged(b.get(),null);
	}

	@Override
	public final void bindBands(Slot<Integer> b,String[] names){
		bindValueSource(b);
	}

	@Override
	public final void onValueChanged(Integer i,Object n){
		content.setText(String.valueOf(i));
	}
}
