/*
 * Maps between a mixer channel index and a page column number. Columns run through the input, aux,
 * mix, main and matrix buses in that order, starting at 1. attach must run first: it reads the
 * host's current session, rebuilds the bus order and settings, then calls the base attach. The
 * base attach uses the create methods for the level, enable and active slots. toUpper turns a
 * channel index into a column, toLower turns a column back into a channel index, and both return 0
 * when nothing matches.
 */
package blob.follow;

import blob.bindings.SourceBinding;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.mixsession.ToggleSettings;
import blob.binding7.Slot;
import blob.notify.MixService;

import java.util.ArrayList;

/**
 * {@link SourceBinding}: сопоставление столбцов страницы каналам шин микшера
 */
public final class CueListModel extends SourceBinding {
    public MixerBase<?> show;
    public ToggleSettings state;
    /**
     * Bus order that defines the column layout, rebuilt on every attach.
     */
    public final ArrayList<Bus> cueRows = new ArrayList<>();

    public CueListModel(MixService strip) {
        super(strip);
    }

    @Override
    public final void attach() {
        show = host.currentSession;
        // Cleared first so that a repeated attach does not append the buses a second time.
        cueRows.clear();
        cueRows.add(show.model.inputBus);
        cueRows.add(show.model.auxBus);
        cueRows.add(show.model.mixBus);
        cueRows.add(show.model.mainBus);
        cueRows.add(show.model.matrixBus);
        state = show.settingFlags;
        // Called last because the create overrides read state.
        super.attach();
    }

    @Override
    public final Slot<Integer> createLower() {
        return state.getMeterLevel();
    }

    @Override
    public final Slot<Boolean> createEnabled() {
        return state.getFadersFollow();
    }

    @Override
    public final Slot<Boolean> createActive() {
        return state.getChFollow();
    }

    @Override
    public final int toUpper(int upper) {
        final Bus clickedBus = show.model.findBusAt(upper);
        if (clickedBus != null) {
            // For example, if the input bus has 32 channels and the aux bus starts at offset 32,
            // then channel 33 gives columnInBus 1. The loop raises column from 1 to 33 past the
            // input bus and returns 34.
            final int columnInBus = upper - clickedBus.offset;
            int column = 1;
            //ищем позицию шины в списке, на основе которого формируется страница
            for (Bus bus : cueRows) {
                if (bus == clickedBus) {
                    return column + columnInBus;
                } else column += bus.count;
            }
        }
        return 0;//если ничего не выбрано, код должен быть 0
    }

    @Override
    public final int toLower(int colIndex) {
        colIndex--;//столбцы нумеруются с 1

        //находим шину, соответствующую номеру столбца
        Bus bus = null;
        for (Bus pageBus : cueRows) {
            final int pgCount = pageBus.count;
            if (colIndex >= pgCount) {
                colIndex -= pgCount;
            } else {
                bus = pageBus;
                break;
            }
        }
        // A column beyond the total count of all buses leaves bus null. Column 0 becomes -1 and
        // lands in the first bus, where the range check below rejects it when that bus starts at
        // offset 0.
        if (bus == null) return 0;
        final int chIndex = colIndex + bus.offset;
        if (chIndex >= 0 && chIndex < show.channels.length)
            return chIndex;
        return 0;
    }
}
