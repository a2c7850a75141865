/*
 * Builds a mixer session on its concrete model by answering the factory methods of MixerBase.
 * These cover the model, strip factory, effect rack, layout, command processor, parameter curves,
 * meter settings, port routes and mute groups. Channels are looked up in two arrays: the inherited
 * channels array holds ordinary channels and fx returns, and processors holds one module per fx
 * send bus for bus type 2 and negative send indices. onLoad creates the shared Choices and rejects
 * stored targets outside the mix range, configure builds the local routing and connection
 * listener, and release unregisters that listener.
 */
package blob.dynamicsmixer;

import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.binding2.ConnectionListener;
import blob.channel7.ChannelRouting;
import blob.choices.Choices;
import blob.ju.MixTarget;
import blob.ju.MixerConnection;
import blob.control.ControlSink;
import blob.discovery2.CommandBuilder;
import blob.dynamics2.BusConfigApplier;
import blob.dynamics3.CompressorParams;
import blob.dynamics3.KneeCurve;
import blob.dynamics3.RatioParam;
import blob.dynamics3.TimeCurve;
import blob.fx7.EffectModuleFactory;
import blob.fx7.MultiEffectModule;
import blob.exception.MixerConfigurationException;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.layer3.LayerFactory;
import blob.layer3.ListLayerFactory;
import blob.localrouting.LocalInputRouting;
import blob.menu2.MenuItemList;
import blob.mixer15.SendPosition;
import blob.mixer15.SendTrack;
import blob.mixer20.BaseChannel;
import blob.mixer6.MixerModel;
import blob.touchmix.TouchMixModel;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.net.Binding;
import blob.binding7.Slot;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.SteppedCurve;
import blob.param.curve.UnitCurve;
import blob.param4.ScaledParameter;
import blob.processor2.MixerProcessor;
import blob.send.ChannelSend;
import blob.slider.routing.RoutedSlider;
import blob.state.StateSource;
import blob.strips4.StripProvider;
import blob.validate.BooleanField;
import blob.validate.MaxLengthValidator;
import blob.validate.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.meter.DefaultMeteringSettings;
import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings;
import org.dranevik.mixingstation.core.data.console.meter.NoTapMeteringSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class DynamicsModule extends MixerBase<MixerModel>
{
	// Bus type 2 resolves to the effect processors, any other type to the regular channels
	@Override
	public List<ProcessorModule> getChannelsOf(BaseChannel source)
	{
		return source.type == 2 ? Arrays.asList(processors) : channelsInRange(source, channels);
	}

	// Negative indices address the effect processors
	@Override
	public ProcessorModule getChannelOf(SendTrack source)
	{
		int index = source.index;
		// Index -1 maps to processors[0], -2 to processors[1], and 0 or more to channels[index];
		// processors stays null until createStripFactory has run.
		return index < 0 ? processors[-1 * index - 1] : this.channels[index];
	}

	@Override
	public int getChannelCount()
	{
		return 0;
	}

	@Override
	public List<Group> createChannelGroups()
	{
		return new ArrayList<>();
	}

	@Override
	public MenuItemList createSends()
	{
		return null;
	}

	@Override
	public void release()
	{
		super.release();
		// Removes the listener from the event bus it holds, so it relies on configure having set
		// connectionListener.
		connectionListener.eventBus.removeListener(connectionListener);
	}

	@Override
	public LocalInputRouting createBridge()
	{
		return localRouting;
	}

	@Override
	public void onLoad(MixerSessionSettings settings) throws MixerConfigurationException
	{
		// createEffects hands this Choices to every MultiEffectModule, so it must run after onLoad.
		choices = new Choices();

		// The cast needs the model made by createModel; targets may only address channels below
		// the mix bus count plus the stereo mix count.
		TouchMixModel model = (TouchMixModel) this.model;
		int fxStart = model.mixBus.count + model.stMix.count;

		for (MixTarget target : settings.storage.targets)
		{
			// For example, with 16 mix buses and 2 stereo mixes fxStart is 18, so a target on
			// channel 18 aborts the load with the exception.
			if (target.channel >= fxStart)
			{ throw new MixerConfigurationException("Mix " + target.channel + " not available"); }
		}
	}

	@Override
	public void configure(MixerSessionSettings settings)
	{
		localRouting = new LocalInputRouting(this);
		BusConfigApplier.applyBusConfig(this);
		connectionListener = new ConnectionListener(this, connection.stateMachine);
	}

	@Override
	public EffectRack<?> createEffects()
	{
		final Choices choices = this.choices;

		final EffectModuleFactory factory = new EffectModuleFactory();
		// The fx send bus count sizes both the factory's effects and its module array, and the
		// defaults loop below walks the same count.
		final int count = this.model.fxSendBus.count;
		// There is one MultiEffectModule per fx send bus.
		factory.initEffects(count);
		factory.modules = new MultiEffectModule[count];
		for (int i = 0; i < factory.modules.length; ++i)
		{
			// Each module receives the factory, its own index, this session and the shared
			// Choices.
			factory.modules[i] = new MultiEffectModule(factory, i, this, choices);
		}

		final BaseChannel fxReturn = this.model.fxReturnBus;
		// Effect i shares its two defaults with the input and send bus of channel
		// fxReturn.offset + i. Both params entries stay null.
		for (int i = 0; i < count; ++i)
		{
			// Example: with fxReturn.offset 40 and four fx send buses, effect 0 takes its defaults
			// from channels[40] and effect 3 from channels[43]; channels must hold at least offset
			// plus count entries.
			final ProcessorModule channel = this.channels[fxReturn.offset + i];
			final EffectModule module = factory.modules[i];
			final ChannelSend[] sends = new ChannelSend[2];
			// defaults is assigned the array before it is filled, so the module sees both sends
			// through that same array reference.
			module.defaults = sends;
			module.params = new ChannelSend[2];
			sends[0] = channel.inputBus;
			sends[1] = channel.sendBus;
		}

		return factory;
	}

	@Override
	public MixerProcessor createRemote()
	{
		return null;
	}

	@Override
	public LayerFactory createLayout()
	{
		return new ListLayerFactory(this);
	}

	@Override
	public StripProvider createStripFactory(MixerConnection connection)
	{
		final ChannelRouting router = new ChannelRouting(this, connection);
		// Sizes processors to the fx send bus count and builds each entry through the router's
		// navigator; getChannelOf and getChannelsOf read this array.
		processors = new ProcessorModule[model.fxSendBus.count];
		for (int i = 0; i < processors.length; ++i)
		{
			processors[i] = router.navigator.build();
		}

		return router;
	}

	@Override
	public MixerModel createModel()
	{
		return new TouchMixModel(context);
	}

	@Override
	public ControlSink createProcessor()
	{
		return new CommandBuilder(this);
	}

	@Override
	public ParamCurveSet createMonitorRouting()
	{
		final ParamCurveSet routing = new CompressorParams(this);

		final ScaledParameter panCurve = new SteppedCurve(-100F, 100F, 1F, " %", 0, "Pan", 0.5F);
		panCurve.selectedIndex = 16;

		// Each curve is stored under a short key in the CompressorParams map, and HashMap.put
		// replaces any entry already held under the same key.
		final HashMap curves = routing.curveMap;
		curves.put("w", panCurve);
		curves.put("hc", new UnitCurve(1000, 20000, 200, " Hz", 0, "Freq", 1));
		curves.put("lbc", new SteppedSlider("Type", Choices.option(0, 4), Choices.option(4, 2)));
		curves.put("hbc", new SteppedSlider("Type", Choices.option(0, 4), Choices.option(5, 3)));
		curves.put("rbt", new KneeCurve(0, 0));
		// Tap offers four positions: three from SendPosition.fromIndex and a named Pre Dyn entry.
		curves.put("tap", new SteppedSlider("Tap", SendPosition.fromIndex(4, 0), SendPosition.fromIndex(5, 1),
				new SendPosition("Pre Dyn", 3, 2), SendPosition.fromIndex(0, 3)));
		curves.put("dlm", new SteppedSlider("Mode", new Option("Comp", 0, 0), new Option("Limit", 1, 1)));
		curves.put("lRa", new RatioParam(5f, 100F, 50F, "", 1, "Ratio", 0.5F));

		final ScaledParameter attackCurve = new TimeCurve(0.01F);
		attackCurve.unit = "Attack";
		attackCurve.current = 0.5F;
		curves.put("lAt", attackCurve);

		return routing;
	}

	@Override
	public MeteringSettings createMeterSettings()
	{
		final DefaultMeteringSettings settings = new NoTapMeteringSettings(model);
		// Tap point 1 is marked on both the mix buses and the main bus; the casts rely on the
		// model coming from createModel.
		settings.markTapPoint(1, ((TouchMixModel) model).mixBus);
		settings.markTapPoint(1, ((TouchMixModel) model).mainBus);
		return settings;
	}

	@Override
	public ValueHolder createPortRoute(int portCount, ProcessorModule channel)
	{
		return new StateSource(channel);
	}

	@Override
	public RoutedSlider createRta()
	{
		return null;
	}

	@Override
	public MuteGroupBase[] createMuteGroups(final MixerSessionSettings settings)
	{
		// One validator array is shared by all eight name prefs.
		final Validator[] validators = new Validator[] { new BooleanField(false), new MaxLengthValidator(20) };

		final MuteGroupBase[] groups = new MuteGroupBase[8];
		for (int i = 0; i < 8; i++)
		{
			// Keys run from Mute 1.Control.0.Mute to Mute 8.Control.0.Mute, since i is zero-based
			// and 1 is added; each pref goes onto the scheduler right after it is created.
			final Slot<Boolean> state = this.dataSource.booleanPref("Mute " + (i + 1) + ".Control.0.Mute", false);
			this.scheduler.put(state);

			final Slot<String> name = this.dataSource.stringPref("Mute " + (i + 1) + ".Control.0.Name", "",
					validators);
			this.scheduler.put(name);

			groups[i] = new MuteGroupBase(state, name, i);
		}

		return groups;
	}

	/**
	 * One module per fx send bus, set by createStripFactory.
	 */
	public ProcessorModule[] processors;
	/**
	 * Created in configure and returned by createBridge.
	 */
	public LocalInputRouting localRouting;
	/**
	 * Created in configure; release unregisters it.
	 */
	public ConnectionListener connectionListener;
	/**
	 * Created in onLoad and handed to every MultiEffectModule.
	 */
	public Choices choices;

	public DynamicsModule(final Binding synth)
	{
		super(synth);
	}
}
