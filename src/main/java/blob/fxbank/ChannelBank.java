/*
 * Builds a rack of eight effect modules. Each module is a ProcessorFactory whose parameters and
 * status value are registered in the store's registry, under names taken from a per-module address
 * layout. The constructor first creates the optional shared gain pref, then builds the modules.
 * Last, it hands the first two defaults of each module, in order, to the installed FX-return
 * channels.
 */
package blob.fxbank;

import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.convert.ToIntConverter;
import blob.dispatch2.Registry;
import blob.effects17.DelayPanel;
import blob.mixaddr.BaseAddresses;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.ahnet2.AhnetNodeBuilder;
import blob.param2.EffectFactory;
import blob.pref.ValueHolder;
import blob.binding7.Slot;
import blob.dungeon.state.DungeonState;
import blob.property.StatusProperty;
import blob.store2.AbstractMixerStore;

import java.util.List;

public class ChannelBank extends EffectRack<EffectModule> {



    @Override
    public final int getStartIndex(int index) {
        // Eight slots per index, so index 2 starts at 16.
        return index * 8;
    }

    public EffectModule createPart(int strip, BaseAddresses addresses, AbstractMixerStore store) {

        // Reads the shared bound pref, so the constructor sets it before building any part, and
        // only when an info node exists.
        Slot<Float> gain = bound;
        EffectFactory[] params = new EffectFactory[37];
        ProcessorFactory factory = new ProcessorFactory(this, strip, strip, params, store);
        factory.gainParam = gain;
        Registry settings = store.registry;

        for (int i = 0; i < factory.params2.length; i++) {
            int addr = addresses.getStripOffset(i);
            String name = addresses.describe(addr);
            Float defaultValue = 0.0F;
            // Each entry defaults to 0.0 and is named from that slot's strip offset.
            factory.params2[i] = new EffectFactory(settings, name, defaultValue);
            settings.put(factory.params2[i]);
        }

        String name = addresses.describe(addresses.getFixedOffset());
        StatusProperty holder = new StatusProperty(settings, name, new byte[0], new ToIntConverter(1));
        Integer defaultValue = 0;
        ValueHolder<Integer> status = new ValueHolder<>(defaultValue);
        holder.level = status;
        settings.put(holder);
        factory.modSource = status;

        // The factory is attached as a listener before status is set to 3, so it is already
        // listening when that value arrives.
        status.addListener(factory);
        status.set(3, null);


        return factory;
    }


    public ChannelBank(AbstractMixerStore store) {
        super();
        this.params = EffectRack.createParams(64);
        AhnetNodeBuilder<?> network = store.dataStore.get(AhnetNodeBuilder.class);
        DungeonState node = network.createInfoNode();

        if (node != null) {
            this.bound = store.dataSource.scopedFloatPref(node.describe(4096), 0.0F, new DelayPanel.TimeParam("Global"));

            store.registry.put(this.bound);
        }

        initEffects(8);
        this.modules = new EffectModule[8];

        for (int s = 0; s < 8; ++s) {
            BaseAddresses layout = network.createIntNode(s);
            this.modules[s] = createPart(s, layout, store);

        }


        int strip2 = 0;
        List<ProcessorModule> installed = MixerBase.channelsInRange(store.model.fxReturnBus, store.channels);

        // strip2 advances with s, so channel s gets module s. More than eight installed channels
        // would index past the modules array.
        for (int s = 0; s < installed.size(); ++s) {
            ProcessorModule unit = installed.get(s);

            unit.inputBus = this.modules[strip2].defaults[0];
            unit.sendBus = this.modules[strip2].defaults[1];
            ++strip2;
        }

    }
}
