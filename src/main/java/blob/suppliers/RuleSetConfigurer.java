/*
 * Configures one registry variant: it supplies its own link-key and stereo-key formats, and
 * registerEntries wires the given MessageRouter. The router gets two kinds of entry. addListener
 * calls each pass an id, two bytes and a factory or supplier. register calls each pass a
 * HandlerEntry holding an id, an optional byte and a handler. The configurer keeps no state, so
 * every call builds fresh formats and fresh handler objects.
 */
package blob.suppliers;

import blob.effects16.EffectModelAdapter;
import blob.effects16.EffectTypeAdapter;
import blob.adapter2.EqBandAdapter;
import blob.factories.PacketFactory;
import blob.net2.BridgeFinderFactory;
import blob.net2.GldFinderFactory;
import blob.fxpanel.EffectDispatcher;
import blob.router.MessageRouter;
import blob.discovery.ProbeFactory;
import blob.digico.RequestFactory;
import blob.responders.ResponderFactory;
import blob.patching.RoutingFactory;
import blob.factory4.EffectFactory;
import blob.factory4.ModuleFactory;
import blob.factory4.ProcessorFactory;
import blob.settings.CaptureFactory;
import blob.settings.SettingsFactory;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.DataFactory;
import blob.handlers.ParamFactory;
import blob.handlers.SourceFactory;
import blob.items.ThemeSupport;
import blob.registry.NodeFactory;
import blob.registry.FourByteFormat;
import blob.registry.Block23Format;
import blob.registry.VariantRegistry;

public final class RuleSetConfigurer extends VariantRegistry {

	@Override
	public final Block23Format getLinkKeys() {
		// Only high and count are set; the other fields keep what the no-argument constructor
		// gives them.
		Block23Format type = new Block23Format();
		type.high = 23;
		type.count = 16;
		return type;
	}



	@Override
	public final FourByteFormat getStereoKeys() {
		// Only high is overridden; every other field keeps the value the superclass gave it.
		FourByteFormat result = super.getStereoKeys();
		result.high = 50;
		return result;
	}



	@Override
	public final void registerEntries(MessageRouter router) {
		// Each addListener call pairs a numeric id with two bytes and a factory. Within these
		// calls no id and no byte pair repeats. The ids do overlap those given to register below,
		// such as 3, 8 and 18.
		router.addListener(0, (byte) 24, (byte) 12, new CaptureFactory(3));
		router.addListener(1, (byte) 24, (byte) 7, new CaptureFactory(3));
		// IndexedSupplier builds by index: 3 here gives a TimestampRecord, 5 an EmptyChunk, 0 a
		// LibraryRecord(35, 18) and 1 a ParamStatus.
		router.addListener(2, (byte) 24, (byte) 13, new IndexedSupplier(3));
		router.addListener(3, (byte) 0, (byte) 5, new ProbeFactory(5));
		router.addListener(8, (byte) 2, (byte) 3, new BridgeFinderFactory(2));
		router.addListener(51, (byte) 2, (byte) 9, new BridgeFinderFactory(2));
		router.addListener(52, (byte) 2, (byte) 10, new BridgeFinderFactory(2));
		router.addListener(9, (byte) 2, (byte) 11, new IndexedSupplier(5));
		router.addListener(10, (byte) 2, (byte) 33, new CaptureFactory(6));
		router.addListener(11, (byte) 2, (byte) 25, new RequestFactory(2));
		router.addListener(12, (byte) 2, (byte) 37, new ModuleFactory(4));
		router.addListener(13, (byte) 2, (byte) 24, new BridgeFinderFactory(4));
		router.addListener(114, (byte) 2, (byte) 41, new GldFinderFactory(4));
		// ExtendedIndexedSupplier index 4 gives a PanPacket. The calls below with 0 and 1 give a
		// LibraryRecord(35, 18) and a SceneName.
		router.addListener(115, (byte) 2, (byte) 46, new ExtendedIndexedSupplier(4));
		router.addListener(116, (byte) 2, (byte) 48, new BridgeFinderFactory(6));
		router.addListener(15, (byte) 4, (byte) 31, new ProbeFactory(2));
		router.addListener(17, (byte) 0, (byte) 4, new ModuleFactory(3));
		router.addListener(18, (byte) 4, (byte) 40, new IndexedSupplier(0));
		router.addListener(19, (byte) 4, (byte) 38, new CaptureFactory(1));
		router.addListener(20, (byte) 4, (byte) 42, new ExtendedIndexedSupplier(0));
		router.addListener(21, (byte) 4, (byte) 25, new ExtendedIndexedSupplier(1));
		router.addListener(14, (byte) 16, (byte) 13, new ProcessorFactory(5));
		router.addListener(107, (byte) 26, (byte) 16, new ProcessorFactory(2));
		router.addListener(108, (byte) 26, (byte) 17, new EffectFactory(2));
		router.addListener(103, (byte) 26, (byte) 18, new ModuleFactory(2));
		router.addListener(102, (byte) 26, (byte) 19, new GldFinderFactory(1));
		router.addListener(109, (byte) 26, (byte) 23, new ModuleFactory(0));
		router.addListener(110, (byte) 26, (byte) 25, new EffectFactory(0));
		router.addListener(113, (byte) 26, (byte) 24, new ProcessorFactory(0));
		// This RequestFactory is the blob.x32 class, not the imported blob.digico one used in the
		// neighbouring calls.
		router.addListener(106, (byte) 29, (byte) 36, new blob.x32.RequestFactory(1));
		router.addListener(104, (byte) 29, (byte) 37, new RequestFactory(3));
		router.addListener(105, (byte) 29, (byte) 38, new IndexedSupplier(1));
		router.addListener(111, (byte) 30, (byte) 34, new CaptureFactory(2));
		router.addListener(117, (byte) 30, (byte) 35, new BridgeFinderFactory(1));
		router.addListener(1000, (byte) 26, (byte) 28, new ResponderFactory(4));
		router.addListener(1001, (byte) 39, (byte) 12, new ResponderFactory(4));
		// From here, entries go in through register as HandlerEntry objects rather than through
		// addListener.
		router.register(new MessageRouter.HandlerEntry(18, (byte) 3, new EqBandAdapter(1)));
		router.register(new MessageRouter.HandlerEntry(19, (byte) 4, new EffectTypeAdapter(2)));
		router.register(new MessageRouter.HandlerEntry(22, (byte) 17, new EffectModelAdapter(2)));
		router.register(new MessageRouter.HandlerEntry(23, (byte) 18, new ThemeSupport(21)));
		// The supplier keeps the router itself and reads router.parser only when get runs, so it
		// uses whatever parser is set at that moment.
		router.register(new MessageRouter.HandlerEntry(4, (byte) 8, new ByteKeyedSupplier(router, 0)));
		router.register(new MessageRouter.HandlerEntry(3, (byte) 10, new PacketFactory(15)));
		// This is blob.routing.ModuleFactory, distinct from the imported
		// blob.factory4.ModuleFactory and from blob.mixer.ModuleFactory further down.
		router.register(new MessageRouter.HandlerEntry(7, (byte) 20, new blob.routing.ModuleFactory(16)));
		router.register(new MessageRouter.HandlerEntry(16, (byte) 21, new EffectDispatcher(27)));
		router.register(new MessageRouter.HandlerEntry(15, (byte) 26, new RoutingFactory(3)));
		// This HandlerEntry form takes no byte argument.
		router.register(new MessageRouter.HandlerEntry(8, new blob.routing.ModuleFactory(11)));
		router.register(new MessageRouter.HandlerEntry(10, new EffectDispatcher(20)));
		router.register(new MessageRouter.HandlerEntry(11, new ParamFactory(18)));
		router.register(new MessageRouter.HandlerEntry(9, new blob.mixer.ModuleFactory(18)));
		router.register(new MessageRouter.HandlerEntry(12, new ParamFactory(17)));
		router.register(new MessageRouter.HandlerEntry(13, new blob.mixer.ModuleFactory(17)));
		router.register(new MessageRouter.HandlerEntry(14, new SourceFactory(23)));
		router.register(new MessageRouter.HandlerEntry(20, (byte) 13, new RoutingFactory(1)));
		router.register(new MessageRouter.HandlerEntry(21, (byte) 14, new ParamFactory(29)));
		router.register(new MessageRouter.HandlerEntry(24, (byte) 15, new RoutingFactory(2)));
		router.register(new MessageRouter.HandlerEntry(25, (byte) 16, new NodeFactory(0)));
		router.register(new MessageRouter.HandlerEntry(26, new ConsoleSettingsFactory(23)));
		router.addListener(27, (byte) 26, (byte) 40, new SettingsFactory(4));
		router.register(new MessageRouter.HandlerEntry(28, new DataFactory(24)));
	}

}
