package blob.strips2;

import blob.strips4.SendStrip;
import blob.strips4.StripBuilder;
import blob.ju.MixerConnection;
import blob.dca2.DcaScreen;
import blob.siseries.InstructionDecoder;
import blob.siexp.SiExp2Device;
import blob.routing21.Dispatcher;
import blob.util2.Supplier.Mapper;
import blob.mixer20.Bus;
import blob.session3.SessionModel;

/**
 * Produces the channel strip for each bus of the device.
 */
public class StripFactory extends StripBuilder<SessionModel> {

	public final Dispatcher helper = new Dispatcher();
	public final SendStrip<?> cache;

	public StripFactory(SessionModel session, MixerConnection connection) {
		super(session, connection);
		// The field initializer has already run, so helper is set by the time the cache is
		// created.
		cache = new SendStrip<>(this, blob.mixer6.MixerModel.defaultBus, helper);
		// Which sections each bus carries stands in no file for this console, so every bus gets
		// an empty route list and hasEntry gives false.
		helper.assignRoutes(new java.util.ArrayList<>(), session.model);
	}

	@Override
	public final blob.strips4.ChannelStrip<SessionModel> createStrip(Bus bus) {
		// Every strip gets a new cache from the session.
		Mapper<InstructionDecoder, blob.strips4.ChannelStrip<?>> factory = session.createCache();
		// Assumes the session model is an SiExp2Device.
		SiExp2Device mx = (SiExp2Device)session.model;
		Dispatcher h = helper;
		// Buses are matched by identity. The main bus gets a GroupStrip, and any bus not matched
		// here returns null.
		if (bus == mx.inputBus)
			return new ChannelStrip(this, bus, h, factory);
		if (bus == mx.auxBus)
			return new StereoStrip(this, bus, h, factory);
		if (bus == mx.mixBus)
			return new MixStrip(this, bus, h, factory);
		if (bus == mx.matrixBus)
			return new MatrixStrip(this, bus, h, factory);
		if (bus == mx.mainBus)
			return new GroupStrip(this, bus, h, factory);
		if (bus == mx.dcaBus)
			return new DcaScreen(this, bus, h, factory);
		return null;
	}
}
