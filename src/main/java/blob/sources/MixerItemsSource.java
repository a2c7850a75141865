/*
 * A level binding over all channels, laid out as one flat list across six buses. attach reads the
 * session's flags and selection and fixes the bus order: input, aux, FX return, mix, matrix, main.
 * toLower and toUpper then convert between a flat cursor and a bus-relative number through the
 * offset and count of each bus.
 */
package blob.sources;

import blob.adapter.ItemAdapter;
import blob.bindings.LevelBinding;
import blob.mixer20.Bus;
import blob.notify.MixService;
import blob.mixsession.ToggleSettings;
import blob.telemetry.ProviderFactory;
import blob.notify.SelectionState;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class MixerItemsSource extends LevelBinding {
    public ToggleSettings dataSource;
    public ProviderFactory itemList;
    public SelectionState settings;

    @Override
    public final Slot<Integer> createLower() {
       return dataSource.getMeterLevel();
    }

    @Override
    public final Slot<Boolean> createActive() {
        return dataSource.getChFollow();
    }

    @Override
    public final void attach() {
        var board = host;
        settings = board.selection;
        var session = board.currentSession;
        dataSource = session.settingFlags;
        var model = session.model;
        // The order of this list defines the flat numbering; reordering it changes every mapped
        // index.
        ArrayList list = new ArrayList();
        list.add(model.inputBus);
        list.add(model.auxBus);
        list.add(model.fxReturnBus);
        list.add(model.mixBus);
        list.add(model.matrixBus);
        list.add(model.mainBus);
        itemList = new ProviderFactory(
                3, list);
        // The fields are filled before super.attach, which runs last.
        super.attach();
    }

    @Override
    public final Slot<Integer> createUpper() {
        return new ItemAdapter(
                settings.channelSelection,
                host.currentSession);
    }

    @Override
    public final Slot<Boolean> createEnabled() {
        return dataSource.getFadersFollow();
    }

    @Override
    public final int toLower(int cursor) {
        final var masters = (ArrayList) itemList
                .source;
        int iCnt = masters.size();
        int serialId = 0;
        // Walks the buses, subtracting each count, until the cursor fits. For example, with input
        // (count 32, offset 0) and aux (count 8, offset 40), cursor 35 becomes 3 inside aux and
        // gives 40+3=43. A cursor past every bus gives -1.
        for (; serialId < iCnt; ++serialId) {
            var item = (Bus) masters.get(serialId);
            if (cursor < item.count)
                return item.offset + cursor;
            cursor -= item.count;
        }
        return -1;
    }

    @Override
    public final int toUpper(int cursor) {
        final var items = (ArrayList) itemList.source;
        int lower = 0;
        var it = items.size();
        int index = 0;
        for (; index < it; ++index) {
            var item = (Bus) items.get(index);
            int offset = item.offset;
            // This is the inverse of toLower: 43 is not in [0,32), so lower becomes 32; 43 is in
            // [40,48), so the result is 32+43-40=35. A value inside no bus gives 0.
            if (cursor >= offset && cursor < item.count + offset)
                return lower + cursor - offset;
            lower += item.count;
        }
        return 0;
    }

    public MixerItemsSource(MixService model) {
        super(model);
    }
}
