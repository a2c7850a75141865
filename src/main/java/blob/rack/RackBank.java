/*
 * Builds a four-unit effect rack of RackModules for a ConsoleSession. Each unit gets a 24-entry
 * parameter array, an effect-type source wired to an FxTypeListener, 24 registered EffectFactory
 * parameters and a pair of integer slots joined in an IntPairParam. The type source is set to 10
 * only after all of this is wired.
 */
package blob.rack;

import blob.binding.EffectRack;
import blob.binding4.SinkProperty;
import blob.handlers.DataFactory;
import blob.console2.ConsoleSession;
import blob.dispatch2.Registry;
import blob.effects16.EffectTypeAdapter;
import blob.param2.EffectFactory;
import blob.param2.IntPairParam;
import blob.pref.ValueHolder;
import blob.binding7.Slot;

public final class RackBank extends EffectRack<RackBase<?>> {

    public final ValueHolder curveTable;

    public RackBank(ConsoleSession host) {
        int total = 24;
        // 5 * 16 gives an 80-float table.
        curveTable = new ValueHolder<>(new float[5 * 16]);
        initEffects(4);
        modules = new RackBase[4];

        for (int i = 0; i < 4; i++) {
            RackBase<?>[] effects = modules;
            // The unit index is passed as both id and slotCount, so getSize on unit 2 returns 2.
            RackModules rack = new RackModules(this, i, i, new EffectFactory[total], host);

            Registry registry = host.registry;
            ValueHolder modSource = new SinkProperty<>(0, DataFactory.concatWithNumber(i, "fxType/"), new FxTypeListener(host, i));
            rack.modSource = modSource;
            modSource.attach(rack);

            for (int j = 0; j < rack.params2.length; j++) {
                // Keys join "26/6/" with the unit and parameter indexes; 24 parameters per unit
                // makes 96 in the registry.
                EffectFactory factory = new EffectFactory(registry, EffectTypeAdapter.concat("26/6/", i, j, "/"), 0.0f);
                rack.params2[j] = factory;
                registry.put(factory);
            }

            Slot first = rack.firstParam = host.dataSource.createSlot(0, null);
            Slot second = rack.secondParam = host.dataSource.createSlot(0, null);
            registry.put(new IntPairParam(registry, DataFactory.concatWithNumber(i, "26/8/"), first, second, 2));
            rack.modSource.set(10, null);
            effects[i] = rack;
        }
    }
}
