/*
 * Wraps another Mixer and passes nearly every Mixer call straight to it, so a concrete subclass
 * only supplies what differs, such as the decoder. The static forType picks one of these
 * subclasses from an integer code and gives it a freshly built delegate. The constructor keeps the
 * delegate in two fields and registers the wrapper as the delegate's owner before any call is
 * forwarded. The final forwarding methods read the delegate field on each call, so reassigning it
 * redirects them all, while the model field keeps the constructor's object. The session and view
 * builders stay overridable, and createView goes through createSession.
 */
package blob.forwarding;

import blob.auxdevice.AuxDeviceModule;
import blob.chains.ChainPlugin;
import blob.factory3.ChainFactory;
import blob.layout3.ChannelModeDefinition;
import blob.notify.MixService;
import blob.compressor8.CompressorFactory;
import blob.connection.MixerConnectionPanel;
import blob.console.routing.ConsoleModule;
import blob.descriptors.DescriptorFactory;
import blob.devicemodel.DeviceModule;
import blob.devices.DeviceFactory;
import blob.devson.DevsonObject;
import blob.dungeon.DungeonGame;
import blob.effects.EffectDescriptor;
import blob.effects12.EffectModule;
import blob.presets13.EffectPreset;
import blob.binding.EffectType;
import blob.d40.EngineFactory;
import blob.d5.Holder;
import blob.items.ActionSource;
import blob.console12.GeqPlugin;
import blob.layouts.LayoutFactory;
import blob.uihints.AndroidMeterView;
import blob.mixers.FirmwareTooNewException;
import blob.mixers.FirmwareTooOldException;
import blob.mixers.Mixer;
import blob.mixers.Option;
import blob.mixers.SeriesInfo;
import blob.mixers.UnsupportedFirmwareException;
import blob.mixers.UnsupportedModelException;
import blob.mixermodule.MixerModule;
import blob.device3.MixerDefinition;
import blob.mixer3.MixerModel;
import blob.profile3.MixerProfile;
import blob.mixsession.MixerBase;
import blob.models.ModelFactory;
import blob.modela.ModuleDefinition;
import blob.descriptor.ModuleDescriptor;
import blob.modules.ModuleFactory;
import blob.net.Binding;
import blob.net.Endpoint;
import blob.network2.NetworkMixerClient;
import blob.notify.AppComponents;
import blob.pending.ActionFactory;
import blob.platform.PlatformFactory;
import blob.plugin3.PluginDescriptor;
import blob.plugins.PluginFactory;
import blob.processor.ProcessorFactory;
import blob.modules2.ProcessorModule;
import blob.descriptor.Descriptor;
import blob.profiles.ProfileFactory;
import blob.routing23.RoutingPlugin;
import blob.module4.SceneModule;
import blob.screen.ActivityNavigator;
import blob.session5.SessionFactory;
import blob.source.SizedSource;
import blob.provider.SourceFactory;
import blob.model2.ConsoleModel;
import blob.chain.ChannelStrip;
import blob.device.CompactSurfaceDescriptor;
import blob.device.ControlSurfaceDescriptor;
import blob.ju.MixerConnection;
import blob.plugin.UltimaMultiBandPlugin;
import blob.modelb.VariantModule;
import blob.variants.VariantFactory;
import blob.version.VersionFormat;
import blob.yamaha3.YamahaDm7Device;

import java.util.List;

public abstract class ForwardingDevice implements Mixer
{
	/**
	 * Not cached by any method; each forwarding call reads this field when it runs, so assigning a
	 * different Mixer takes effect on the next call.
	 */
	public Mixer delegate;

	/**
	 * The model given to the constructor; it stays when delegate is replaced.
	 */
	public final blob.mixers.MixerModel model;

	/**
	 * Each call builds new instances and caches nothing; most cases also pass a small int to the
	 * subclass constructor. There is no case 7, so 7, 0, negatives and anything above 31 all get
	 * the default. For example forType(2) and forType(10) both return a DeviceFactory, but with
	 * different delegates and with 2 and 1 as the int argument.
	 */
	public static ForwardingDevice forType(int type)
	{
		switch( type )
		{
			case 1: return new ModuleFactory(new PluginDescriptor());
			case 2: return new DeviceFactory(new MixerModule(), 2);
			case 3: return new ProfileFactory(new ModuleDescriptor(), 1);
			case 4: return new VariantFactory(new VariantModule());
			case 5: return new ModelFactory(new ConsoleModule(), 2);
			case 6: return new SessionFactory(new MixerModel());
			case 8: return new EngineFactory(new RoutingPlugin(), 1);
			case 9: return new SourceFactory(new AuxDeviceModule(), 0);
			case 10: return new DeviceFactory(new DungeonGame(), 1);
			case 11: return new ModelFactory(new ModuleDefinition(), 0);
			case 12: return new DescriptorFactory(new blob.profile.PluginDescriptor(), 2);
			case 13: return new CompressorFactory(new blob.modulemeta.ModuleDescriptor());
			case 14: return new DeviceFactory(new ChannelModeDefinition(), 3);
			case 15: return new blob.devicefactory.ProcessorFactory(new ConsoleModel(), 0);
			case 16: return new DescriptorFactory(new blob.module3.ModuleDescriptor(), 0);
			case 17: return new PlatformFactory(new SceneModule());
			case 18: return new SourceFactory(new blob.al.ModuleDescriptor(), 2);
			case 19: return new ChainFactory(new EffectModule(), 1);
			case 20: return new SourceFactory(new YamahaDm7Device(), 3);
			case 21: return new ChainFactory(new CompactSurfaceDescriptor(), 2);
			case 22: return new SourceFactory(new MixerDefinition(), 1);
			case 23: return new LayoutFactory(new GeqPlugin());
			case 24: return new ModelFactory(new ProcessorModule(), 1);
			case 25: return new ChainFactory(new MixerProfile(), 0);
			case 26: return new DescriptorFactory(new DeviceModule(), 1);
			case 27: return new blob.devicefactory.ProcessorFactory(new EffectDescriptor(), 1);
			case 28: return new PluginFactory(new blob.mixerdefs.MixerDefinition(), 2);
			case 29: return new SizedSource(new blob.effects2.EffectDescriptor(), 3);
			case 30: return new DeviceFactory(new UltimaMultiBandPlugin(), 0);
			case 31: return new ChannelStrip(new ControlSurfaceDescriptor(), 2);
			default: return new ProfileFactory(new ChainPlugin(), 0);

		}
	}

	/**
	 * Links the delegate back to this wrapper so it knows its owner. The parameter must be a
	 * MixerModel even though the field holds any Mixer.
	 */
	public ForwardingDevice(blob.mixers.MixerModel delegate)
	{
		// Both fields point at the same object until delegate is reassigned.
		this.delegate = delegate;
		this.model = delegate;
		// Called on the parameter, which is the object just stored in delegate, so this has the
		// same effect as going through the final setOwner below.
		delegate.setOwner(this);
	}

	/**
	 * Like the other final methods here, this returns exactly what the current delegate returns,
	 * including null, and lets its exceptions through unchanged.
	 */
	@Override
	public final Descriptor getProfile()
	{
		return delegate.getProfile();
	}

	@Override
	public final boolean isExperimental()
	{
		return delegate.isExperimental();
	}

	@Override
	public final boolean isEnabled()
	{
		return delegate.isEnabled();
	}

	@Override
	public final int getSortOrder()
	{
		return delegate.getSortOrder();
	}

	@Override
	public final boolean isHidden()
	{
		return delegate.isHidden();
	}

	@Override
	public final String getName()
	{
		return delegate.getName();
	}

	@Override
	public final String getIcon()
	{
		return delegate.getIcon();
	}

	@Override
	public final boolean isAvailable()
	{
		return delegate.isAvailable();
	}

	/**
	 * Forwards the given device rather than this wrapper, so a caller can give the delegate a
	 * different owner than the one set in the constructor.
	 */
	@Override
	public final void setOwner(ForwardingDevice device)
	{
		delegate.setOwner(device);
	}

	/**
	 * Unlike the neighbouring forwarders this is not final, so a subclass may replace the tab list
	 * while the delegate handles everything else.
	 */
	@Override
	public List getTabs(MixService model)
	{
		return delegate.getTabs(model);
	}

	@Override
	public final SeriesInfo getSeries() {
		return delegate.getSeries();
	}
	
	/**
	 * Takes a channel number and returns an array, whereas getHandler below takes a page number
	 * and returns a single Binding.
	 */
	@Override
	public final Binding[] getHandlers(int channel) {
		return delegate.getHandlers(channel);
	}
	
	@Override
	public final Holder[] getParamKeys() {
		return delegate.getParamKeys();
	}
	
	@Override
	public final Binding getHandler(int page)
	{
		return delegate.getHandler(page);
	}

	@Override
	public final String getType()
	{
		return delegate.getType();
	}

	@Override
	public final String[] getOptionNames() {
		return delegate.getOptionNames();
	}
	
	@Override
	public final List<Option> getOptions() {
		return delegate.getOptions();
	}
	
	@Override
	public final List<Option> getInputs() {
		return delegate.getInputs();
	}

	/**
	 * The four checked firmware and model exceptions from the delegate propagate to the caller as
	 * they are.
	 */
	@Override
	public final MixerBase<?> decode(Endpoint endpoint) throws UnsupportedFirmwareException, FirmwareTooNewException, FirmwareTooOldException, UnsupportedModelException
	{
		return delegate.decode(endpoint);
	}
	
	@Override
	public final String formatValue(int param)
	{
		return delegate.formatValue(param);
	}

	@Override
	public final VersionFormat parseValue(String str) {
		return delegate.parseValue(str);
	}
		
	/**
	 * The settings and connection are handed to the delegate unchanged; this wrapper adds no state
	 * to the controller it creates.
	 */
	@Override
	public final NetworkMixerClient createController(DevsonObject settings, MixerConnection conn)
	{
		return delegate.createController(settings, conn);
	}

	/**
	 * Left abstract, so each concrete subclass from forType has to build its own decoder for the
	 * meter view.
	 */
	public abstract ProcessorFactory createDecoder(AndroidMeterView view);

	/**
	 * Default panel built from the navigator alone; subclasses may override to supply a
	 * device-specific panel.
	 */
	public MixerConnectionPanel createConnectionPanel(ActivityNavigator navi)
	{
		return new MixerConnectionPanel(navi);
	}

	/**
	 * Goes through createSession, so a subclass that overrides createSession changes the view
	 * returned here as well.
	 */
	@Override
	public ActionSource createView(AppComponents app) {
		return createSession(app);
	}
	
	/**
	 * The returned ActionFactory also serves as the ActionSource that createView returns.
	 */
	public ActionFactory createSession(AppComponents app) {
		return new ActionFactory(app);
	}
}
