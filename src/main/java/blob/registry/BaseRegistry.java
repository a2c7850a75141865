/*
 * Supplies key formats and fills a MessageRouter for the default layout. Only the stereo, scene
 * and meter getters build formats here, and the seven block getters return null, so callers must
 * handle a missing format. registerEntries first adds listeners keyed by id, a group byte and a
 * code byte, then registers HandlerEntry objects. VariantRegistry replaces the whole set without
 * calling this method, while ExtendedRegistry runs it first and then swaps the id 3 handler.
 */
package blob.registry;

import blob.router.MessageRouter;
import blob.router.MessageRouter.HandlerEntry;
import blob.settings.CaptureFactory;
import blob.suppliers.IndexedSupplier;
import blob.suppliers.ExtendedIndexedSupplier;
import blob.discovery.ProbeFactory;
import blob.net2.BridgeFinderFactory;
import blob.net2.GldFinderFactory;
import blob.factory4.ProcessorFactory;
import blob.responders.ResponderFactory;
import blob.adapter2.EqBandAdapter;
import blob.effects16.EffectTypeAdapter;
import blob.effects16.EffectModelAdapter;
import blob.patching.RoutingFactory;
import blob.handlers.ParamFactory;
import blob.items.ThemeSupport;
import blob.routing19.TransportAdapter;
import blob.launcher.ComponentFactory;
import blob.routing.ModuleFactory;
import blob.fxpanel.EffectDispatcher;
import blob.channel11.EqDefaults;

public class BaseRegistry {

    /**
     * Null means this layout has no general-key block; VariantRegistry returns one at high 21.
     */
    public Block21Format getGeneralKeys() {
        return null;
    }

    /**
     * No link-key block here either; VariantRegistry builds one at high 23.
     */
    public Block23Format getLinkKeys() { return null; }

    public Block4Format getPresetKeys() {
        return null;
    }

    /**
     * Only the first, second and fourth bytes are assigned, so thirdByte stays 0; VariantRegistry
     * sets all four bytes and uses high 52.
     */
    public FourByteFormat getStereoKeys() {
        FourByteFormat result = new FourByteFormat();
        result.fourthByte = 10;
        result.secondByte = 15;
        result.firstByte = 9;
        result.high = 51;
        return result;
    }

    /**
     * VariantRegistry starts from this map, so the high of 2 set here carries into its scene keys.
     */
    public SceneAddressMap getSceneKeys() {
        SceneAddressMap map = new SceneAddressMap();
        map.high = 2;
        return map;
    }

    /**
     * Both bytes stay 0 here; VariantRegistry keeps high 3 but sets the bytes to 13 and 12.
     */
    public TwoByteFormat getMeterKeys() {
        TwoByteFormat port = new TwoByteFormat();
        port.high = 3;
        return port;
    }

    /**
     * Null here; VariantRegistry returns a format at high 11.
     */
    public Block11Format getSceneLimitKeys() {
        return null;
    }

    public Block25Format getChannelKeys() {
        return null;
    }

    public Block9Format getMainKeys() { return null; }

    public Block12Format getSlotKeys() { return null; }

    /**
     * Listener ids are not contiguous: 4 to 7 and 16 are skipped, and 1000 and 1001 come last.
     */
    public void registerEntries(MessageRouter router) {
        // group24 is the group byte for ids 0 and 2 and also the code byte for id 10.
        byte group24 = 24;
        router.addListener(0, group24, (byte) 9, new CaptureFactory(3));
        router.addListener(1, (byte) 0, (byte) 7, new CaptureFactory(3));
        router.addListener(2, group24, (byte) 10, new IndexedSupplier(3));
        router.addListener(3, (byte) 0, (byte) 5, new ProbeFactory(5));

        // Ids 8 to 13 share group 2; the ids 14, 15 and 17 that follow use groups 16, 4 and 0
        // instead.
        byte group2 = 2;
        router.addListener(8, group2, (byte) 3, new BridgeFinderFactory(2));
        router.addListener(9, group2, (byte) 2, new IndexedSupplier(5));
        router.addListener(10, group2, group24, new CaptureFactory(4));
        router.addListener(11, group2, (byte) 16, new ExtendedIndexedSupplier(2));
        router.addListener(12, group2, (byte) 28, new IndexedSupplier(2));
        router.addListener(13, group2, (byte) 15, new ExtendedIndexedSupplier(1));
        router.addListener(14, (byte) 16, (byte) 10, new ProcessorFactory(5));
        router.addListener(15, (byte) 4, (byte) 28, new CaptureFactory(7));
        router.addListener(17, (byte) 0, (byte) 4, new ExtendedIndexedSupplier(6));

        // Ids 18 to 21 share group 4.
        byte group4 = 4;
        router.addListener(18, group4, (byte) 37, new BridgeFinderFactory(5));
        router.addListener(19, group4, (byte) 35, new ResponderFactory(6));
        router.addListener(20, group4, (byte) 39, new GldFinderFactory(5));
        router.addListener(21, group4, (byte) 22, new ExtendedIndexedSupplier(1));
        router.addListener(1000, (byte) 26, (byte) 29, new ResponderFactory(4));

        // Read only later, as the EffectDispatcher argument for handler 16; VariantRegistry passes
        // the same 27 as a literal.
        byte dispatcherValue = 27;
        router.addListener(1001, (byte) 39, (byte) 9, new ResponderFactory(4));

        // Handlers with a byte argument are registered first; every HandlerEntry id in this method
        // is distinct.
        router.register(new HandlerEntry(18, (byte) 3, new EqBandAdapter(1)));
        router.register(new HandlerEntry(19, (byte) 4, new EffectTypeAdapter(2)));
        router.register(new HandlerEntry(20, (byte) 13, new RoutingFactory(1)));
        router.register(new HandlerEntry(21, (byte) 14, new ParamFactory(29)));
        router.register(new HandlerEntry(22, (byte) 17, new EffectModelAdapter(2)));
        router.register(new HandlerEntry(23, (byte) 18, new ThemeSupport(21)));

        byte entry3 = 3;
        // TransportAdapter receives the router that is being filled, so it holds a reference to
        // that same router.
        router.register(new HandlerEntry(4, (byte) 8, new TransportAdapter(22, router)));
        // ExtendedRegistry later removes this id 3 entry and appends an EqBandAdapter(10) under id
        // 3 in its place.
        router.register(new HandlerEntry(entry3, (byte) 10, new ComponentFactory(8)));

        byte entry7 = 7;
        router.register(new HandlerEntry(entry7, (byte) 20, new ModuleFactory(16)));
        byte entry16 = 16;
        router.register(new HandlerEntry(entry16, (byte) 21, new EffectDispatcher(dispatcherValue)));
        // The last five handlers use the HandlerEntry constructor without a byte argument.
        router.register(new HandlerEntry(8, new EqDefaults(5)));
        router.register(new HandlerEntry(10, new ComponentFactory(7)));
        router.register(new HandlerEntry(11, new EqBandAdapter(9)));
        router.register(new HandlerEntry(9, new EffectTypeAdapter(8)));
        router.register(new HandlerEntry(12, new EffectModelAdapter(9)));
    }

}
