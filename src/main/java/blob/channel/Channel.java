/*
 * Binds a control to one parameter of a single processor module, turning stored short names into
 * document keys and resolving them to a root-and-key pair in findTarget. bind swaps the module,
 * unregisters the lazily added name listener and resubmits a task if one is pending. While active2
 * is true, bind only records pendingChannel, and onEnabledChanged applies it once the binding is
 * disabled. With "SoF" enabled, the layer host's gain binding supplies the index that findTarget
 * uses for mix keys, and each change of it schedules a task. The static buildItems turns a
 * document subtree into the selectable parameter menu, and ConsoleParamChannel reuses it.
 */
package blob.channel;

import static blob.console5.ByteArrayCodec.join;

import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

import blob.notify.AppComponents;
import blob.property2.ItemProperty;
import blob.devson.DevsonObject;
import blob.mixer6.MixerColor;
import blob.document.ModuleNode;
import blob.model.RootNode;
import blob.effects16.EffectModelAdapter;
import blob.dynamics2.ParamKeys;
import blob.settings7.NamedList;
import blob.configmigration.InsertKeyMigration;
import blob.configmigration.RoutingKeyMigration;
import blob.module.ProcessorModule;
import blob.channeltree.ChannelNode;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.port.IoPort;
import blob.port.Port;
import blob.channel11.Return;
import blob.text.Strings;
import blob.tree.ModelProvider;
import blob.tree.TreeNode;
import blob.e4.Pair2;

public abstract class Channel extends TargetBinding implements Callback
{
	/**
	 * Registered on the bound module's name model only after a template uses [chname]; its
	 * attached flag keeps add and remove paired across bind, expandTemplate and deactivate.
	 */
	public final Listener listener;

	/**
	 * channel is the module in use, while pendingChannel is the one most recently requested by
	 * bind, which can differ while active2 defers the switch.
	 */
	public ProcessorModule channel;
	public ProcessorModule pendingChannel;
	public Slot<Integer> levelSource;
	/**
	 * Snapshot of getIndex() taken just before the last applied module switch; starts at -1, the
	 * same value getIndex returns without a level source.
	 */
	public int lastIndex;

	/**
	 * Mirrors the enabled state given to onEnabledChanged; while true, bind records the requested
	 * module but does not switch to it.
	 */
	public boolean active2;
	public boolean sofEnabled;

	public final class Listener implements Callback
	{
		public boolean attached = false;

		@Override
		public final void onValueChanged(Object source, Object value)
		{
			String path = (String) source;
			// Passes each name change on to dispatch with the new value and fixed flag arguments.
			dispatch(false, true, false, value, 0);
		}
	}

	/**
	 * Does nothing while SoF is off; otherwise it subscribes this object so onValueChanged runs on
	 * every change of the gain binding, and deactivate undoes the subscription.
	 */
	public final void bindLevelSource()
	{
		if (sofEnabled)
		{
			levelSource = this.host.getLayerHost().getGainBinding();
			levelSource.addListener(this);
		}
	}

	/**
	 * Returns -1 while SoF is off or before bindLevelSource has run; otherwise it returns the
	 * current value of the gain binding.
	 */
	public int getIndex()
	{
		if (!sofEnabled || levelSource == null)
		{
			return -1;
		}
		return levelSource.get();
	}

	public final void bind(ProcessorModule nextCh)
	{
		// Recorded first and unconditionally, so a deferred request is still known when
		// onEnabledChanged later applies it.
		this.pendingChannel = nextCh;

		if (!active2)
		{
			Listener l = this.listener;
			ProcessorModule previous = this.channel;
			// The listener is removed from the old module's name model and marked detached, so
			// expandTemplate registers it again on the new module instead of leaving it on the old
			// one.
			if (previous != null)
			{
				previous.settings.nameModel.removeListener(this.listener);
				l.attached = false;
			}
			// The index is sampled before channel changes.
			this.lastIndex = getIndex();
			this.channel = nextCh;

			// A task is resubmitted only if one was already pending, and detached is reset first.
			if (this.pending)
			{
				detached = false;
				scheduler.execute(new TaskRunner(0, this));
			}
		}
	}

	@Override
	public void activate()
	{
		// The level source is bound before refresh so that getIndex already reflects SoF during
		// the refresh.
		bindLevelSource();
		refresh();
	}

	@Override
	public void saveSettings(DevsonObject prefs)
	{
		prefs.putString("path", this.path);
		prefs.putBoolean("SoF", this.sofEnabled);
	}

	@Override
	public void loadSettings(DevsonObject prefs, boolean creating)
	{
		// Only SoF is read here, with its current value as the default; it is set before
		// super.loadSettings runs.
		this.sofEnabled = prefs.getBoolean("SoF", this.sofEnabled);
		super.loadSettings(prefs, creating);
	}

	@Override
	public final String expandTemplate(String text)
	{
		// The base class expands its placeholders first, and this method then handles the three
		// channel placeholders; without a module, each placeholder becomes an empty string.
		text = super.expandTemplate(text);

		ProcessorModule ch = this.channel;

		if (text.contains("[chnumShort]"))
		{
			if (ch == null)
			{
				text = text.replace("[chnumShort]", "");
			}
			else
			{
				// The addition is done before the string concatenation, so index 4 gives "5", not
				// "41".
				text = text.replace("[chnumShort]", ch.channelState.index + 1 + "");
			}
		}

		if (text.contains("[chnum]"))
		{
			if (ch == null)
			{
				text = text.replace("[chnum]", "");
			}
			else
			{
				text = text.replace("[chnum]", ch.settings.nameModel.fallback);
			}
		}

		if (text.contains("[chname]"))
		{
			if (ch == null)
			{
				text = text.replace("[chname]", "");
			}
			else
			{
				Listener l = this.listener;
				// The listener is added at most once per module; bind and deactivate clear
				// attached when they remove it.
				if (!l.attached)
				{
					ch.settings.nameModel.addListener(l);
					l.attached = true;
				}

				// Returns straight away, since [chname] is the last placeholder handled.
				return text.replace("[chname]", ch.toString());
			}
		}

		return text;
	}

	public abstract void refresh();

	@Override
	public void deactivate()
	{
		// Undo bindLevelSource and the lazy name listener before the base class deactivates.
		// channel is cleared, so createSignal returns null afterwards.
		if (levelSource != null)
		{
			levelSource.removeListener(this);
			levelSource = null;
		}

		Listener l = this.listener;
		ProcessorModule ch = this.channel;
		if (ch != null)
		{
			ch.settings.nameModel.removeListener(this.listener);
			l.attached = false;
		}
		channel = null;

		super.deactivate();
	}

	@Override
	public void onActiveChanged(boolean nextActive)
	{
		refresh();
	}

	@Override
	public final void onEnabledChanged(boolean nextEnabled)
	{
		// Going from enabled to disabled with a different module waiting, active2 is cleared first
		// so that bind applies the switch instead of deferring it again.
		if (this.active2 && !nextEnabled && this.pendingChannel != channel)
		{
			this.active2 = false;
			bind(pendingChannel);
		}
		else
		{
			this.active2 = nextEnabled;
		}
	}

	@Override
	public final void setPath(String input)
	{
		if (input != null)
		{
			// Normalises a stored path: each '*' becomes '.', "phan" becomes the phantom key, and
			// "peq.bands.-1" becomes "peq.selBand".
			input = input.replace('*', '.').replace("phan", ParamKeys.PHANTOM.name).replace("peq.bands.-1", "peq.selBand");
			// Removes only the first underscore-digit run, so "fader_2" becomes "fader" before the
			// lookup.
			input = input.replaceFirst("_\\d+", "");
			// The part after the first '/' is the bus number. For "sndLvl/3", busNumber is 3 and
			// the sndLvl case joins mix, "sends", 3 and the level key. A missing or non-numeric
			// part leaves the bus number at 0.
			String[] sections = input.split("/");

			int busNumber = 0;
			if (sections.length > 1)
			{
				try
				{
					busNumber = Integer.parseInt(sections[1]);
				}
				catch (NumberFormatException e)
				{
				}
			}

			String replacement = null;

			switch (sections[0])
			{
			case "insOn":
				replacement = join(ParamKeys.InsertKeys.INSERTS.name, 0, ParamKeys.ON);
				break;
			case "gain":
				replacement = "headamp.".concat(ParamKeys.GAIN.name);
				break;
			case "+48v":
				replacement = "headamp.".concat(ParamKeys.PHANTOM.name);
				break;
			case "pad":
				replacement = "headamp.".concat(ParamKeys.PAD.name);
				break;
			case "peqOn":
				replacement = "peq." + ParamKeys.ON;
				break;
			case "peqF":
				replacement = EffectModelAdapter.builder(busNumber, "peq.bands.", ".").append(ParamKeys.FREQ).toString();
				break;
			case "peqG":
				replacement = EffectModelAdapter.builder(busNumber, "peq.bands.", ".").append(ParamKeys.GAIN).toString();
				break;
			case "peqQ":
				replacement = EffectModelAdapter.builder(busNumber, "peq.bands.", ".").append(ParamKeys.Q).toString();
				break;
			case "on":
				replacement = join(ParamKeys.MIX, ParamKeys.StereoKeys.ON);
				break;
			case "pan":
				replacement = join(ParamKeys.MIX, ParamKeys.StereoKeys.PAN);
				break;
			case "fader":
				replacement = join(ParamKeys.MIX, ParamKeys.StereoKeys.LEVEL);
				break;
			case "solo":
				replacement = ParamKeys.SOLO.name;
				break;
			case "phase":
				replacement = "preamp.".concat(ParamKeys.PolarityKeys.INVERT.name);
				break;
			case "gateOn":
				replacement = join("gate", ParamKeys.ON);
				break;
			case "gateAtt":
				replacement = join("gate", ParamKeys.CompressorKeys.ATTACK);
				break;
			case "gateHld":
				replacement = join("gate", ParamKeys.CompressorKeys.HOLD);
				break;
			case "gateRel":
				replacement = join("gate", ParamKeys.CompressorKeys.RELEASE);
				break;
			case "gateThr":
				replacement = join("gate", ParamKeys.CompressorKeys.THRESHOLD);
				break;
			case "gateRatio":
				replacement = join("gate", ParamKeys.CompressorKeys.RATIO);
				break;
			case "gateRange":
				replacement = join("gate", ParamKeys.CompressorKeys.RANGE);
				break;
			case "dynOn":
				replacement = join("dyn", ParamKeys.ON);
				break;
			case "dynGain":
				replacement = join("dyn", ParamKeys.GAIN);
				break;
			case "dynAtt":
				replacement = join("dyn", ParamKeys.CompressorKeys.ATTACK);
				break;
			case "dynHld":
				replacement = join("dyn", ParamKeys.CompressorKeys.HOLD);
				break;
			case "dynRel":
				replacement = join("dyn", ParamKeys.CompressorKeys.RELEASE);
				break;
			case "dynThr":
				replacement = join("dyn", ParamKeys.CompressorKeys.THRESHOLD);
				break;
			case "dynRatio":
				replacement = join("dyn", ParamKeys.CompressorKeys.RATIO);
				break;
			case "dynKnee":
				replacement = join("dyn", ParamKeys.CompressorKeys.KNEE);
				break;
			case "dynMix":
				replacement = join("dyn", ParamKeys.MIX);
				break;
			case "altSrcOn":
				replacement = "preamp.".concat(Return.retOnKey.name);
				break;

			case "preInsOn":
				replacement = "preIns.".concat(ParamKeys.ON.name);
				break;
			case "postInsOn":
				replacement = "postIns.".concat(ParamKeys.ON.name);
				break;

			case "lcOn":
				replacement = EffectModelAdapter.builder(busNumber, "preamp.filter.", ".").append(ParamKeys.ON.name).toString();
				break;
			case "lcF":
				replacement = EffectModelAdapter.builder(busNumber, "preamp.filter.", ".").append(ParamKeys.FREQ.name).toString();
				break;

			case "mainLvl":
				replacement = join(ParamKeys.MIX, "mainSends", busNumber, ParamKeys.LEVEL);
				break;
			case "mainOn":
				replacement = join(ParamKeys.MIX, "mainSends", busNumber, ParamKeys.ON);
				break;
			case "sndLvl":
				replacement = join(ParamKeys.MIX, "sends", busNumber, ParamKeys.StereoKeys.LEVEL);
				break;
			case "sndOn":
				replacement = join(ParamKeys.MIX, "sends", busNumber, ParamKeys.StereoKeys.ON);
				break;
			case "sndPan":
				replacement = join(ParamKeys.MIX, "sends", busNumber, ParamKeys.StereoKeys.PAN);
				break;

			case "mOn":
				replacement = join(ParamKeys.MIX, ParamKeys.StereoKeys.MASTER_ON);
				break;
			case "mLvl":
				replacement = join(ParamKeys.MIX, ParamKeys.StereoKeys.MASTER_LEVEL);
				break;
			case "lrOn":
				replacement = join(ParamKeys.MIX, ParamKeys.StereoKeys.ST_ON);
				break;

			case "dlyOn":
				replacement = ParamKeys.DELAY + "." + ParamKeys.ON.name;
				break;
			case "dlyT":
				replacement = ParamKeys.DELAY + "." + ParamKeys.TIME.name;
				break;
			}

			// Names the switch does not know keep the whole normalised input, including any "/..."
			// part, not just sections[0].
			if (replacement == null) replacement = input;

			replacement = InsertKeyMigration.remapInsertKey(replacement);

			// For "cfg." keys, each routing rename is applied as a plain substring replacement, in
			// the map's iteration order, after the insert-key remap.
			if (replacement.startsWith("cfg."))
			{
				for (Map.Entry<String, String> e : RoutingKeyMigration.keyRenames.entrySet())
				{
					replacement = replacement.replace(e.getKey(), e.getValue());
				}
			}

			input = replacement;
		}

		// A null input is stored as null, and the cached name is cleared in both cases.
		this.path = input;
		this.cachedName = null;
	}

	@Override
	public final Pair2<RootNode, String> findTarget()
	{
		ProcessorModule ch = this.channel;
		// There is no target while no module is bound or the bound module is disabled.
		if (ch == null || !ch.enabled)
		{
			return null;
		}

		String head = "levelData";

		int index = getIndex();
		String tail = this.path;
		// An index of -2 or -4 redirects "mix.lvl" to the headamp gain or to the preamp trim
		// instead of a levelData entry.
		if (index == -2 && tail.equals("mix.lvl"))
		{
			tail = join(ParamKeys.HeadampKeys.HEADAMP, ParamKeys.GAIN);
		}
		else if (index == -4 && tail.equals("mix.lvl"))
		{
			tail = join("preamp", ParamKeys.PolarityKeys.TRIM);
		}
		else
		{
			// "mix.lvl", "mix.pan" and "mix.on" are looked up under levelData at the current
			// index; with SoF off that index is -1. Any other path is used unchanged.
			switch (tail)
			{
			case "mix.lvl":
				tail = join(head, index, "level");
				break;
			case "mix.pan":
				tail = join(head, index, ParamKeys.StereoKeys.PAN);
				break;
			case "mix.on":
				tail = join(head, index, ParamKeys.StereoKeys.ON);
				break;
			}
		}
		return new Pair2<RootNode, String>(ch.root, tail);
	}

	@Override
	public final void onValueChanged(Object event, Object value)
	{
		Integer index = (Integer) event;

		// Changes of the level source are ignored while SoF is off. Otherwise it clears detached
		// and submits a task, the same steps bind takes.
		if (!this.sofEnabled)
		{
			return;
		}

		detached = false;
		scheduler.execute(new TaskRunner(0, this));
	}

	public Channel(String id, AppComponents host)
	{
		super(id, host);
		this.listener = new Listener();
		this.lastIndex = -1;
	}

	// Builds the selectable parameter tree below the given node; returns null when nothing selectable remains.
	public static ChannelNode buildItems(TreeNode node, RootNode document, String parentPath, int depth)
	{
		String path = parentPath;
		if (depth > 0)
		{
			if (parentPath == null)
			{
				path = node.key;
			}
			else
			{
				path = Strings.builder(parentPath, ".").append(node.key).toString();
			}
		}

		TreeNode parent = node.parent;
		boolean inArray = parent != null && parent.allKeysNumeric();

		if (node.isLeaf())
		{
			ChannelNode item = ChannelNode.createWithName(node.getDisplayName());
			item.key3 = path;
			item.scope = node.anchor;
			// Children of a node whose keys are all numeric get a 1-based display key: key "0"
			// gives slot 0 and key "1".
			if (inArray)
			{
				try
				{
					item.slot = Integer.parseInt(node.key);
					item.key = String.valueOf(item.slot + 1);
				}
				catch (NumberFormatException e)
				{
				}
			}
			return item;
		}

		ChannelNode item = ChannelNode.createWithName(node.getDisplayName());
		item.path = "path";
		item.sortByName = true;
		item.sortDescending = node.allKeysNumeric();
		if (inArray)
		{
			try
			{
				item.slot = Integer.parseInt(node.key);
				item.key = String.valueOf(item.slot + 1);
			}
			catch (NumberFormatException e)
			{
			}
		}

		// Children bound to a module are grouped by the module's ports
		ArrayList<Pair2<Integer, ChannelNode>> groups = new ArrayList<>();
		// mainSlot stays -1 and target stays item unless some flagged child's model resolves to a
		// module.
		int mainSlot = -1;
		ChannelNode target = item;

		// Only the first flagged child that resolves to a module defines the groups: "Generic" for
		// that module's first port, then one group for each further port.
		for (TreeNode child : node.getChildren().values())
		{
			if ((child.flags & 1) == 0)
			{
				continue;
			}
			ModelProvider binding = child.model;
			if (binding == null)
			{
				continue;
			}
			ModuleNode module = document.findModule((String) binding.modelRef);
			if (module == null)
			{
				continue;
			}

			IoPort[] ports = module.getDevice().getLayout().getPorts();
			mainSlot = ports[0].id;

			ChannelNode generic = ChannelNode.createWithName("Generic");
			generic.path = "path";
			groups.add(new Pair2<>(mainSlot, generic));

			for (int i = 1; i < ports.length; i++)
			{
				Port port = ports[i];
				ChannelNode group = ChannelNode.createWithName(port.getName());
				group.path = "path";
				groups.add(new Pair2<>(port.id, group));
			}

			target = groups.get(0).second;
			break;
		}

		for (TreeNode child : node.getChildren().values())
		{
			if ((child.flags & 1) != 0)
			{
				ChannelNode childItem = buildItems(child, document, path, depth + 1);
				if (childItem == null)
				{
					continue;
				}

				ModelProvider binding = child.model;
				if (binding != null)
				{
					// A bound child goes into target (the Generic group) as soon as one of its ids
					// equals mainSlot. Before that, every group with a matching id receives it. A
					// bound child whose ids match nothing is left out.
					for (int slot : (int[]) binding.modelIds)
					{
						if (slot == mainSlot)
						{
							target.addChild(childItem);
							break;
						}
						for (Pair2<Integer, ChannelNode> group : groups)
						{
							if (slot == group.first.intValue())
							{
								group.second.addChild(childItem);
							}
						}
					}
					continue;
				}

				target.addChild(childItem);
			}
		}

		// Groups that stay empty are dropped. Once groups exist, items reach item only through
		// these groups, so a node whose groups are all empty returns null.
		for (Pair2<Integer, ChannelNode> group : groups)
		{
			if (group.second.children.isEmpty())
			{
				continue;
			}
			ChannelNode groupNode = group.second;
			groupNode.sortByName = true;
			item.addChild(groupNode);
		}

		if (item.children.isEmpty())
		{
			return null;
		}
		return item;
	}

	public void onItemChanged(Object item, int position, boolean flag)
	{
		refresh();
	}

	@Override
	public NamedList<ChannelNode> getLabelSource()
	{
		NamedList<ChannelNode> result = super.getLabelSource();

		ChannelNode valueRoot = ChannelNode.createWithName("Value");
		valueRoot.path = "path";
		valueRoot.hint = "chActValuePath.help";
		valueRoot.sortByName = true;

		AppComponents host = this.host;
		TreeNode root = host.getMixer().document.getModel();
		// The parameter tree under "ch.0" is built, and its children are placed directly under
		// "Value" without the wrapping node.
		ChannelNode channelItems = buildItems(root.findByPath(new StringTokenizer("ch.0", ".")), host.getMixer().document, null, 0);
		valueRoot.children.addAll(channelItems.children);
		result.add(valueRoot);

		// Selecting this entry sets the "SoF" setting that saveSettings and loadSettings store.
		ChannelNode followSof = ChannelNode.createWithName("Follow SoF");
		followSof.path = "SoF";
		followSof.scope = 0;
		followSof.hint = "chActFollowSof.help";
		result.add(followSof);

		return result;
	}

	@Override
	public final ProcessorModule createSignal()
	{
		// Returns the bound module, which is null before the first applied bind and after
		// deactivate.
		return channel;
	}

	@Override
	public final Slot<MixerColor> getWaveform()
	{
		// When column is -1, a new ItemProperty on this object with a null argument is returned
		// instead of the base class slot.
		if (column == -1)
		{
			return new ItemProperty(this, null);
		}
		return super.getWaveform();
	}

	@Override
	public final String getDisplayLabel()
	{
		return "CH ".concat(super.getDisplayLabel());
	}

	@Override
	public final String getName2()
	{
		return "CH " + getShortLabel();
	}
}
