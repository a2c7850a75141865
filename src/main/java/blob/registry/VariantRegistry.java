/*
 * Registry for a layout in which every key getter returns a format. The block getters each set
 * high to their block number, stereo keys use high 52 with all four bytes, and meter keys carry
 * bytes 13 and 12. getSceneKeys builds on the base map, so it keeps high 2 and only adds index
 * fields. registerEntries never calls the base method; it installs its own complete set of
 * listeners and handlers, including a ViewFactory(0) as handler 11 and a NodeFactory(0) as handler
 * 25. getLinkKeys, getStereoKeys and registerEntries are not final, so a subclass can still
 * replace them.
 */
package blob.registry;

import blob.router.MessageRouter;
import blob.router.MessageRouter.HandlerEntry;
import blob.settings.CaptureFactory;
import blob.settings.SettingsFactory;
import blob.suppliers.IndexedSupplier;
import blob.suppliers.ExtendedIndexedSupplier;
import blob.discovery.ProbeFactory;
import blob.factory4.ProcessorFactory;
import blob.factory4.EffectFactory;
import blob.theme3.ControlFactory;
import blob.routing.ModuleFactory;
import blob.net2.GldFinderFactory;
import blob.net2.BridgeFinderFactory;
import blob.responders.ResponderFactory;
import blob.x32.RequestFactory;
import blob.effects16.EffectTypeAdapter;
import blob.effects16.EffectModelAdapter;
import blob.adapter2.EqBandAdapter;
import blob.items.ThemeSupport;
import blob.headamp.ActionDispatcher;
import blob.fxpanel.EffectDispatcher;
import blob.patching.RoutingFactory;
import blob.busview.BusViewCoordinator;
import blob.surface.PaflFactory;
import blob.layer.Log2;
import blob.handlers.ParamFactory;
import blob.channel11.EqDefaults;

public class VariantRegistry extends BaseRegistry {
    /**
     * Like every getter here, it builds a new object on each call, so callers never share a format
     * instance.
     */
    @Override
    public final Block21Format getGeneralKeys() {
        Block21Format result = new Block21Format();
        result.high = 21;
        return result;
    }

    @Override
    public Block23Format getLinkKeys() {
        Block23Format result = new Block23Format();
        result.high = 23;
        return result;
    }

    @Override
    public final Block4Format getPresetKeys() {
        Block4Format result = new Block4Format();
        result.high = 4;
        return result;
    }

    /**
     * Compared with the base, all four bytes are set (12, 17, 18, 13 instead of 9, 15, 0, 10) and
     * high is 52 instead of 51.
     */
    @Override
    public FourByteFormat getStereoKeys() {
        FourByteFormat result = new FourByteFormat();
        result.fourthByte = 13;
        result.thirdByte = 18;
        result.secondByte = 17;
        result.firstByte = 12;
        result.high = 52;
        return result;
    }

    /**
     * Starts from super.getSceneKeys, so the map already has high 2 before the eight index fields
     * are filled in.
     */
    @Override
    public final SceneAddressMap getSceneKeys() {
        SceneAddressMap map = super.getSceneKeys();
        map.keyIndex = 19;
        map.busIndex = 12;
        map.jackIndex = 23;
        map.unitLabelIndex = 26;
        map.versionIndex = 27;
        map.baseIndex = 28;
        map.labelIndex = 38;
        map.jackLabelIndex = 42;
        return map;
    }

    /**
     * Same high 3 as the base meter keys; only the two bytes differ.
     */
    @Override
    public final TwoByteFormat getMeterKeys() {
        TwoByteFormat result = new TwoByteFormat();
        result.high = 3;
        result.firstByte = 13;
        result.secondByte = 12;
        return result;
    }

    @Override
    public final Block9Format getMainKeys() {
        Block9Format result = new Block9Format();
        result.high = 9;
        return result;
    }

    @Override
    public final Block12Format getSlotKeys() {
        Block12Format result = new Block12Format();
        result.high = 12;
        return result;
    }

    /**
     * super.registerEntries is not called, so a base registration is present for this layout only
     * if it is repeated here; id 8, for example, becomes an EffectModelAdapter(10) handler instead
     * of EqDefaults(5).
     */
    @Override
    public void registerEntries(MessageRouter router) {
        // Ids 0 and 1 both use group 24, whereas the base puts id 1 in group 0; indexGroup is the
        // same value 24 under another name.
        byte group24 = 24;
        router.addListener(0, group24, (byte) 12, new CaptureFactory(3));
        router.addListener(1, group24, (byte) 7, new CaptureFactory(3));
        byte indexGroup = 24;
        router.addListener(2, indexGroup, (byte) 13, new IndexedSupplier(3));
        router.addListener(3, (byte) 0, (byte) 5, new ProbeFactory(5));

        // Ids 102 to 113 share group 26 and are registered out of numeric order. The fully
        // qualified name selects a second ModuleFactory class, separate from the imported one used
        // for handler entries.
        router.addListener(103, (byte) 26, (byte) 18, new blob.factory4.ModuleFactory(2));
        router.addListener(102, (byte) 26, (byte) 19, new GldFinderFactory(1));
        router.addListener(107, (byte) 26, (byte) 16, new ProcessorFactory(2));
        router.addListener(108, (byte) 26, (byte) 17, new EffectFactory(2));
        router.addListener(109, (byte) 26, (byte) 22, new blob.factory4.ModuleFactory(0));
        router.addListener(113, (byte) 26, (byte) 23, new ProcessorFactory(0));
        router.addListener(110, (byte) 26, (byte) 24, new EffectFactory(0));

        // Ids 104 to 106 use group 29. The fully qualified class on the next line is a
        // RequestFactory distinct from the imported one used here and for id 11.
        router.addListener(106, (byte) 29, (byte) 35, new RequestFactory(1));
        router.addListener(104, (byte) 29, (byte) 36, new blob.digico.RequestFactory(3));
        router.addListener(105, (byte) 29, (byte) 37, new IndexedSupplier(1));
        // Ids 111 and 117 use group 30.
        router.addListener(111, (byte) 30, (byte) 33, new CaptureFactory(2));
        router.addListener(117, (byte) 30, (byte) 34, new BridgeFinderFactory(1));
        // Id 8 uses a literal group 2 before the group2 local is declared; the value is the same.
        router.addListener(8, (byte) 2, (byte) 3, new BridgeFinderFactory(2));
        byte group2 = 2;
        // Ids 23, 24 and 9 to 13 share group 2. The codes differ from the base layout, for example
        // 33 instead of 24 for id 10.
        router.addListener(23, group2, (byte) 9, new IndexedSupplier(5));
        router.addListener(24, group2, (byte) 10, new BridgeFinderFactory(2));
        router.addListener(9, group2, (byte) 11, new BridgeFinderFactory(2));
        router.addListener(10, group2, (byte) 33, new CaptureFactory(4));
        router.addListener(11, group2, (byte) 25, new RequestFactory(3));
        router.addListener(12, group2, (byte) 37, new blob.factory4.ModuleFactory(4));
        router.addListener(13, group2, (byte) 24, new blob.digico.RequestFactory(5));
        // Ids 14 and 15 keep their base groups (16 and 4) with codes 13 and 31 instead of 10 and
        // 28; id 17 matches the base exactly.
        router.addListener(14, (byte) 16, (byte) 13, new ProcessorFactory(5));
        router.addListener(15, (byte) 4, (byte) 31, new CaptureFactory(7));
        router.addListener(17, (byte) 0, (byte) 4, new ExtendedIndexedSupplier(6));
        // Ids 18 to 21 stay in group 4 but use different codes and factories from the base.
        router.addListener(18, (byte) 4, (byte) 40, new IndexedSupplier(6));
        router.addListener(19, (byte) 4, (byte) 38, new CaptureFactory(8));
        router.addListener(20, (byte) 4, (byte) 42, new ExtendedIndexedSupplier(7));
        router.addListener(21, (byte) 4, (byte) 25, new ExtendedIndexedSupplier(1));
        // Ids 114 to 116 join group 2 with codes 41, 46 and 48.
        router.addListener(114, (byte) 2, (byte) 41, new GldFinderFactory(4));
        router.addListener(115, (byte) 2, (byte) 46, new ExtendedIndexedSupplier(4));
        router.addListener(116, (byte) 2, (byte) 48, new BridgeFinderFactory(6));
        // Ids 1000 and 1001 use the same factories and groups as the base, with codes 27 and 12
        // instead of 29 and 9.
        router.addListener(1000, (byte) 26, (byte) 27, new ResponderFactory(4));
        byte group39 = 39;
        router.addListener(1001, group39, (byte) 12, new ResponderFactory(4));
        // Handlers 18, 19, 22 and 23 match the base; handlers 20 and 21 are registered further
        // down with the sockets locals.
        router.register(new HandlerEntry(18, (byte) 3, new EqBandAdapter(1)));
        router.register(new HandlerEntry(19, (byte) 4, new EffectTypeAdapter(2)));
        router.register(new HandlerEntry(22, (byte) 17, new EffectModelAdapter(2)));
        router.register(new HandlerEntry(23, (byte) 18, new ThemeSupport(21)));
        byte entry3 = 3;

        // ActionDispatcher takes the place of the base TransportAdapter under id 4 and also
        // receives the router that is being filled.
        router.register(new HandlerEntry(4, (byte) 8, new ActionDispatcher(19, router)));
        router.register(new HandlerEntry(entry3, (byte) 10, new ModuleFactory(22)));

        byte entry7 = 7;
        router.register(new HandlerEntry(entry7, (byte) 20, new ModuleFactory(16)));
        byte entry16 = 16;
        router.register(new HandlerEntry(entry16, (byte) 21, new EffectDispatcher(27)));
        router.register(new HandlerEntry(15, (byte) 26, new RoutingFactory(3)));
        // Ids 8 to 14 use the constructor without a byte argument; handler 11 is a ViewFactory(0),
        // whose get builds a SysexMessage.
        router.register(new HandlerEntry(8, new EffectModelAdapter(10)));
        router.register(new HandlerEntry(10, new BusViewCoordinator(2)));
        router.register(new HandlerEntry(11, new ViewFactory(0)));
        router.register(new HandlerEntry(9, new ThemeSupport(25)));
        router.register(new HandlerEntry(12, new PaflFactory(23)));
        router.register(new HandlerEntry(13, new Log2(29)));
        router.register(new HandlerEntry(14, new ModuleFactory(21)));

        // socketsA to socketsD supply the byte arguments 13 to 16 for handlers 20, 21, 24 and 25;
        // 20 and 21 get the same bytes as in the base.
        byte socketsA = 13;

        router.register(new HandlerEntry(20, socketsA, new RoutingFactory(1)));

        byte socketsB = 14;

        router.register(new HandlerEntry(21, socketsB, new ParamFactory(29)));

        byte socketsC = 15;
        router.register(new HandlerEntry(24, socketsC, new RoutingFactory(2)));

        byte socketsD = 16;
        // With kind 0, this NodeFactory's get expects a Byte and returns a BlockBuilderB.
        router.register(new HandlerEntry(25, socketsD, new NodeFactory(0)));
        router.register(new HandlerEntry(26, new EqDefaults(6)));
        // Listener and handler ids overlap throughout this method (8 to 21 appear in both); id 27
        // is used only by this listener.
        router.addListener(27, (byte) 26, (byte) 39, new SettingsFactory(4));
        router.register(new HandlerEntry(28, new EffectTypeAdapter(9)));
    }

    /**
     * Declared after registerEntries, but it follows the same rule as the other block getters:
     * high equals the block number.
     */
    @Override
    public final Block11Format getSceneLimitKeys() {
        Block11Format result = new Block11Format();
        result.high = 11;
        return result;
    }

    @Override
    public final Block25Format getChannelKeys() {
        Block25Format result = new Block25Format();
        result.high = 25;
        return result;
    }
}
