/*
 * Base for one library entry: it holds its index and a name pref at the path plus "/name", routes
 * the name to the sink under routeId, and updates it from indexed value 2.
 */
package blob.library;

import blob.dispatch2.Sink;
import blob.config.ConfigStore;
import blob.config.Listener;
import blob.mixsession.MixerBase;
import blob.binding7.Slot;

public class LibraryItem implements Listener
{
    public final int index;
    public final Slot<String> name;

    @Override
    public void onIndexedValue(int key, String value)
    {
        switch (key)
        {
            case 2:
                this.name.set(value, null);
                break;

            default:
                break;
        }
    }

    public LibraryItem(int i, String s, MixerBase<?> console, Sink sink, int routeId)
    {
        this.index = i;
        // The name pref defaults to the empty string until the console reports one.
        this.name = console.dataSource.stringPref(s.concat("/name"), "");
        sink.route(routeId, name);
        // Only with routeId 1 is a ConfigStore over this path, with this item as listener, put
        // into the sink.
        if (routeId == 1)
        {
            ConfigStore configStore = new ConfigStore(s, this);
            sink.put(configStore);
        }
    }
}
