/*
 * Builds a selectable list of signal sources from the console's buses and binds the chosen index
 * to a persisted integer preference. The constructor builds the option group with buildOptions and
 * creates two slots named from the control codes, the second one an integer preference whose
 * allowed values come from that group. It registers the preference with the scheduler and links
 * both slots through a ModeBinding. Each option id is encoded by addOptions as a group number in
 * the high byte and a position in the low byte.
 */
package blob.filter4;

import blob.mixer.layout.AvantisMixer;
import blob.grouping.ModeBinding;
import blob.mixer20.BaseChannel;
import blob.codes2.ControlCodes;
import blob.avantis2.BaseConsole;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.slider.routing.RoutedSlider;
import blob.binding7.Slot;
import blob.e4.Pair2;
import blob.surface.ControlUpdater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterMenu extends RoutedSlider {
    public FilterMenu(BaseConsole<?> baseConsole, ControlCodes controlCodes) {
        super(baseConsole, 61);
        // The group has to exist before the preference slot, because the slot's value enumeration
        // is derived from its members.
        SignalGroup<SignalSource> signalGroup = buildOptions(baseConsole);
        Slot bindingSlot = baseConsole.dataSource.createSlot(0, controlCodes.describe(controlCodes.getFirstCode()));
        // The 0 passed here matches the id of the "None" option that buildOptions adds first.
        Slot<Integer> bindingSlot2 = baseConsole.dataSource.scopedIntPref(controlCodes.describe(controlCodes.getSecondCode()), 0, SignalSource.buildSourceEnum(signalGroup));
        baseConsole.scheduler.register(bindingSlot2);
        bindIndex(new ModeBinding(bindingSlot2, bindingSlot));
        // Only on the default engine does a change of the first slot push an update through a
        // ControlUpdater tied to the preference; other engines get no such listener.
        if (baseConsole.isDefaultEngine()) {
            bindingSlot.addListener(new ControlUpdater(6, bindingSlot2));
        }
    }

    /**
     * The position advances for every module, including disabled ones, so an id keeps its position in the
     * list. Example: group 2, start 0, third module gives (2 << 8) | 2 = 514. Positions past 255
     * run into the group bits.
     */
    public static void addOptions(List<ProcessorModule> list, SignalGroup<SignalSource> signalGroup, int group, int start) {
        int position = start;
        for (ProcessorModule processorModule : list) {
            if (processorModule.enabled) {
                // Group id in the high byte, position within the group in the low byte
                signalGroup.members.add(SignalSource.createFromSource((group << 8) | position, processorModule));
            }
            position++;
        }
    }

    /**
     * Collects (bus, group number) pairs and starts the group with a "None" option of id 0. It
     * then appends each bus's enabled channels through addOptions, in pair order. Group numbers 6
     * and 7 are not assigned to any pair. Example: the second channel in the auxBus range gets id
     * (2 << 8) | 1 = 513.
     */
    public SignalGroup<SignalSource> buildOptions(BaseConsole<?> baseConsole) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new Pair2(((AvantisMixer) baseConsole.model).inputBus, 1));
        arrayList.add(new Pair2(((AvantisMixer) baseConsole.model).auxBus, 2));
        arrayList.add(new Pair2(((AvantisMixer) baseConsole.model).fxReturnBus, 3));
        arrayList.add(new Pair2(((AvantisMixer) baseConsole.model).groupBus, 4));
        arrayList.add(new Pair2(((AvantisMixer) baseConsole.model).dcaBus, 5));
        arrayList.add(new Pair2(((AvantisMixer) baseConsole.model).mixBus, 8));
        arrayList.add(new Pair2(((AvantisMixer) baseConsole.model).matrixBus, 9));
        arrayList.add(new Pair2(((AvantisMixer) baseConsole.model).stMain, 10));
        arrayList.add(new Pair2(((AvantisMixer) baseConsole.model).fxSendBus, 11));
        SignalGroup<SignalSource> signalGroup = new SignalGroup<>("", 0, null);
        SignalSource signalSource = new SignalSource(0, "None");
        signalGroup.members.add(signalSource);
        Iterator it = arrayList.iterator();
        while (true) {
            if (it.hasNext()) {
                Pair2 pair2 = (Pair2) it.next();
                Object bus = pair2.first;
                Object groupNumber = pair2.second;
                // A bus whose id is 6 expands into three ranges under its one group number: stMain
                // channels from position 0, mixBus channels from 2, and master channels from 3.
                if (((BaseChannel) bus).id == 6) {
                    List channelsInRange = MixerBase.channelsInRange(((AvantisMixer) baseConsole.model).stMain, baseConsole.channels);
                    int intValue = ((Integer) groupNumber).intValue();
                    addOptions(channelsInRange, signalGroup, intValue, 0);
                    addOptions(MixerBase.channelsInRange(((AvantisMixer) baseConsole.model).mixBus, baseConsole.channels), signalGroup, intValue, 2);
                    addOptions(MixerBase.channelsInRange(((AvantisMixer) baseConsole.model).master, baseConsole.channels), signalGroup, intValue, 3);
                } else {
                    // Every other bus adds its own channel range, numbered from position 0 under
                    // its group number.
                    addOptions(MixerBase.channelsInRange((BaseChannel) bus, baseConsole.channels), signalGroup, ((Integer) groupNumber).intValue(), 0);
                }
            } else {
                return signalGroup;
            }
        }
    }
}
