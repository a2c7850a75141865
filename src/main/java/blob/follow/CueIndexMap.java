package blob.follow;

import blob.bindings.LevelBinding;
import blob.mixer20.Bus;
import blob.d5.Holder;
import blob.mixer19.ParameterOption;
import blob.mixsession.MixerBase;
import blob.mixsession.ToggleSettings;
import blob.module.RoutingState;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.notify.MixService;

/**
 * Сопоставление кода канала номеру уровнемера выходных шин
 */
public final class CueIndexMap extends LevelBinding {
    public MixerBase<?> show;
    public ToggleSettings state;

    public CueIndexMap(MixService strip) {
        super(strip);
    }

    @Override
    public final void attach() {
        // Reads the host's current session, as the meter bindings do. The settings are stored before
        // super.attach() so the create overrides can use them.
        this.show = host.currentSession;
        this.state = show.settingFlags;
        super.attach();
    }

    @Override
    public final Slot<Integer> createLower() {
        return state.getMeterPeak();
    }

    @Override
    public final Slot<Boolean> createEnabled() {
        return state.getSoloFollow();
    }

    /**
     * Enabled and active are both driven by the same solo-follow slot.
     */
    @Override
    public final Slot<Boolean> createActive() {
        return state.getSoloFollow();
    }

    /**
     * Turns a channel-reference code into a meter number. Meter numbers start at 49 and run
     * through the mix, main and matrix buses in that order. Codes -1 and -2, unbound references,
     * and channels on any other bus give 0.
     */
    @Override
    public final int toUpper(int upper) {
        if (upper == -1 || upper == -2) return 0;
        for (Holder<?> lc : show.channelRefs) {
            if (lc.code == upper && ((ParameterOption) lc.getValue()).isBound()) {
                ProcessorModule channel = (ProcessorModule) lc.getValue();
                //найдем индекс загруженной шины
                final Bus[] from = {show.model.mixBus, show.model.mainBus, show.model.matrixBus};
                int indexCount = 49;
                for (Bus s : from) {
                    final RoutingState chState = channel.channelState;
                    if (s == chState.target) {
                        // busIndex - offset is the position inside the bus. Example: with a mix
                        // bus count of 16, main position 1 gives 49 + 16 + 1 = 66.
                        return indexCount + chState.index - s.offset;
                    } else {
                        indexCount += s.count;
                    }
                }
                // Only the first reference with a matching code is checked.
                break;
            }
        }
        return 0;
    }

    /**
     * Inverse of toUpper. Meter 0 and any number below 49 give -1. Example: 66 becomes 17, then 1
     * after skipping the 16 mix outputs, so the channel is channels[1 + mainBus.offset]. Its
     * reference code is returned, or -1 when no reference holds that module.
     */
    @Override
    public final int toLower(int chNumber) {
        if (chNumber == 0) return -1;
        chNumber -= 49;//индекс уровнемеров начинается с 49
        //находим шину, соответствующую выбранному индексу уровнемера
        final Bus[] from = {show.model.mixBus, show.model.mainBus, show.model.matrixBus};

        for (Bus bus : from) {
            final int count = bus.count;
            if (chNumber >= count) {
                chNumber -= count;//вычитаем кол-во выходов в шине
            } else {
                if (chNumber < 0) return -1;
                //ищем ссылку на модуль выбранного выхода и возвращаем её код
                final ProcessorModule channel = show.channels[chNumber + bus.offset];
                for (Holder<?> lc : show.channelRefs) {
                    if (lc.getValue() == channel) {
                        return lc.code;
                    }
                }
                return -1;
            }
        }
        return -1;
    }
}
