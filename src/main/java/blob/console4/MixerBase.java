/*
 * Builds the console's model and settings tree through factory methods that subclasses override to
 * vary the router, USB routing, meter panel, monitor, channel groups and bus model. configure is
 * the main path: with a valid stored connection it only creates a snapshot manager. Otherwise it
 * builds the router and hangs stereo-link and insert-balance listeners on it, then adds automix,
 * output routing, preferences and monitor nodes to the document and network and buffer entries to
 * the data store. router and outRouting are set there and read later, and the exclSolo option
 * declared in createOptionDefs is read back in applySettings.
 */
package blob.console4;

import blob.mainview.MainViewFactory;
import blob.automix3.AutomixGroup;
import blob.binding2.BindableSetting;
import blob.x32copy.ChannelBuffer;
import blob.mixer.model.ExtendedConsoleModel;
import blob.control.ControlSink;
import blob.device2.ConsoleView;
import blob.settings6.NetworkSettings;
import blob.settings6.SoloSettings;
import blob.settings6.SystemSettings;
import blob.settings6.UsbSystemSettings;
import blob.dispatch2.Sink;
import blob.dynamics2.InsertEffect;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.eq4.EqBank;
import blob.eq4.EqChannel;
import blob.fxpanel.ObjectFactory;
import blob.channel18.DefaultSettings;
import blob.channel18.GainTrimParam;
import blob.values.Group;
import blob.values.ValueHolder;
import blob.aj.HeadampControl;
import blob.aj.InputChannel;
import blob.items.ActionSource;
import blob.menu2.MenuItemList;
import blob.meter.MeterController;
import blob.meter.MeterPresenter;
import blob.mixer15.SendTrack;
import blob.mixer19.ParameterBase;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.mixsession.SettingKeys;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.mutegroup.MuteGroupSetting;
import blob.net.Binding;
import blob.inputs2.NodeFactory;
import blob.notify.AppComponents;
import blob.observable.ObservableList;
import blob.settings7.NamedSetting;
import blob.settings7.Option;
import blob.zr.ChannelGroup;
import blob.param.curve.ParamCurveSet;
import blob.routing20.RoutingPorts;
import blob.routing20.RoutingSwitch;
import blob.pref.PrefFactory;
import blob.presets8.Preset18;
import blob.processor2.MixerProcessor;
import blob.routing13.SignalSource;
import blob.routing3.FxRoutingBase;
import blob.routing3.MixerInputRouting;
import blob.routing3.RefreshCallback;
import blob.routing3.StereoLinkCallback;
import blob.ju.MixTarget;
import blob.ju.MixerConnection;
import blob.settings4.ClearSoloAction;
import blob.slider.routing.RoutedSlider;
import blob.snapshot2.SnapshotManager;
import blob.snapshot2.SnapshotSlot;
import blob.snapshotauth.SnapshotAuthenticator;
import blob.d5.SteppedSlider;
import blob.strips4.StripProvider;
import blob.sync.Syncable;
import blob.sync.ValueSyncer;
import blob.tree.TreeNode;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings;
import org.dranevik.mixingstation.core.data.console.routing.SignalSourceEnum;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public class MixerBase extends blob.mixsession.MixerBase<MixerModel> {
	@Override
	public final int getChannelCount() {
		return 31;
	}

	@Override
	public ValueHolder createPortRoute(int i, ProcessorModule mod) {
		return new InputChannel(this, mod, i);
	}

	@Override
	public final FxRoutingBase createBridge() {
		// Returns null until configure has taken its non-stored branch, since router is assigned
		// nowhere else.
		return router;
	}

	/**
	 * Builds the parameter view for a send strip. An unresolved strip gives the empty parameter,
	 * and a strip with no level uses its enabled switch instead of a fader. A pan slot is offered
	 * only when the source channel has a link setting that is enabled.
	 */
	@Override
	public final ParameterBase resolveSlot(int i, ProcessorModule m) {
		SendTrack st = resolveStrip(i, m);
		if(st==null) {
			return ParameterBase.empty();
		}

		ProcessorModule track = channels[st.index];
		BindableSetting ls = track.link;
		boolean linked = ls!=null && ls.enabled.get();

		Slot<Boolean> pos = null;
		Slot<Float> fader = st.level;
		if (st.hasNoLevel()) {
			pos = st.enabled;
			fader = null;
		}

		Slot<Float> balance = linked ? st.pan : null;
		return new ParameterBase(st, fader, pos, balance, st);
	}

	@Override
	public final void applySettings(MixerSessionSettings m) {
		super.applySettings(m);

		// Stored sessions skip this, so the exclusive PAFL flag from the exclSolo option applies
		// only to others, defaulting to off.
		if(m.storage.valid) {
			return;
		}
		layout.setEnabled(m.extraSettings.getBoolean("exclSolo",false), true);//exclusive pafl
	}

	@Override
	public final void onLoad(MixerSessionSettings s) {
		MixerConnection sd = s.storage;
		if(sd.valid) {
			for(MixTarget route : sd.targets) {
				int ch = route.initialChannel;

				// indices from 6 on are moved to follow the model's mix buses
				if(ch>=6) {
					// With the six mix buses set in createModel, channel 8 becomes 2 and then 8
					// again; only a different mix bus count changes the result, and indices 0 to 5
					// never move.
					ch -= 6;
					ch += model.mixBus.count;
				}
				route.channel = ch;
			}
		}
	}

	/**
	 * Set by configure from createUsbRouting; stays null before that or for stored sessions.
	 */
	public RoutingPorts outRouting;

	public FxRoutingBase router;

	@Override
	public void configure(MixerSessionSettings i) {
		if(i.storage.valid) {
			sends = new SnapshotManager(this);
			// Returning here skips all further setup, so a stored session gets no router, automix,
			// routing or settings nodes from this method.
			return;
		} else {
			FxRoutingBase router3 = createRouter();
			router = router3;
			for (EffectModule m : effects.modules) {
				// The cast requires every module in the effect rack to be an EqChannel; any other
				// type throws ClassCastException.
				final EqChannel mod = (EqChannel) m;
				// Each EQ channel's insert value gets a listener holding its left and right ports
				// and the shared router.
				mod.insert.addListener(new StereoLinkCallback(mod, mod.leftPort, mod.rightPort, router3));
			}

			for (ProcessorModule h : channels) {
				for(InsertEffect i0:h.inserts) {
					// Every insert on every channel has its balance watched by a callback bound to
					// the same router.
					i0.insertNode.balance.addListener(new RefreshCallback(router3, i0));
				}
			}
		}

		AutomixGroup automix = new AutomixGroup(scheduler, this);
		automix.getModel().setHidden();

		document.addNamed(automix, SettingKeys.monitorKey);

		RoutingPorts routing = createUsbRouting();
		outRouting = routing;
		{
			TreeNode named = routing.getModel();
			// The output routing node is keyed, hidden, locked and put in category 25 before it is
			// attached to the document.
			named.key = "outRouting";
			named.setHidden();
			named.setLocked();
			named.category = 25;
			document.addContainerChild(routing, false);
		}

		SystemSettings mp = createMeterPanel();
		mp.getModel().category = 27;
		document.addNamed(mp, SettingKeys.preferencesKey);

		SoloSettings mtr = createMonitor2();
		mtr.getModel().category = 27;
		mtr.getModel().key = "monitor";
		document.addContainerChild(mtr, false);

		NetworkSettings ns = new NetworkSettings(scheduler, this);
		dataStore.register(ns);

		dataStore.register(new ChannelBuffer());
	}

	public SoloSettings createMonitor2() {
		return new SoloSettings(this, scheduler);
	}

	public FxRoutingBase createRouter() {
		return new MixerInputRouting(this);
	}

	public SystemSettings createMeterPanel() {
		return new UsbSystemSettings(this, scheduler);
	}

	@Override
	public final StripProvider createStripFactory(MixerConnection m) {
		return new NodeFactory(this, m);
	}

	public RoutingPorts createUsbRouting() {
		RoutingPorts.RoutingBuilder ub = new RoutingPorts.RoutingBuilder(this, scheduler);
		ub.buildMain();
		ub.buildAux(6);
		ub.buildUltranet();
		// Eighteen USB switches, each built from a route entry under /routing/usb/ with index i
		// and connected to its source and position before its route is stored.
		RoutingSwitch[] usb = new RoutingSwitch[18];
		RoutingPorts ports = ub.routing;
		ports.usbPorts = usb;
		for(int i = 0; i< ports.usbPorts.length; i++) {
			RoutingSwitch.RouteEntry preset = new RoutingSwitch.RouteEntry("/routing/usb/", i, ub.host, ub.tracker);
			preset.connectSource();
			preset.connectPos();
			ports.usbPorts[i] = preset.route;
		}
		// The switches are grouped under one named child, usbIf, of the returned ports.
		ports.addContainerChild(DataModelNode.namedFrom(Arrays.asList(ports.usbPorts), "usbIf"), false);
		return ports;
	}

	@Override
	public final ParamCurveSet createMonitorRouting() {
		ParamCurveSet settings = new DefaultSettings(this);
		// The l curve is a gain trim built with a factor of 1/64, which is 0.015625, and 0.
		settings.curveMap.put("l", new GainTrimParam(1f/64f, 0));
		return settings;
	}

	@Override
	public final EffectRack createEffects() {
		return new EqBank(this);
	}

	@Override
	public List<Group> createChannelGroups() {
		List<Group> groups = (List)new ArrayList();

		Group inMix16 = ObjectFactory.addEntry(0, (ArrayList) groups);

		// Sixteen input headamps on channels 0 to 15 are followed by one non-input control on
		// channel 16, giving a single group of 17 items.
		for(int i=0;i<16;i++) {
			final boolean isIn = true;

			int ccChan = i;
			Group target = inMix16;
			HeadampControl fxSend = new HeadampControl(this, scheduler, ccChan, isIn);
			target.items.add(fxSend);
		}

		{
			final boolean isIn = false;
			HeadampControl main = new HeadampControl(this, scheduler, 16, isIn);
			inMix16.items.add(main);
		}

		return groups;
	}

	@Override
	public MixerModel createModel() {
		Preset18 m = new Preset18();
		Bus in = m.inputBus;
		in.count = 16;

		Bus aux = m.auxBus;
		aux.count = 1;
		aux.stereo=true;

		Bus ret = m.fxReturnBus;
		ret.count = 4;
		ret.stereo=true;

		Bus mix = m.mixBus;
		mix.count = 6;
		Bus fx = m.fxSendBus;
		fx.count = 4;

		Bus main = m.mainBus;
		main.count = 1;
		main.stereo=true;

		Bus dca = m.dcaBus;
		dca.count = 4;

		in.addRoute(mix);
		in.addRoute(fx);
		aux.routes=in.routes;
		ret.routes=in.routes;

		mix.label = "Bus";
		mix.name = "Bus";

		m.dirty = true;
		m.routing = ExtendedConsoleModel.buildRoutingTable();
		// Offsets are rebuilt only once every bus count and route is set.
		m.rebuildOffsets();
		return m;
	}

	@Override
	public final ControlSink createProcessor() {
		return new MeterController(this);
	}

	@Override
	public final MeteringSettings createMeterSettings() {
		return new MeterPresenter(model);
	}

	@Override
	public final MuteGroupBase[] createMuteGroups(MixerSessionSettings s) {
		MuteGroupBase[] blobMuteGroupArray = new MuteGroupBase[4];
		for (int i = 0; i < 4; i++) {
			int n = i + 1;
			// Groups 0 to 3 read /config/mute/1 to /config/mute/4, each defaulting to false and
			// registered with the scheduler.
			Slot<Boolean> pref = dataSource.booleanPref("/config/mute/" + n, false);
			scheduler.put(pref);
			blobMuteGroupArray[i] = new MuteGroupSetting(pref, i, s);
		}
		return blobMuteGroupArray;
	}

	@Override
	public final Syncable createMixRouting() {
		return new ValueSyncer(engine);
	}

	@Override
	public final RoutedSlider createRta() {
		Sink scheduler = this.scheduler;
		ConsoleView bindRes = new ConsoleView(this, 100);

		PrefFactory ds = dataSource;

		ArrayList<SignalSource> sources = new ArrayList();
		{
			int ix = 0;
			for (ProcessorModule m : channels) {
				sources.add(SignalSource.createFromSource(ix, m));
				ix++;
			}

			// The monitor source comes after all channels, so with N channels its index is N; opts
			// keeps the same order, so slider positions match source indices.
			sources.add(new SignalSource(ix, "Monitor"));
		}

		ArrayList<SignalSourceEnum> opts = new ArrayList();
		{
			int i = 0;
			for (SignalSource ss : sources) {
				opts.add(new SignalSourceEnum(null, ss, i));
				i++;
			}
		}

		SteppedSlider steppedSlider = new SteppedSlider("Source", opts.toArray(new SignalSourceEnum[0]));
		// The source index defaults to 0, the first channel, and drives the view's index. The
		// boolean pref below both enables the view and backs its post toggle, which is shown
		// collapsed.
		Slot<Integer> sourcePref = ds.scopedIntPref("/-stat/rta/source", 0, steppedSlider);
		scheduler.put(sourcePref);
		bindRes.bindIndex(sourcePref);

		Slot<Boolean> posC = ds.booleanPref("/-stat/rta/pos", false);
		scheduler.put(posC);
		bindRes.enabledSource = posC;

		bindRes.bindTyped(SettingKeys.postKey, posC).setExpanded(false);

		return bindRes;
	}

	@Override
	public final MixerProcessor createRemote() {
		// Requires sends to be a SnapshotManager holding at least one snapshot, since an empty
		// list gives index -1; the last snapshot is handed to the authenticator.
		SnapshotManager customSettings = (SnapshotManager) sends;
		ObservableList<SnapshotSlot> dataModels = customSettings.snapshots;
		int last = dataModels.size() - 1;
		SnapshotSlot snapshotSlot = dataModels.get(last);
		return new SnapshotAuthenticator(customSettings, snapshotSlot);

	}

	@Override
	public final MenuItemList createSends() {
		return new SnapshotManager(this);
	}

	@Override
	public final ChannelGroup createPresets() {
		return new ClearSoloAction(this);
	}

	@Override
	public final ActionSource createChannelView(AppComponents x) {
		return new MainViewFactory(x);
	}

	@Override
	public final ArrayList createOptionDefs() {
		ArrayList i = super.createOptionDefs();
		Option excl;//Exclusive PAFL
		// exclSolo is the key applySettings reads.
		excl = new NamedSetting("exclSolo","Exclusive PAFL");
		excl.hint="exclPafl.help";
		i.add(excl);
		return i;
	}

	public MixerBase(Binding in) {
		super(in);
	}
}
