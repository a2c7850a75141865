/*
 * Builds a list of source options for a console menu, starting with a "None" entry of id 0. It
 * then calls the inherited addOptions for the channels of each listed bus, passing the number
 * paired with that bus. A bus whose channel type is 6 instead adds the mainBus, dcaBus and
 * fxReturnBus channel ranges, with last arguments 0, 2 and 3.
 */
package blob.options;

import blob.mixer20.BaseChannel;
import blob.mixer20.Bus;
import blob.avantis2.BaseConsole;
import blob.codes2.ControlCodes;
import blob.dlive.DliveConsole;
import blob.session11.DspSession;
import blob.filter4.FilterMenu;
import blob.mixer.layout.AvantisMixer;
import blob.mixsession.MixerBase;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.e4.Pair2;

import java.util.ArrayList;

public final class OptionListBuilder extends FilterMenu {

    public OptionListBuilder(BaseConsole console, ControlCodes codes) {
        super(console, codes);
    }

    @Override
    public final SignalGroup<SignalSource> buildOptions(BaseConsole<?> console) {
        // The console must be a DspSession, and its model must cast to both model types used
        // below.
        MixerBase session = (DspSession)console;
        // List order fixes the order of options in the result. Each integer is passed as the third
        // addOptions argument for that bus's channels.
        ArrayList<Pair2<Bus, Integer>> buses = new ArrayList();
        buses.add(new Pair2(((AvantisMixer)console.model).inputBus, 1));
        buses.add(new Pair2(((AvantisMixer)console.model).mixBus, 2));
        buses.add(new Pair2(((AvantisMixer)console.model).fxSendBus, 3));
        buses.add(new Pair2(((AvantisMixer)console.model).groupBus, 4));
        buses.add(new Pair2(((AvantisMixer)console.model).auxBus, 5));
        buses.add(new Pair2(((AvantisMixer)console.model).dcaBus, 8));
        buses.add(new Pair2(((AvantisMixer)console.model).matrixBus, 10));
        buses.add(new Pair2(((AvantisMixer)console.model).mainBus, 11));
        buses.add(new Pair2(((AvantisMixer)console.model).fxReturnBus, 12));
        // This bus comes from the session's model, read as the second model type.
        buses.add(new Pair2(((DliveConsole)session.model).auxBus, 20));
        SignalGroup<SignalSource> list = new SignalGroup("", 0, null);
        // Added before any bus, so id 0 "None" always leads the list.
        SignalSource none = new SignalSource(0, "None");
        list.sources.add(none);

        for (Pair2<Bus, Integer> entry : buses) {
            // For a type-6 bus its own channels are not added. The three ranges below are added
            // instead, all tagged with this bus's number.
            if (((BaseChannel) entry.first).type == 6) {
                addOptions(MixerBase.channelsInRange(((AvantisMixer)console.model).mainBus, console.channels), list, entry.second, 0);
                addOptions(MixerBase.channelsInRange(((AvantisMixer)console.model).dcaBus, console.channels), list, entry.second, 2);
                addOptions(MixerBase.channelsInRange(((AvantisMixer)console.model).fxReturnBus, console.channels), list, entry.second, 3);
            } else {
                addOptions(MixerBase.channelsInRange(entry.first, console.channels), list, entry.second, 0);
            }
        }

        // The same group object holds "None" plus every option added above.
        return list;
    }
}
