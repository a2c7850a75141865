/*
 * Holds two untyped slots whose contents depend on the constructor. DcaEditor keeps a LevelTracker
 * in factory and a BooleanMajority in items. With the Supplier constructor, items is a widget list
 * that ensureCapacity fills from the factory and hideExtra trims visually. Callers must know which
 * form they hold, because these accessors cast.
 */
package blob.dca;

import blob.util2.Supplier;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

import java.util.ArrayList;

public final class DcaStore {
    public Object items;
    public Object factory;

    public DcaStore(ActivityNavigator nav) {
        final var app = nav.app;
        this.factory = app.context;
        this.items = app.config;
    }

    // grows the list to at least m widgets taken from the factory
    public ArrayList ensureCapacity(int m) {
        final var list = (ArrayList<Widget>) this.items;
        if (m > list.size()) {
            int missing = m - list.size();
            for (int i = 0; i < missing; ++i) {
                final var widget = (Widget) ((Supplier) this.factory).get();
                list.add(widget);
            }
        }
        return list;
    }

    /**
     * Hides widgets beyond the first m without removing them. With 5 widgets and m=3, positions 3
     * and 4 are hidden.
     */
    public ArrayList hideExtra(int m) {
        final var list = (ArrayList<Widget>) ensureCapacity(m);

        int extra = list.size() - m;
        for (int i = 0; i < extra; ++i) {
            list.get(m + i).setVisible(false);
        }

        return list;
    }

    public DcaStore(Supplier factory) {
        super();

        this.items = new ArrayList<>();
        this.factory = factory;
    }

    public DcaStore() {
        super();
    }
}
