/*
 * Supplies actions by adding three App actions (go back, open layout, open view) to those of a
 * delegate action source. buildActions merges the two sets and sorts them. createAction, and
 * getAction through it, resolves a key locally first and passes any other key to the delegate.
 */
package blob.pending;

import java.util.Collections;

import blob.items.ActionSource;
import blob.items.ItemList;
import blob.items.NamedItem;
import blob.items.ThemeSupport;
import blob.notify.AppComponents;
import blob.devson.DevsonObject;
import blob.navigation.BackAction;
import blob.navigation.OpenLayoutAction;
import blob.navigation.OpenViewAction;
import blob.param3.AbstractParameter;

/**
 * Creates actions that call Layout functions.
 */
public class ActionFactory implements ActionSource {

    public Object context;
    public Object delegate;

    public ActionFactory(AppComponents context) {
        this.context = context;
        // The delegate comes from the mixer of the same components object. Every later
        // buildActions or createAction call casts it to ActionSource.
        this.delegate = context.getMixer().createChannelView(context);
    }

    @Override
    public AbstractParameter getAction(DevsonObject pluginParams) {
        // A missing "key" falls back to "", which matches no local case and so is resolved by the
        // delegate.
        return createAction(pluginParams.getString("key", ""));
    }

    @Override
    public ItemList buildActions() {
        ItemList items = ((ActionSource) delegate).buildActions();

        NamedItem item;
        item = new NamedItem("Go Back", "App", "back");
        item.useCount = 3;
        // Each appendItem call receives the previous item and returns the next one.
        item = ThemeSupport.appendItem(items, item, "Open layout", "App", "openLayout");
        item.useCount = 3;
        item = ThemeSupport.appendItem(items, item, "Open view", "App", "openView");
        item.useCount = 3;
        // The item returned by the last appendItem call is added directly, since no further
        // appendItem call follows it.
        items.add(item);

        // Sorting by the items' natural order mixes the three App items in with the delegate's
        // items.
        Collections.sort(items);
        return items;
    }

    @Override
    public AbstractParameter createAction(String key) {
        // With the two-argument or no-argument constructors, context must still hold an
        // AppComponents or this cast fails.
        AppComponents context = (AppComponents) this.context;
        switch (key) {
            case "back":
                return new BackAction("back", context);
            case "openLayout":
                return new OpenLayoutAction("openLayout", context);
            case "openView":
                return new OpenViewAction(context);
        }
        return ((ActionSource) delegate).createAction(key);
    }

    public ActionFactory(Object context, Object delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    public ActionFactory() {}
}
