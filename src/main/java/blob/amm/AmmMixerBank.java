/*
 * Sets up an AMM bank: 48 AmmMixerChannel instances with indices 0 to 47, and two AmmMixerInput
 * groups with indices 0 and 1. A count parameter offered with the options 1 and 2 decides how many
 * of those groups getGroups exposes. A separate integer parameter is wrapped in an
 * IntEqualityBinding and listed in the settings as "Follow Fader". Every change to the count posts
 * a BoundTask carrying the new value on the owner's event bus. The constructor posts one more task
 * with the count's current value, so the bus sees a value before any change happens.
 */
package blob.amm;

import blob.handlers.SourceFactory;
import blob.binding4.IntEqualityBinding;
import blob.mixers2.DirectOutMixerConsole;
import blob.console3.ParamLabels;
import blob.settings7.NamedList;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.dispatch2.Registry;
import blob.mixer27.Channel;
import blob.mixer27.ChannelGroup;
import blob.mixer27.DeviceRack;
import blob.model.DataModelNode;
import blob.param2.IntParam;
import blob.scenes.BoundTask;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

public final class AmmMixerBank extends DataModelNode implements DeviceRack, Callback {
    /**
     * The same list that is built in the constructor, returned as-is by getChannels, so callers
     * share the live list.
     */
    public final ArrayList<Channel> slots;
    public final DirectOutMixerConsole tree;

    public final AmmMixerInput[] inputs;
    public final IntParam countControl;
    public final IntEqualityBinding followFader;

    public AmmMixerBank(
            final DirectOutMixerConsole owner,
            final ParamLabels info) {
        final Registry registry;
        final ArrayList<Channel> channels;
        final Option[] items;
        final IntParam followItem;

        slots = channels = new ArrayList<>();
        tree = owner;
        registry = owner.registry;

        // Each channel gets its loop index, so the bank covers channel indices 0 through 47.
        for (int i = 0; i < 48; i++) {
            channels.add(new AmmMixerChannel(
                    owner,
                    info,
                    i));
        }

        inputs = new AmmMixerInput[]{
                new AmmMixerInput(
                        owner,
                        info,
                        0),
                new AmmMixerInput(
                        owner,
                        info,
                        1)
        };
        SourceFactory.addMixers(this, inputs);

        items = new Option[]{
                new Option("1", 1, 1),
                new Option("2", 2, 2)
        };
        // The settings slider offers the items "1" and "2", which getGroups uses as the number of
        // inputs to expose.
        countControl = new IntParam(
                registry,
                info.getMuteName(),
                2,
                0,
                new SteppedSlider("Mixers", items));
        registry.put(countControl);

        followItem = new IntParam(
                owner.registry,
                info.getValueName(),
                0,
                0,
                null);
        owner.registry.put(followItem);
        // Both followItem and followFader are registered in the same owner registry, and
        // followFader is what getEntries lists as "Follow Fader".
        followFader = new IntEqualityBinding(followItem, 1, 0);

        // The listener is attached before the initial post, so every later change posts its own
        // task through onValueChanged.
        countControl.addListener(this);
        owner.connection.eventBus.post(new BoundTask(2, this, countControl.value));
    }

    @Override
    public final void onValueChanged(final Object value, final Object sender) {
        // The value is cast to Integer, so anything other than an Integer raises a
        // ClassCastException here.
        final Integer count = (Integer) value;
        tree.connection.eventBus.post(new BoundTask(2, this, count));
    }

    @Override
    public final ArrayList getEntries() {
        final ArrayList list;
        final NamedList group;

        list = new ArrayList<>();
        // Both options go into one group named "Global", and it is the only element of the
        // returned list.
        group = new NamedList<>("Global");
        list.add(group);

        group.add(new blob.settings7.Option<>("AMM Mixers", countControl));
        group.add(new blob.settings7.Option<>("Follow Fader", followFader));
        return list;
    }

    @Override
    public final ChannelGroup[] getGroups() {
        final int count;
        final ChannelGroup[] list;

        // The count decides how many inputs are copied from the front of the array: with a count
        // of 1 the result holds only inputs[0], and with 2 it holds both.
        count = countControl.value;
        list = new ChannelGroup[count];
        System.arraycopy(inputs, 0, list, 0, count);
        return list;
    }

    @Override
    public final List<Channel> getChannels() {
        return slots;
    }

    @Override
    public final Slot<Integer> getIndex() {
        // The count parameter itself serves as the rack's index slot.
        return countControl;
    }
}
