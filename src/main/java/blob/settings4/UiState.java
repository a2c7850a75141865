/*
 * Holds the UI state as a singleton. Three local boolean toggles start out false, and two integer
 * settings come from the data source: the channel screen page, routed at level 1, and the selected
 * index, put into the sink. The toggle-settings accessors return stateA for faders follow, stateB
 * for channel follow, and the selected index for meter level.
 */
package blob.settings4;

import blob.dispatch2.Sink;
import blob.mixsession.MixerBase;
import blob.mixsession.ToggleSettings;
import blob.singleton.Singleton;
import blob.binding7.Slot;
import blob.pref.ValueHolder;

@Singleton("uiState")
/** UI state: local toggles, screen page and selected index */
public class UiState extends ToggleSettings {
    public final Slot<Boolean> stateA, stateB, stateC;

    public final Slot<Integer> page, selectedIndex;
    public static final int ITEM_0 = 0,
            ITEM_1 = 1,
            ITEM_2 = 2,
            ITEM_3 = 3,
            ITEM_4 = 4,
            ITEM_5 = 5,
            ITEM_6 = 6;

    public UiState(Sink mo2, MixerBase<?> mo) {
        // These toggles are plain holders, not data-source parameters, so they are never routed to
        // the sink.
        stateA = new ValueHolder<>(Boolean.FALSE);
        stateB = new ValueHolder<>(Boolean.FALSE);
        stateC = new ValueHolder<>(Boolean.FALSE);
        page = mo.dataSource.intParam(0, "/-stat/screen/CHAN/page");
        mo2.route(1, page);
        selectedIndex = mo.dataSource.intParam(0, "/-stat/selidx");
        mo2.put(selectedIndex);
    }

    @Override
    public final Slot<Boolean> getFadersFollow() { return stateA; }

    @Override
    public final Slot<Boolean> getChFollow() { return stateB; }

    /**
     * The meter level reports the selected index slot, not a separate setting.
     */
    @Override
    public final Slot<Integer> getMeterLevel() { return selectedIndex; }

}
