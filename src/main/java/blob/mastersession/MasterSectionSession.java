/*
 * Mixer session that builds its parts through factory methods and wires them in two phases. onLoad
 * creates the shared Dimens and checks stored mix targets against the mix bus count. configure
 * then adds the hidden routing page and applies bus, EQ and mute group setup. When no valid stored
 * settings exist, it also builds a hidden monitor node with solo mode, solo-in-place, PFL, phones
 * source and solo level, plus a hidden preferences menu. Each preference created in this class is
 * registered with the session registry.
 */
package blob.mastersession;

import blob.binding4.ScaledFloatProperty;
import blob.mackie.ChannelParams;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.compressor3.CompressorController;
import blob.ju.MixTarget;
import blob.ju.MixerConnection;
import blob.net.Binding;
import blob.control.ControlSink;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.dispatch2.Registry;
import blob.dynamics2.BusConfigApplier;
import blob.dynamics2.ParamKeys;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.effects20.EffectsPlugin;
import blob.channelstrip3.EqBandController;
import blob.channelstrip3.EqRouteFactory;
import blob.exception.MixerConfigurationException;
import blob.menu2.MenuItemList;
import blob.mixer.discovery.MeterController;
import blob.mixer19.ParameterOption;
import blob.layout5.MixerLayout;
import blob.mixsession.MixerBase;
import blob.mixsession.SettingKeys;
import blob.mixer6.MixerModel;
import blob.module.ProcessorModule;
import blob.sessionsettings.MixModeChoices;
import blob.sessionsettings.MixModeMenu;
import blob.sessionsettings.MuteGroupListener;
import blob.mutegroup.MuteGroupBase;
import blob.zr.Links;
import blob.param.curve.ParamCurveSet;
import blob.preamp.ParamLink;
import blob.pref.PrefFactory;
import blob.cue.PresetSource;
import blob.routing5.OutputRoutingPage;
import blob.rta.RtaSourceSelector;
import blob.slider.routing.RoutedSlider;
import blob.preset2.SceneList;
import blob.binding7.Slot;
import blob.strips4.StripProvider;
import blob.tree.TreeNode;
import blob.f0.Dimens;
import blob.validate.MaxLengthValidator;
import blob.values.Group;
import blob.values.ValueHolder;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.meter.DefaultMeteringSettings;
import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class MasterSectionSession extends MixerBase<MixerModel>
{
	public Dimens dimens;

	public OutputRoutingPage outputRouting;


	@Override
	public final int getChannelCount()
	{ return 0; }


	@Override
	public final ValueHolder createPortRoute(int dir, ProcessorModule p)
	{ return new ParamLink(dir, p); }


	/**
	 * The master is the channel at the stereo main bus offset.
	 */
	@Override
	public final ParameterOption getMaster()
	{ return channels[((MixerLayout) model).stMainBus.offset]; }


	/**
	 * Returns null until configure has created the routing page.
	 */
	@Override
	public final OutputRoutingPage createBridge()
	{ return outputRouting; }


	@Override
	public final void onLoad(MixerSessionSettings settings)
			throws MixerConfigurationException
	{
		// createRta and createSends hand this instance on, so calling them before onLoad
		// passes null.
		dimens = new Dimens();

		MixerConnection
				storage = settings.storage;
		if (storage.valid)
			for(Object entry : storage.targets)
			{
				MixTarget target = (MixTarget) entry;
				// Targets are zero-based: with 16 mix buses, a target on channel 16 fails and is
				// reported as 17 against 16.
				if (target.channel >= ((MixerLayout) model).mixBus.count)
					throw new MixerConfigurationException(
							"Mix", target.channel + 1, ((MixerLayout) model).mixBus.count);
			}
	}


	@Override
	public final void configure(MixerSessionSettings settings)
	{
		// insert the hidden output routing page
		outputRouting = new OutputRoutingPage(this);
		// The page's node gets the key "routing" and is hidden before the page joins the document.
		TreeNode b = outputRouting.getNode(); b.key = "routing"; b.setHidden();
		document.addContainerChild(outputRouting, false);

		for(ProcessorModule gc : (List<ProcessorModule>) MixerBase.channelsInRange(((MixerLayout) model).mixBus, channels))
		{
			CompressorController compr = (CompressorController) gc.root.findChildContainer("busCfg");
			// a bus whose route list names no bus config (route table: data absent) has none
			if (compr != null) compr.applyMode(compr.busSelector.get().intValue());
		}

		// Only the constructor's effect is used; the instance is not kept.
		new EqBandController(this);

		BusConfigApplier.applyBusConfig(this);

		// initialize mute groups
		for (int i = 0; i < muteGroups.length; i++)
			new MuteGroupListener(this, i);

		// valid stored settings replace the default monitor setup below
		if (settings.storage.valid) return;



		// configure default monitor mode, solo mode, solo gain
		ParamCurveSet paramset = curves;

		Registry registry = this.registry;
		PrefFactory dataSource = this.dataSource;

		// Collects the monitor settings; at the end of configure it is hidden and added to the
		// document under the key "monitor".
		MixModeChoices monitor = new MixModeChoices();


		// monitor

		Slot<Float> soloStyle = dataSource.indexPref("mastersection/solostyle", null);
		registry.register(soloStyle);
		Option[] modes = {new Option("Latch", 0, 0), new Option("Radio", 1, 1), new Option("CR", 2, 2)};
		SteppedSlider modeSlider = new SteppedSlider("Mode", modes);
		// The slider pairs the stored index with steps 0 to 2, shown as Latch, Radio and CR.
		monitor.bindValue("mode", new ScaledFloatProperty(soloStyle, modeSlider));

		Slot<Boolean> sipOn = dataSource.booleanPref("mastersection/sipOn", false);
		registry.register(sipOn);
		monitor.bindValue("sip", sipOn);

		Slot<Boolean> soloPfl = dataSource.booleanPref("mastersection/soloPFL", false);
		registry.register(soloPfl);
		monitor.bindValue("pfl", soloPfl);

		// initialize solo phones source list
		Slot<Float>
				soloSrc = dataSource.indexPref("mastersection/phones_list", null);
		registry.register(soloSrc);
		// Phones sources are four fixed entries on steps 0 to 3, then one per mix bus from step 4.
		// With 16 mix buses the list ends at step 19, and those entries are named with the bus
		// name and the numbers 1 to 16.
		List<Option> options = new ArrayList<>();

		options.add(new Option("Main", 0, 0));
		options.add(new Option("Solo", 1, 1));
		options.add(new Option("Tape", 2, 2));
		options.add(new Option("Digital", 3, 3));

		MixerLayout model = (MixerLayout) this.model;
		for (int i = 0; i < model.mixBus.count; i++)
			options.add(
					new Option(model.mixBus.name + " " + (i + 1), i + 4, i + 4));

		ListNode channel = new ListNode();
		channel.getNode().key = "ch";

		Links.NoLinks solo = new Links.NoLinks();
		solo.getNode().name = "Solo";

		DataModelNode source = new DataModelNode();
		TreeNode sourceNode = source.getNode();
		sourceNode.key = "src";
		sourceNode.name = "Source";

		SteppedSlider slider = new SteppedSlider(
				"Source", options.toArray(new Option[0]) );

		// The source value is bound under the SRC group key, and its node is hidden.
		source.bindValue(ParamKeys.GroupKeys.SRC.name,
				new ScaledFloatProperty(soloSrc, slider) ).setHidden();

		solo.addContainerChild(source, false);


		// solo level
		Slot<Float> soloLevel = dataSource.floatPref("mastersection/solo_level", 0.0F, paramset.getCurve("soloLvl"));
		// Solo level defaults to 0, uses the "soloLvl" curve and is bound under the monitor gain
		// key.
		solo.bindTyped(SettingKeys.MonitorKeys.ChannelKeys.gainKey, soloLevel);
		registry.register(soloLevel);

		// Nesting is monitor, then list "ch", then section "Solo". The monitor's mode pair keeps a
		// direct handle to the inner section.
		channel.addContainerChild(solo, false);
		monitor.addContainerChild(channel, false);
		monitor.mode = solo;
		monitor.getNode().setHidden();

		monitor.getNode().key = "monitor";
		document.addContainerChild(monitor, false);

		// solo options
		MixModeMenu menu = new MixModeMenu(this);
		// The menu is hidden like the monitor node.
		menu.getNode().setHidden();
		// This session adds no other preferences node, so the menu becomes the only one.
		document.addNamed(menu, SettingKeys.preferencesKey);
	}


	@Override
	public final MixerModel createModel()
	{ return new MixerLayout(context); }


	@Override
	public final StripProvider createStripFactory(MixerConnection routing)
	{ return new EqRouteFactory(this, routing); }


	@Override
	public final ControlSink createProcessor()
	{ return new MeterController(this); }


	@Override
	public final ParamCurveSet createMonitorRouting()
	{ return new ChannelParams(this); }


	@Override
	public final MeteringSettings createMeterSettings()
	{
		// Registers four tap groups, created with the first arguments 1 to 4; only the last one
		// passes 1 as its second argument.
		DefaultMeteringSettings meters = new DefaultMeteringSettings(model);
		meters.registerTapGroup(MeteringSettings.TapGroup.create(1, 0));

		meters.registerTapGroup(MeteringSettings.TapGroup.create(2, 0));

		meters.registerTapGroup(MeteringSettings.TapGroup.create(3, 0));

		meters.registerTapGroup(MeteringSettings.TapGroup.create(4, 1));

		return meters;
	}

	@Override
	public final EffectRack<?> createEffects()
	{
		EffectsPlugin effects = new EffectsPlugin();

		// populate effect strips
		int sendCount = ((MixerLayout) model).fxSendBus.count;
		// One effect module per FX send bus slot; with no FX send slots, the module array is
		// empty.
		effects.initEffects(sendCount);

		effects.modules = new EffectModule[sendCount];

		for (int i = 0; i < sendCount; i++)
			effects.modules[i] = new EffectsPlugin.EffectsChannel(effects, i, this);

		return effects;
	}


	/**
	 * Returns a new empty list, so this session defines no channel groups.
	 */
	@Override
	public final List<Group> createChannelGroups()
	{ return new ArrayList<>(); }


	@Override
	public final RoutedSlider createRta()
	{ return new RtaSourceSelector(this, dimens); }


	/**
	 * This session offers no preset source.
	 */
	public final PresetSource createPresetSource()
	{ return null; }


	@Override
	public final MuteGroupBase[] createMuteGroups(MixerSessionSettings settings)
	{ // init mute groups
			// There are always eight groups, with keys "mutegroup/mutegroup1" to
			// "mutegroup/mutegroup8". Each name key appends "username", as in
			// "mutegroup/mutegroup3username", and the name is limited to 20 characters.
			MuteGroupBase[] groups =
					new MuteGroupBase[8];
			for (int i = 0; i < 8; i++)
			{
				// setting keys are numbered from 1
					String key = "mutegroup/mutegroup" + (i + 1);
					Slot<Boolean> allocation = dataSource.booleanPref(key, false);
					registry.register(allocation);

					key += "username";
					Slot<String> userName = dataSource.stringPref( key, "",
									new MaxLengthValidator(20) );
					registry.register(userName);

				groups[i] = new MuteGroupBase(allocation, userName, i);
			}

		return groups;
	}


	@Override
	public final MenuItemList createSends()
	{ return new SceneList(this, dimens); }
	/**
	 * No remote processor is created for this session.
	 */
	@Override
	public final blob.processor2.MixerProcessor createRemote()
	{ return null; }


	public MasterSectionSession(Binding context)
	{ super(context); }
}
