/*
 * Opens one of the app's views, chosen by a string view id plus optional parameters. The view
 * opens either locally through the activity navigator or on a linked peer over App-Link.
 * getLabelSource builds the tree of selectable views. Each leaf carries a params object with an
 * "id" and an optional "paramObj", which loadSettings and saveSettings round-trip. activate maps
 * the view id to a numeric screen index with indexOfView and installs a Boolean holder as loader.
 * That holder is a ConditionBinding locally, or an ActivityMatcher for App-Link, and its value
 * drives hasValue and the on/off text. computeOutput opens the view on a true state. On a false
 * state it goes back, but only while the view counts as open and is not home.
 */
package blob.navigation;

import blob.binding.EffectRack;
import blob.binding.Effect;
import blob.netheader.NetHeaderBase;
import blob.processor.ProcessorFactory;
import blob.devson.DevsonException;
import blob.dynamics2.InsertEffect;
import blob.tabs.TabSpec;
import blob.screen.ActivityNavigator;
import blob.devson.DevsonObject;
import blob.devson.Devson;
import blob.devson.Populator;
import blob.yy.ConditionBinding;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.pref.ValueHolder;
import blob.applink.AppLinkListener;
import blob.applink.AppLinkPeer;
import blob.applink.AppLinkService;
import blob.settings7.NamedList;
import blob.settings7.Option;
import blob.channeltree.ChannelNode;
import blob.menu2.MenuItemList;
import blob.mixsession.MixerBase;
import blob.notify.AppComponents;
import blob.d5.Holder;
import blob.osc2.OscMessageBuilder;
import blob.license.UsbNetUtils;
import blob.transport2.TransportSource;
import blob.orientation.AbstractScreen;
import blob.config.Config2;
import blob.host.LauncherDelegate;
import blob.notify.MixService;
import blob.mixer28.AbstractMixerScreen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import org.dranevik.mixingstation.gdx.app.link.ActivityLink;
import org.dranevik.mixingstation.gdx.app.link.ActivityStateDto;

public class OpenViewAction extends NavAction implements Callback {
	public static final String VIEW_SCENE = "scene";
	public static final String VIEW_HOME = "home";
	public static final String VIEW_CHANNEL = "chov";
	public static final String VIEW_CHANNEL_PROCESSOR_CONFIG = "chcfg";
	public static final String VIEW_CHANNEL_PROCESSOR_ASSIGN = "chasgn";
	public static final String VIEW_CHANNEL_PROCESSOR_GATE = "chgate";
	public static final String VIEW_CHANNEL_PROCESSOR_PEQ = "chpeq";
	public static final String VIEW_CHANNEL_PROCESSOR_GEQ = "chgeq";
	public static final String VIEW_CHANNEL_PROCESSOR_DYNAMICS = "chdyn";
	public static final String VIEW_CHANNEL_PROCESSOR_SEND = "chsnd";
	public static final String VIEW_CHANNEL_PROCESSOR_MAIN = "chmain";
	public static final String VIEW_FX_OVERVIEW = "fxov";
	public static final String VIEW_FX_EFFECT = "fx";
	public static final String VIEW_FX_INSERT = "ins";
	public static final String VIEW_OSCILLOSCOPE = "meteringCh";
	public static final String VIEW_AUDIO_PLAYER = "audioPlayer";
	public static final String VIEW_RTA = "meteringRta";
	public static final String VIEW_METERING_IO = "meteringIo";
	public static final String VIEW_MUTE_GROUPS = "mutegrp";
	public static final String VIEW_DCA_ASSIGN = "dcaassign";
	public static final String VIEW_SCRIBBLE_STRIP = "scblstrp";
	public static final String VIEW_LAYOUTS = "layouts";

	public static final String VIEW_LAYERS = "layers";

	public static final String VIEW_RF = "rf";

	public static final String VIEW_DASHBOARD = "dashboard";

	public static final String VIEW_GEQ = "chgeq";

	/**
	 * Legacy step value stored under "param". computeOutput passes it, together with paramIndexB,
	 * to setSteps only when there is no paramObj.
	 */
	@Deprecated
	public int paramIndex;

	@Deprecated
	public int paramIndexB;
	/**
	 * String view id, defaulting to home. activate converts it to a screen index through
	 * indexOfView.
	 */
	public String viewId;
	/**
	 * Label of the chosen tree entry, found in activate. While it is null, getName2 returns "Open
	 * View".
	 */
	public String viewName;

	/**
	 * The params object as saved. When present, its "id" overrides viewId and its "paramObj"
	 * becomes paramObj.
	 */
	public DevsonObject params;
	public DevsonObject paramObj;

	/**
	 * When true, the view is opened on the linked peer instead of locally.
	 */
	public boolean appLink;
	public ActivityLink appLinkConnection;
	public ActivityMatcher appLinkListener;

	/**
	 * Screen index set in activate from indexOfView. It is -1 for ids that are not known.
	 */
	public int index;

	/**
	 * Number of slots per effect, read from the effect rack each time the label tree is built.
	 */
	public int slotCount;

	/**
	 * Holder whose Boolean hasValue reads. It is null until activate assigns it.
	 */
	public ValueHolder<Boolean> loader;

	/**
	 * Holds whether the linked peer reports the given view (and parameters) as open.
	 */
	public static final class ActivityMatcher extends ValueHolder<Boolean> implements AppLinkListener, Callback {

		/**
		 * The first peer seen. Only this peer's viewId messages are watched.
		 */
		public AppLinkPeer connection;

		/**
		 * Params the peer's reported params must equal. When null, any params are accepted.
		 */
		public final DevsonObject expectedParams;

		/**
		 * Screen index to look for in the peer's reported activities.
		 */
		public final int viewId;

		@Override
		public final void onValueChanged(Object value, Object source) {
			String message = (String) value;

			// The message is parsed as Devson into an ActivityStateDto. If parsing fails, the
			// method returns early and the current value stays as it was.
			ActivityStateDto state;
			DevsonObject parsed;
			try {
				Devson devson = new Devson();
				parsed = devson.parse(message);
				state = new ActivityStateDto();
				Populator.populate(parsed, state, false);
			} catch (DevsonException | IOException e) {
				return;
			}

			int id = viewId;
			Iterator iterator = state.activities.iterator();
			// Only the first activity whose id matches is examined. It yields TRUE unless both it
			// and expectedParams have params and those differ, in which case it yields FALSE. If
			// no activity matches, the result is FALSE. Example: viewId 26 with expected
			// {rackIndex:1}, against a peer activity 26 with {rackIndex:0}, yields FALSE.
			while (true) {
				if (iterator.hasNext()) {
					Object item = iterator.next();
					ActivityStateDto.ActivityData activity = (ActivityStateDto.ActivityData) item;
					int activityId = activity.id;
					if (id != activityId) {
						continue;
					}

					DevsonObject activityParams = activity.params;
					if (activityParams != null) {
						DevsonObject expected = expectedParams;
						if (expected != null) {
							if (!expected.equals(activityParams)) {
								transfer(Boolean.FALSE, this, this);
								break;
							}
						}
					}

					transfer(Boolean.TRUE, this, this);
					break;
				}

				transfer(Boolean.FALSE, this, this);
				break;
			}
		}

		@Override
		public final void onPeerUpdated(AppLinkPeer appLinkPeer) {
		}

		@Override
		public final void onPeerRemoved(AppLinkPeer appLinkPeer) {
			AppLinkPeer current = connection;
			// Detaches only when the removed peer is the one being watched. This frees the slot
			// for the next peer that is added.
			if (current == appLinkPeer) {
				current.viewId.removeListener(this);
				connection = null;
			}
		}

		@Override
		public final void onPeerAdded(AppLinkPeer appLinkPeer) {
			// Keeps the first peer. Later peers are ignored until that one is removed.
			if (connection != null) {
				;
			} else {
				connection = appLinkPeer;
				appLinkPeer.viewId.addListener(this);
			}
		}

		public ActivityMatcher(int viewId, DevsonObject expectedParams) {
			// Starts as FALSE until the peer reports its state.
			super(Boolean.FALSE);
			this.viewId = viewId;
			this.expectedParams = expectedParams;
		}
	}


	public OpenViewAction(AppComponents host) {
		super("openView", host);
	}

	/**
	 * Builds a params object that holds only "id". A null id gives an empty object.
	 */
	public static DevsonObject loader2(String id) {
		DevsonObject object = new DevsonObject();
		if (id != null) {
			object.putString("id", id);
		}

		return object;
	}

	@Override
	public NamedList<ChannelNode> getLabelSource() {
		// Every leaf's key3 is a params object that is written to the "params" path when that leaf
		// is selected. Inner nodes only group the leaves under headings.
		NamedList<ChannelNode> labelSource = super.getLabelSource();
		ChannelNode view = ChannelNode.createWithName("View");
		view.path = "params";
		view.sortByName = true;
		LauncherDelegate delegate = ((MixService) host.getModel()).delegate;
		ChannelNode channelView = ChannelNode.createWithName("Channel");
		channelView.path = "params";
		channelView.scope = 1;
		ChannelNode channelViewOverview = ChannelNode.createWithName("Overview");
		channelViewOverview.key3 = loader2(VIEW_CHANNEL);
		channelView.addChild(channelViewOverview);
		ChannelNode configNode = ChannelNode.createWithName("Config");
		configNode.key3 = loader2(VIEW_CHANNEL_PROCESSOR_CONFIG);
		channelView.addChild(configNode);
		ChannelNode assignNode = ChannelNode.createWithName("Assignment");
		assignNode.key3 = loader2(VIEW_CHANNEL_PROCESSOR_ASSIGN);
		channelView.addChild(assignNode);
		ChannelNode gateNode = ChannelNode.createWithName("Gate");
		gateNode.key3 = loader2(VIEW_CHANNEL_PROCESSOR_GATE);
		channelView.addChild(gateNode);
		ChannelNode peqNode = ChannelNode.createWithName("PEQ");
		peqNode.key3 = loader2(VIEW_CHANNEL_PROCESSOR_PEQ);
		channelView.addChild(peqNode);
		ChannelNode geqNode = ChannelNode.createWithName("GEQ");
		geqNode.key3 = loader2(VIEW_GEQ);
		channelView.addChild(geqNode);
		ChannelNode dynamicsNode = ChannelNode.createWithName("Dynamics");
		dynamicsNode.key3 = loader2(VIEW_CHANNEL_PROCESSOR_DYNAMICS);
		channelView.addChild(dynamicsNode);
		ChannelNode sendsNode = ChannelNode.createWithName("Sends");
		sendsNode.key3 = loader2(VIEW_CHANNEL_PROCESSOR_SEND);
		channelView.addChild(sendsNode);
		ChannelNode mainsNode = ChannelNode.createWithName("Mains");
		mainsNode.key3 = loader2(VIEW_CHANNEL_PROCESSOR_MAIN);
		channelView.addChild(mainsNode);
		MixerBase mixerBase = this.host.getMixer();
		MenuItemList scenes = mixerBase.sends;
		// The scene entry appears only when the mixer has a sends menu. It is titled by that
		// menu's default item.
		if (scenes != null) {
			ChannelNode sceneNode = ChannelNode.createWithName(scenes.getDefaultItem().getTitle());
			sceneNode.key3 = loader2(VIEW_SCENE);
			sceneNode.scope = 1;
			view.addChild(sceneNode);
		}

		// Insert slots are counted on the first channel, so the mixer must have at least one
		// channel. Slot n is labelled n and carries paramObj {idx: n-1}.
		InsertEffect[] inserts = mixerBase.channels[0].inserts;
		if (inserts.length > 0) {
			ChannelNode insertNode = ChannelNode.createWithName("Insert");
			insertNode.path = "params";
			insertNode.scope = 1;
			channelView.addChild(insertNode);

			for (int i = 0; i < inserts.length; ++i) {
				DevsonObject insertParams = loader2(VIEW_FX_INSERT);
				DevsonObject insertObject = new DevsonObject();
				insertObject.putInt(i, "idx");
				insertParams.putObject(insertObject, "paramObj");
				ChannelNode slotNode = ChannelNode.createWithName(String.valueOf(i + 1));
				slotNode.key3 = insertParams;
				insertNode.addChild(slotNode);
			}
		}

		view.addChild(channelView);
		ChannelNode homeNode = ChannelNode.createWithName("Home / Mixer");
		homeNode.key3 = loader2(VIEW_HOME);
		homeNode.scope = 1;
		view.addChild(homeNode);
		ChannelNode dashboardNode = ChannelNode.createWithName("Dashboard");
		dashboardNode.key3 = loader2(VIEW_DASHBOARD);
		dashboardNode.scope = 1;
		view.addChild(dashboardNode);
		ChannelNode node = ChannelNode.createWithName("RF Overview");
		node.key3 = loader2(VIEW_RF);
		node.scope = 1;
		view.addChild(node);

		node = ChannelNode.createWithName("Scribble Strip");
		node.key3 = loader2(VIEW_SCRIBBLE_STRIP);
		node.scope = 1;
		view.addChild(node);
		node = ChannelNode.createWithName("Layouts");
		node.key3 = loader2(VIEW_LAYOUTS);
		node.scope = 1;
		view.addChild(node);
		node = ChannelNode.createWithName("Layers");
		node.key3 = loader2(VIEW_LAYERS);
		node.scope = 1;
		view.addChild(node);
		node = ChannelNode.createWithName("Mute Groups");
		node.key3 = loader2(VIEW_MUTE_GROUPS);
		node.scope = 1;
		view.addChild(node);
		node = ChannelNode.createWithName("DCAs");
		node.key3 = loader2(VIEW_DCA_ASSIGN);
		node.scope = 1;
		view.addChild(node);

		node = ChannelNode.createWithName("Metering");
		node.path = "params";
		node.scope = 1;
		ProcessorFactory engine = ((AbstractMixerScreen) delegate.context).engine;
		MixerBase configMixer = delegate.config.currentSession;
		engine.getClass();
		// Meter views come from the session mixer's meter list. Each meter's tooltip is used as
		// the view id, and its attributes, when present, become paramObj.
		ArrayList meterList = ProcessorFactory.buildMeterList(configMixer);

		for (int i = 0, size = meterList.size(); i < size; ++i) {
			Object item = meterList.get(i);
			TabSpec meter = (TabSpec) item;
			DevsonObject meterParams = loader2(meter.tooltip);
			DevsonObject attributes = meter.attributes;
			if (attributes != null) {
				meterParams.putObject(attributes, "paramObj");
			}

			ChannelNode meterNode = ChannelNode.createWithName(meter.title);
			meterNode.key3 = meterParams;
			meterNode.scope = 1;
			node.addChild(meterNode);
		}

		view.addChild(node);
		addAudioPlayers(view);
		node = ChannelNode.createWithName("Mixer Setup");
		node.path = "params";
		node.scope = 1;
		// Setup tabs without a tooltip have no view id and are skipped. The "Mixer Setup" group is
		// added only if at least one tab remains.
		for (TabSpec spec : ((AbstractMixerScreen) delegate.context).engine.getMeterSpecs()) {
			if (spec.tooltip != null) {
				ChannelNode setupNode = ChannelNode.createWithName(spec.title);
				setupNode.key3 = loader2(spec.tooltip);
				setupNode.scope = 1;
				node.addChild(setupNode);
			}
		}

		if (!node.children.isEmpty()) {
			view.addChild(node);
		}

		EffectRack rack = mixerBase.effects;
		// The overview, category and FX entries exist only when the mixer has an effect rack.
		if (rack != null) {
			ChannelNode racksNode = ChannelNode.createWithName("FX Racks");
			racksNode.key3 = loader2(VIEW_FX_OVERVIEW);
			racksNode.path = "params";
			racksNode.scope = 1;
			view.addChild(racksNode);

			ArrayList categories = rack.getSecondaryList();
			// Each category opens the FX overview with paramObj {c: category code}.
			for (int i = 0, size = categories.size(); i < size; ++i) {
				Object item = categories.get(i);
				Holder category = (Holder) item;
				DevsonObject categoryParams = loader2(VIEW_FX_OVERVIEW);
				DevsonObject categoryObject = new DevsonObject();
				categoryObject.putInt(category.code, "c");
				categoryParams.putObject(categoryObject, "paramObj");
				ChannelNode categoryNode = ChannelNode.createWithName("Category " + (String) category.getValue());
				categoryNode.key3 = categoryParams;
				racksNode.addChild(categoryNode);
			}

			ChannelNode fxNode = ChannelNode.createWithName("FX");
			fxNode.key3 = loader2(VIEW_FX_EFFECT);
			fxNode.path = "params";
			fxNode.scope = 1;
			this.slotCount = rack.getGroupCount();
			ArrayList fxnames = rack.effects;

			// Every effect gets its own entry plus one child per slot. For example, with 2 slots,
			// effect 0 yields "Slot 1" {rackIndex:0, fxPage:0} and "Slot 2" {rackIndex:0,
			// fxPage:1}.
			for (int rackIndex = 0, size = fxnames.size(); rackIndex < size; ++rackIndex) {
				String name = ((Effect) fxnames.get(rackIndex)).getName();
				DevsonObject fxParams = loader2(VIEW_FX_EFFECT);
				DevsonObject fxObject = new DevsonObject();
				fxObject.putInt(rackIndex, "rackIndex");
				fxParams.putObject(fxObject, "paramObj");
				ChannelNode effectNode = ChannelNode.createWithName("FX " + (rackIndex + 1) + " " + name);
				effectNode.path = "params";
				effectNode.key3 = fxParams;
				fxNode.addChild(effectNode);
				if (this.slotCount > 0) {
					for (int slot = 0; slot < this.slotCount; ++slot) {
						DevsonObject slotParams = loader2(VIEW_FX_EFFECT);
						DevsonObject slotObject = new DevsonObject();
						slotObject.putInt(rackIndex, "rackIndex");
						slotObject.putInt(slot, "fxPage");
						slotParams.putObject(slotObject, "paramObj");
						ChannelNode slotNode = ChannelNode.createWithName("Slot " + (slot + 1));
						slotNode.key3 = slotParams;
						effectNode.addChild(slotNode);
					}
				}
			}

			view.addChild(fxNode);
		}

		labelSource.add(view);
		// A separate toggle bound to the "appLink" path.
		ChannelNode appLinkOption = ChannelNode.createWithName("Open via App-Link");
		appLinkOption.path = "appLink";
		labelSource.add(appLinkOption);
		return labelSource;
	}

	@Override
	public final void onValueChanged(Object value, Object source) {
		Boolean state = (Boolean) value;
		dispatch(true, true, false, source, 0);
	}

	@Override
	public final String getValueText() {
		return NetHeaderBase.onOff(hasValue());
	}

	@Override
	public void loadSettings(DevsonObject devsonObject, boolean readSubset) {
		// An id found inside "params" overrides the top-level "id". Both fall back to home when
		// absent.
		this.viewId = devsonObject.getString("id", VIEW_HOME);
		this.params = devsonObject.getObject("params");
		DevsonObject loadedParams = this.params;
		if (loadedParams != null) {
			this.viewId = loadedParams.getString("id", VIEW_HOME);
			this.paramObj = loadedParams.getObject("paramObj");
		}

		// Keys that are missing keep the current field values.
		this.paramIndex = devsonObject.getInt(this.paramIndex, "param");
		this.paramIndexB = devsonObject.getInt(this.paramIndexB, "paramB");
		this.appLink = devsonObject.getBoolean("appLink", false);
		String id = this.viewId;
		// A missing id or the "sidebars" id falls back to the layouts view
		if (id == null || id.equals("sidebars")) {
			this.viewId = VIEW_LAYOUTS;
		}

		// Cleared so that getName2 shows the generic name until activate resolves the label again.
		this.viewName = null;
	}

	@Override
	public final void saveSettings(DevsonObject devsonObject) {
		// When no params object was loaded, {id: viewId} is saved in its place. The top-level "id"
		// key itself is never written back.
		if (this.params == null) {
			this.params = loader2(this.viewId);
		}

		devsonObject.putObject(this.params, "params");
		devsonObject.putBoolean("appLink", this.appLink);
		devsonObject.putInt(this.paramIndex, "param");
		devsonObject.putInt(this.paramIndexB, "paramB");
	}

	@Override
	public final boolean computeOutput(Object source, boolean state) {
		ActivityNavigator navigator = target;
		// Before activate has assigned a loader, nothing happens and the method returns false.
		if (navigator != null && loader != null) {
			// A false state goes back only while the view counts as open and is not home. Over
			// App-Link this sends the matcher's index to the peer's back address. Locally it sets
			// the binding to FALSE.
			if (!state) {
				if (hasValue() && !VIEW_HOME.equals(viewId)) {
					if (appLink) {
						ActivityMatcher matcher = appLinkListener;
						if (matcher != null) {
							AppLinkPeer peer = matcher.connection;
							if (peer != null) {
								peer.sendPacket(OscMessageBuilder.encodeInt(matcher.viewId, "/action/view/back"));
								return true;
							}
						}
					} else {
						loader.set(Boolean.FALSE, this);
					}
				}

				return true;
			}

			// A true state opens the view at the index that activate resolved.
			final int idx = this.index;
			if (this.appLink) {
				ActivityMatcher matcher = this.appLinkListener;
				DevsonObject openParams = this.paramObj;
				AppLinkPeer peer = matcher.connection;
				// The open message carries the index, followed by paramObj written as a Devson
				// string, or an empty string when there is no paramObj.
				if (peer != null) {
					OscMessageBuilder builder = new OscMessageBuilder();
					builder.reset(2, "/action/view/open");
					builder.addInt(idx);
					if (openParams != null) {
						Devson devson = new Devson();
						devson.parser = new UsbNetUtils();
						builder.addString(devson.writeToString(openParams));
					} else {
						builder.addString("");
					}

					peer.sendPacket(builder.build());
					return true;
				}
			} else {
				// Locally, the component at the index is cast to Config2. It receives
				// paramObj.copy() through onStart, or the two legacy step values through setSteps
				// when there is no paramObj.
				AbstractScreen screen = (Config2) navigator.app.getComponent(idx);
				if (screen != null) {
					DevsonObject openParams = this.paramObj;
					if (openParams != null) {
						screen.onStart(openParams.copy());
					} else {
						screen.setSteps(this.paramIndex, this.paramIndexB);
					}

					this.target.navigate(screen);
					return true;
				}
			}
		}

		// Reached when the action was never activated, or when no peer or screen was found.
		return false;
	}

	@Override
	public final void deactivate() {
		// Stops listening to the loader. For App-Link it also unregisters the matcher from the
		// service and from the peer it watches.
		Slot slot = loader;
		if (slot != null) slot.removeListener(this);
		AppLinkService service = appLinkConnection;
		if (service != null) {
			ActivityMatcher listener = appLinkListener;
			service.listeners.remove(listener);
			ActivityMatcher matcher = appLinkListener;
			AppLinkPeer peer = matcher.connection;
			if (peer != null) matcher.onPeerRemoved(peer);
		}

		setActive(false);
	}

	public void addAudioPlayers(ChannelNode root) {
		MixerBase mixerBase = this.host.getMixer();
		// Adds an "Audio Player" group only when the mixer has transport sources. Each source is
		// labelled with its current file and carries paramObj {plyIdx: position}.
		if (mixerBase.meters.length == 0) return;

		ChannelNode child = ChannelNode.createWithName("Audio Player");
		child.path = "params";
		child.scope = 1;
		int playerIndex = 0;

		for (TransportSource player : mixerBase.meters) {
			DevsonObject playerParams = loader2(VIEW_AUDIO_PLAYER);
			DevsonObject playerObject = new DevsonObject();
			playerObject.putInt(playerIndex, "plyIdx");
			playerParams.putObject(playerObject, "paramObj");
			ChannelNode grand = ChannelNode.createWithName(player.getCurrentFile());
			grand.key3 = playerParams;
			child.addChild(grand);
			++playerIndex;
		}

		root.addChild(child);
	}

	public int indexOfView(String id) {
		// id must not be null, or the switch throws. activate calls this only with a non-null
		// viewId. Example: "meteringRta" returns 23.
		switch (id) {
			case VIEW_HOME:
				return 6;
			case VIEW_CHANNEL:
				return 8;
			case VIEW_FX_INSERT:
				return 68;
			case VIEW_MUTE_GROUPS:
				return 27;
			case VIEW_SCENE:
				return 57;
			case VIEW_CHANNEL_PROCESSOR_CONFIG:
				return 9;
			case VIEW_CHANNEL_PROCESSOR_ASSIGN:
				return 69;
			case VIEW_CHANNEL_PROCESSOR_PEQ:
				return 11;
			case VIEW_CHANNEL_PROCESSOR_GATE:
				return 10;
			case VIEW_CHANNEL_PROCESSOR_DYNAMICS:
				return 12;
			case VIEW_CHANNEL_PROCESSOR_SEND:
				return 13;
			case VIEW_CHANNEL_PROCESSOR_MAIN:
				return 14;
			case VIEW_FX_OVERVIEW:
				return 25;
			case VIEW_FX_EFFECT:
				return 26;
			case VIEW_DASHBOARD:
				return 38;
			case VIEW_GEQ:
				return 40;
			case VIEW_METERING_IO:
				return 51;
			case VIEW_OSCILLOSCOPE:
				return 7;
			case VIEW_RTA:
				return 23;
			case VIEW_SCRIBBLE_STRIP:
				return 24;
			case VIEW_DCA_ASSIGN:
				return 28;
			case VIEW_LAYERS:
				return 19;
			case VIEW_LAYOUTS:
				return 31;
			case VIEW_AUDIO_PLAYER:
				return 67;
			case VIEW_RF:
				return 80;
		}

		// Other ids are looked up among the mixer setup tabs
		if (this.target != null) {
			for (TabSpec spec : mixer.engine.getMeterSpecs()) {
				if (id.equals(spec.tooltip)) {
					return spec.tabKey;
				}
			}
		}

		return -1;
	}

	@Override
	public final void activate() {
		super.activate();
		// Without a view id, the action stays inactive.
		if (viewId == null) {
			;
		} else {
			// Resolves the saved settings against the first tree node, the "View" tree, to get a
			// stack of child indexes. It then walks those indexes down to the chosen entry and
			// takes that entry's key as viewName.
			ChannelNode node = getLabelSource().items.get(0);
			DevsonObject settings = this.save();
			Stack path = new Stack();
			node.resolvePath(settings, path);
			if (!path.isEmpty()) {
				for (Stack remaining = path; !remaining.isEmpty(); node = (ChannelNode) node.children.get((Integer) remaining.pop())) {
					;
				}

				this.viewName = node.key;
			}

			// Stores the index for computeOutput. The ActivityMatcher also uses it as the id to
			// match.
			int viewIndex = index = this.indexOfView(viewId);
			if (appLink) {
				ActivityLink link = (ActivityLink) host.getAppLink();
				this.appLinkConnection = link;
				// Without a host link, loader is not assigned here, so computeOutput keeps
				// returning false unless an earlier activation left a loader in place.
				if (link != null) {
					ActivityMatcher matcher = this.appLinkListener = new ActivityMatcher(index, this.paramObj);
					this.appLinkConnection.listeners.add(matcher);
					Iterator peers = appLinkConnection.peers.iterator();
					// Only the first known peer is attached now. Any other peer is ignored by
					// onPeerAdded while one is held.
					if (peers.hasNext()) {
						Object item = peers.next();
						AppLinkPeer peer = (AppLinkPeer) item;
						appLinkListener.onPeerAdded(peer);
					}

					loader = appLinkListener;
					loader.addListener(this);
				}
			} else {
				// Locally, a ConditionBinding on the screen index and paramObj supplies the
				// Boolean that hasValue reads.
				loader = new ConditionBinding(target.app.serviceHost, viewIndex, null, paramObj);
				loader.addListener(this);
			}

			setActive(true);
		}
	}

	@Override
	public final String getName2() {
		return viewName == null ? "Open View" : "Open " + viewName;
	}

	@Override
	public final boolean hasValue() {
		Slot slot = loader;
		// Unboxes the holder's value. It is false while no loader is set.
		return slot != null && (Boolean) slot.get();
	}
}
