/*
 * Extends the base action factory with three console USB entries and maps action codes to objects.
 * buildActions appends the entries to the superclass list. createAction builds a menu for "scn"
 * and mode objects for the two recorder codes, passing them the cache cast to AppComponents. Every
 * other code, including "usbply", goes to the superclass.
 */
package blob.driver;

import blob.items.ActionFactory;
import blob.items.ItemList;
import blob.items.NamedItem;
import blob.showaction.ShowActionMenu;
import blob.playermode.ModeHigh;
import blob.playermode.ModeLow;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;

public final class ConsoleDriver extends ActionFactory {
@Override
public final ItemList buildActions() {
final ItemList items;
(items= super.buildActions()).add(new NamedItem("USB St Player", "Console", "usbply"));
items.add(new NamedItem("USB St Recorder", "Console", "usbplyRec"));
items.add(new NamedItem("USB Mt Recorder", "Console", "usbMt"));
return items;
}
@Override
public final AbstractParameter createAction(final String code) {
final AppComponents cache;
cache=(AppComponents) this.cache;
switch(code){

	case "scn":return new ShowActionMenu(cache);
	case "usbplyRec":return new ModeLow(code, cache);
	case "usbMt":return new ModeHigh(code, cache);
}
return super.createAction(code);
}

public ConsoleDriver(Object cache){
	super(cache);
}
}
