/*
 * Consumer that casts each item to DevsonObject, so any other type throws, and calls
 * Storage.retainKeys with name and label.
 */
package blob.items2;

import blob.devson.DevsonObject;
import blob.storage2.Storage;
import blob.util2.Action;

public final class LabelInitializer implements Action.Consumer2
{
	@Override
	public final void accept( Object item )
	{
		DevsonObject control = (DevsonObject)item;
		Storage.retainKeys( control, "name", "label" );
	}
}
