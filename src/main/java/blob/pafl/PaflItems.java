package blob.pafl;

import blob.avantis2.BaseConsole;
import blob.model.DataModelNode;
import blob.zr.ItemList;
import blob.binding7.Slot;
import blob.settings7.NamedList;
import blob.settings7.Option;

import java.util.ArrayList;

public final class PaflItems extends DataModelNode implements ItemList {
    public final BaseConsole<?> host;

    public PaflItems(BaseConsole<?> host) {
        this.host = host;
    }

    @Override
    public final ArrayList getItems() {
        ArrayList pafls = new ArrayList();
        // Toggles are fetched by index, so the PAFL bus count must not exceed the number of toggles
        // built in PaflToggles.
        for (int i = 0; i < host.model.master.count; i++) {
            // Labels are one-based, so index 0 shows as "PAFL 1".
            NamedList chan = new NamedList("PAFL " + (i + 1));
            Slot cue = (Slot) host.paflState.toggles.get(i);
            Option item = new Option("Additive", cue);
            item.hint = "additivePafl.help";
            chan.add(item);
            pafls.add(chan);
        }
        return pafls;
    }
}
