/*
 * A band control whose content is a SoloButton with empty text; the one-argument constructor
 * passes an empty title.
 */
package blob.controls5;

import blob.strip5.SoloButton;
import blob.screen.ActivityNavigator;

public class BaseListView extends PeqBandControl<SoloButton>
{
	public BaseListView(ActivityNavigator a){this(a,"");	}

	public BaseListView(ActivityNavigator a,String title){super(a,title,new SoloButton(a,""));	}


}
