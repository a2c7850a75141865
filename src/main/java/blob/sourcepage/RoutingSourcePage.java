package blob.sourcepage;

import blob.bindings3.IndexedChoice;
import blob.engine.MixerEngine;
import blob.mixer20.BaseChannel;
import blob.routing13.SignalSource;
import blob.slider.routing.RoutedSlider;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.Iterator;

import org.dranevik.mixingstation.core.data.console.routing.SignalSourceEnum;

/**
 * Binds the stored "var.rta" index to a stepped list of the channels on the buses that
 * collectRoutes returns. The names and the options are built in the same bus and channel order, so
 * entry i in each refers to the same channel.
 */
public final class RoutingSourcePage extends RoutedSlider {
    public final MixerEngine context;

    public RoutingSourcePage(MixerEngine context) {
        super(context, 122);
        this.context = context;
        Slot<String> rtaSlot = context.dataSource.stringPref("var.rta", "");
        context.scheduler.register(rtaSlot);
        ArrayList list = new ArrayList();
        ArrayList list1 = collectRoutes();
        int size = list1.size();
        int i = 0;
        while (i < size) {
            Object o = list1.get(i);
            i++;
            blob.mixer20.Bus b2 = (blob.mixer20.Bus) o;
            // One label per channel of the bus, numbered from 0 within that bus.
            for (int i1 = 0; i1 < b2.count; i1++) {
                list.add(blob.channel16.ChannelStrip.buildPrefix(i1, b2));
            }
        }
        String[] names = (String[]) list.toArray(new String[0]);
        ArrayList list2 = new ArrayList();
        ArrayList list3 = collectRoutes();
        int size1 = list3.size();
        int i1 = 0;
        int i2 = 0;
        while (i2 < size1) {
            Object o = list3.get(i2);
            i2++;
            BaseChannel e1 = (blob.mixer20.Bus) o;
            for (int i3 = 0; i3 < e1.count; i3++) {
                // i1 runs across all buses, so indices are global. For example, buses of 8 and 4
                // channels give 0 to 11. The channel itself is read at the bus offset plus its
                // position in the bus.
                list2.add(SignalSource.createFromSource(i1, context.channels[e1.offset + i3]));
                i1++;
            }
        }
        ArrayList list4 = new ArrayList();
        int size2 = list2.size();
        int i3 = 0;
        int i4 = 0;
        while (i4 < size2) {
            Object o = list2.get(i4);
            i4++;
            SignalSource signal = (SignalSource) o;
            // The third argument is the position in the option list. It equals the source index
            // because each source adds exactly one option.
            list4.add(new SignalSourceEnum(null, signal, i3));
            i3++;
        }
        blob.d5.Option[] options = (blob.d5.Option[]) list4.toArray(new SignalSourceEnum[0]);
        blob.d5.SteppedSlider slider = new blob.d5.SteppedSlider("Source", options);
        bindIndex(new IndexedChoice(rtaSlot, names, slider));
    }

    /**
     * Collects buses in model order and stops at the first bus with id 8, which is left out. The
     * constructor calls this twice, so both calls must return the same order for names and options
     * to stay aligned.
     */
    public final ArrayList collectRoutes() {
        ArrayList list = new ArrayList();
        Iterator<blob.mixer20.Bus> iterator = context.model.getBuses().iterator();
        while (iterator.hasNext()) {
            BaseChannel e1 = iterator.next();
            // Buses after the first one with id 8 are not offered.
            if (e1.id == 8) {
                break;
            }
            list.add(e1);
        }
        return list;
    }
}
