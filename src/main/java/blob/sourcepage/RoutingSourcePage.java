/*
 * Source selector page bound to the string preference "var.rta". It walks the buses from
 * collectRoutes twice, first to build a label for every channel and then to build a SignalSource
 * for each. Label i and option i therefore belong to the same channel, as long as both walks see
 * the same buses. The labels, the options and the preference slot are combined into an
 * IndexedChoice for a SteppedSlider titled "Source".
 */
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

public final class RoutingSourcePage extends RoutedSlider {
    public final MixerEngine context;

    public RoutingSourcePage(MixerEngine context) {
        super(context, 122);
        this.context = context;
        Slot<String> rtaSlot = context.dataSource.stringPref("var.rta", "");
        // The slot is registered with the scheduler before it is bound below.
        context.scheduler.register(rtaSlot);
        ArrayList labels = new ArrayList();
        ArrayList buses = collectRoutes();
        int size = buses.size();
        int i = 0;
        while (i < size) {
            Object o = buses.get(i);
            i++;
            blob.mixer20.Bus bus = (blob.mixer20.Bus) o;
            for (int i1 = 0; i1 < bus.count; i1++) {
                // One label per channel of the bus, built from the channel's position and the bus.
                labels.add(blob.channel16.ChannelStrip.buildPrefix(i1, bus));
            }
        }
        String[] names = (String[]) labels.toArray(new String[0]);
        ArrayList sources = new ArrayList();
        ArrayList routes = collectRoutes();
        int size1 = routes.size();
        int sourceIndex = 0;
        int i2 = 0;
        while (i2 < size1) {
            Object o = routes.get(i2);
            i2++;
            BaseChannel bus = (blob.mixer20.Bus) o;
            for (int i3 = 0; i3 < bus.count; i3++) {
                // sourceIndex runs across all buses, so indices are global. For example, buses of 8 and 4
                // channels give 0 to 11. The channel itself is read at the bus offset plus its
                // position in the bus.
                sources.add(SignalSource.createFromSource(sourceIndex, context.channels[bus.offset + i3]));
                sourceIndex++;
            }
        }
        ArrayList optionList = new ArrayList();
        int size2 = sources.size();
        int position = 0;
        int i4 = 0;
        while (i4 < size2) {
            Object o = sources.get(i4);
            i4++;
            SignalSource signal = (SignalSource) o;
            // position equals the list index, so option k wraps source k.
            optionList.add(new SignalSourceEnum(null, signal, position));
            position++;
        }
        blob.d5.Option[] options = (blob.d5.Option[]) optionList.toArray(new SignalSourceEnum[0]);
        blob.d5.SteppedSlider slider = new blob.d5.SteppedSlider("Source", options);
        bindIndex(new IndexedChoice(rtaSlot, names, slider));
    }

    public final ArrayList collectRoutes() {
        ArrayList buses = new ArrayList();
        Iterator<blob.mixer20.Bus> iterator = context.model.getBuses().iterator();
        while (iterator.hasNext()) {
            BaseChannel bus = iterator.next();
            // Buses after the first one with id 8 are not offered.
            if (bus.id == 8) {
                break;
            }
            buses.add(bus);
        }
        return buses;
    }
}
