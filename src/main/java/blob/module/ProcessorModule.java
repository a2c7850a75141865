/*
 * Models one processing channel as optional sections: main strip, config, gate, dynamics, two EQs,
 * inserts, link and mute groups, all hung under a single RootNode built from the message queue.
 * Most setters store a section and give its tree node a key, display name and category before
 * attaching it, so the tree follows the fields. Raw gate and dynamics nodes are hidden and record
 * the visible key they replace. Two concrete variants differ in sidechain support and in whether
 * the input and output sends exist. Fields assigned directly bypass the tree.
 */
package blob.module;

import blob.gainmix.ViewModelWrapper;
import blob.propertytree.ExportedProperty;
import blob.equalizer3.EqualizerSettings;
import blob.binding4.TwoWayToggle;
import blob.timer2.BlinkDriver;
import blob.mixer15.ChannelStrip;
import blob.controller.ControllerContext;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.DelaySection;
import blob.dynamics2.InsertEffect;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer7.EqualizerSource;
import blob.equalizer7.IndexedEqualizer;
import blob.binding2.BindableSetting;
import blob.mixsession.MixerBase;
import blob.model.RootNode;
import blob.model.TypedContainer;
import blob.mixer19.ParameterOption;
import blob.queue.MessageQueue;
import blob.wireless.RfDevicePath;
import blob.send.ChannelSend;
import blob.binding7.Slot;
import blob.equalizer7.IndexedEqualizer;
import blob.devson.DevsonObject;
import blob.tree.TreeNode;
import blob.pref.DefaultingValue;
import blob.pref.ValueHolder;
import blob.control.ViewFactory;

import java.util.ArrayList;

/**
 * Answers ViewFactory and ParameterOption from its own sends, config color and config name.
 */
public abstract class ProcessorModule implements ViewFactory, ParameterOption
{
	@ExportedProperty(chKey = "mix", type = 16)
	public ChannelStrip main;
	@ExportedProperty(chKey = "cfg", type = 1)
	public ChannelSection settings;
	@ExportedProperty(type = 2)
	public EqualizerBase gate;
	@ExportedProperty(type = 8)
	public EqualizerBase dynamics;
	@ExportedProperty(type = 4)
	public EqualizerModel eq1;
	@ExportedProperty(type = 4)
	public EqualizerModel eq2;
	/** The sends EQ ("preSndEq") that a strip adds after building, or null. */
	public EqualizerModel preSndEqModel;
	@ExportedProperty(type = 1)
	public PreFilterSection settingsState;
	@ExportedProperty(type = 1)
	public DelaySection params;
	/**
	 * Starts as an empty array rather than null, so loops over it need no null check.
	 */
	@ExportedProperty(type = 1)
	public InsertEffect[] inserts = new InsertEffect[0];
	@ExportedProperty(type = 1)
	public BindableSetting link;

	/**
	 * Set through setEnabledSignal, which also binds it into the tree under the SOLO key.
	 */
	public Slot<Boolean> enabledSignal;

	@ExportedProperty(type = 1)
	public MuteGroups modulation;

	public IndexedEqualizer rawGate;
	public IndexedEqualizer rawDynamics;
	public IndexedEqualizer store;
	public IndexedEqualizer rawMain;
	public IndexedEqualizer meter;
	public RfDevicePath sidechainMeter;
	/** The limiter meter of a module whose output has a limiter; null for the others. */
	public LimiterMeter limiter;

	public ChannelSend inputBus;
	public ChannelSend outputBus;
	public ChannelSend sendBus;
	public RoutingState channelState;
	public ChannelSend returnBus;
	/**
	 * Empty by default, like inserts.
	 */
	public ChannelSend[] outputBuses = new ChannelSend[0];
	/** Values that a strip builder adds to the module (the pop groups' majority). */
	public final ArrayList features = new ArrayList();
	public final DevsonObject lock;
	public final ValueHolder bindings;

	public final RootNode rootNode;
	/** The callers read the module's tree root under these names too. */
	public final RootNode root, node, document, parent;

	public ControllerContext controller;

	public boolean enabled;
	public ViewFactory owner;
	/** The module's display model, set by the strip builders. */
	public ViewModelWrapper editor;
	/** The module's preset; strip builders clear it for strips that carry none (CQ phones). */
	public Object preset;

	/**
	 * Creates both sends, the lock, a holder around an empty list and the root tree; the module
	 * starts enabled and is its own owner. The four alias fields all refer to the same RootNode.
	 */
	public ProcessorModule(MessageQueue queue)
	{
        inputBus = new ChannelSend();
        outputBus = new ChannelSend();

        lock = new DevsonObject();
		bindings = new ValueHolder<>(new ArrayList<>());
		owner = this;
		enabled = true;
		rootNode = new RootNode(queue);
		root = node = document = parent = rootNode;
	}

	/**
	 * Builds a placeholder with no queue, holding only a config named name and a routing state
	 * with index -1 and no target. The config is assigned directly, so it is not added to the
	 * tree, and every other section stays null.
	 */
	public static BasicModule createWithName(String name)
	{
		BasicModule result = new BasicModule(null);
		result.settings = new ChannelSection();
		result.settings.setName(new DefaultingValue<>(ValueHolder.createString(name), name, false));
		result.channelState = new RoutingState(-1, null);
		return result;
	}

	/**
	 * Variant without sidechain support that keeps both sends from the base constructor.
	 */
	public static final class BasicModule extends ProcessorModule
	{

		public BasicModule(MessageQueue queue)
		{
			super(queue);
		}

		@Override
		public final boolean supportsSidechain()
		{
			return false;
		}
	}

	/**
	 * Variant with sidechain support. The one-argument constructor clears both sends, so
	 * createPrimaryView returns null for it; the two-argument one keeps them and does not read
	 * variant.
	 */
	public static final class ExtendedModule extends ProcessorModule
	{
		public ExtendedModule(MessageQueue queue)
		{
			super(queue);
			this.inputBus = null;
			this.outputBus = null;
		}

		@Override
		public final boolean supportsSidechain()
		{
			return true;
		}

		public ExtendedModule(MessageQueue queue, int variant)
		{
			super(queue);
		}
	}

	/**
	 * Ignores factory; returns the input send, which may be null.
	 */
	@Override
	public final ChannelSend createPrimaryView(ProcessorModule factory)
	{
		return (inputBus);
	}

	@Override
	public final ChannelSend createSecondaryView(ProcessorModule factory)
	{
		return (sendBus);
	}

	/**
	 * Needs settings set; returns the config's color slot.
	 */
	@Override
	public final Slot<Integer> valueParameter()
	{
		return (settings.color);
	}

	@Override
	public final boolean isBound()
	{
		return true;
	}

	/**
	 * Prefers eq2 whenever present; otherwise eq1 counts only with exactly five bands, e.g. a
	 * three-band eq1 and no eq2 gives null. The mixer argument is not read.
	 */
	public EqualizerSource findActiveOutput(MixerBase<?> mixer)
	{
		EqualizerModel eq2 = this.eq2;
		if(eq2 != null)
			return (eq2);
		EqualizerModel eq1 = this.eq1;
		if(eq1 != null && eq1.getBandCount() == 5)
			return (eq1);

		return (null);
	}

	/**
	 * Without mute groups the main strip's on slot is returned as it is; with them, on and the
	 * mute property are joined in a TwoWayToggle driven by blink. Needs main set.
	 */
	public final Slot<Boolean> getEnabledSignal(BlinkDriver blink)
	{
		MuteGroups mutes = this.modulation; // might be null
		ChannelStrip sw = main;
		return (mutes != null ? new TwoWayToggle(sw.on, mutes.muteProperty, blink) : sw.on);
	}

	@Override
	public final DefaultingValue<String> getName()
	{
		return (settings.nameModel);
	}

	/**
	 * Returns null rather than a set with no bands.
	 */
	public final EqualizerSettings.SharedBandSet createSelection()
	{
		EqualizerSettings.SharedBandSet selection = new EqualizerSettings.SharedBandSet(this);
		return (selection.bands.length > 0 ? selection : null);
	}

	public IndexedEqualizer getGateRaw()
	{
		return (rawGate);
	}

	/**
	 * True only when the pre-filter section exists and has a trim.
	 */
	public boolean isLinked()
	{
		return (settingsState != null && settingsState.trim != null);
	}

	public abstract boolean supportsSidechain();

	/**
	 * Judged by the main strip's sends, not by the inserts field; false while main is unset.
	 */
	public final boolean hasInserts()
	{
		ChannelStrip mainSettings = main;
		return (mainSettings != null && mainSettings.sends.length > 0);
	}

	/**
	 * The flag always changes, but the main strip's sends view is rebuilt only on a real change
	 * with a mixer given.
	 */
	public final void setActive(MixerBase<?> mixer, boolean enabled)
	{
		boolean old = this.enabled;
		this.enabled = enabled;
		if(old != enabled && mixer != null)
			main.createSendsView(this, mixer);
	}

	/**
	 * Unlike the gate, dynamics and EQ setters, this always overwrites key, name and category and
	 * adds the config without detaching an earlier one; null only clears the field.
	 */
	public final void setConfig(ChannelSection config)
	{
		this.settings = config;
		if(config != null)
		{
			TreeNode model = config.getModel();
			model.key = "cfg";
			model.name = "Config";
			model.category = 2;
			rootNode.addContainerChild(config, false);
		}
	}

	/**
	 * Names the node only when it has no key yet, so an existing key is kept. Passing the current
	 * instance again returns early; otherwise setChild receives old and new. setGate, setEq1 and
	 * setEq2 follow the same steps.
	 */
	public final void setDynamics(EqualizerBase dynamics)
	{
		if(dynamics != null && dynamics.getKey() == null)
		{
			TreeNode model = dynamics.getModel();
			model.key = "dyn";
			model.name = "Dynamics";
			model.category = 5;
		}

		EqualizerBase old = this.dynamics;
		if(old == dynamics)
			return;
		this.dynamics = dynamics;

		rootNode.setChild(old, dynamics, true);
	}

	/**
	 * Adds a hidden, invisible node keyed rawDyn in the dynamics category that records dyn as the
	 * key it replaces.
	 */
	public final void setRawDynamics(IndexedEqualizer dynamics)
	{
		this.rawDynamics = dynamics;
		if(dynamics != null)
		{
			TreeNode model = dynamics.getModel();
			model.key = "rawDyn";
			model.setHidden();
			model.setVisible(false);
			model.category = 5;
			model.replacesKey = "dyn";
			rootNode.addContainerChild(dynamics, false);
		}
	}

	public final void setGate(EqualizerBase gate)
	{
		if(gate != null && gate.getKey() == null)
		{
			TreeNode model = gate.getModel();
			model.key = "gate";
			model.name = "Gate";
			model.category = 3;
		}

		EqualizerBase old = this.gate;
		if(old == gate)
			return;
		this.gate = gate;

		rootNode.setChild(old, gate, true);
	}

	/**
	 * Same as setRawDynamics, keyed rawGate and replacing gate.
	 */
	public final void setRawGate(IndexedEqualizer gate)
	{
		this.rawGate = gate;
		if(gate != null)
		{
			TreeNode model = gate.getModel();
			model.key = "rawGate";
			model.setHidden();
			model.setVisible(false);
			model.category = 3;
			model.replacesKey = "gate";
			rootNode.addContainerChild(gate, false);
		}
	}

	public final void setEq2(EqualizerModel eq2)
	{
		if(eq2 != null && eq2.getKey() == null)
		{
			TreeNode model = eq2.getModel();
			model.key = "geq";
			model.name = "EQ 2";
			model.category = 4;
		}

		EqualizerModel old = this.eq2;
		if(old == eq2)
			return;
		this.eq2 = eq2;

		rootNode.setChild(old, eq2, true);
	}

	/**
	 * An empty array only replaces the field; otherwise every insert goes into a new typed
	 * container named Inserts, attached under the INSERTS key.
	 */
	public final void setInserts(InsertEffect[] inserts)
	{
		this.inserts = inserts;
		if(inserts.length == 0)
			return;
		TypedContainer<InsertEffect> collection = new TypedContainer<>(InsertEffect.class);
		for(InsertEffect insert : inserts)
			collection.addContainerChild(insert, false);
		TreeNode model = collection.getModel();
		model.name = "Inserts";
		model.category = 15;
		rootNode.addNamed(collection, ParamKeys.InsertKeys.INSERTS);
	}

	/**
	 * Shows the resolved name, or "-" when no config is set.
	 */
	@Override
	public final String toString()
	{
		return (settings != null ? settings.nameModel.resolve() : "-");
	}

	public final void setLink(BindableSetting link)
	{
		this.link = link;
		if(link != null)
		{
			TreeNode model = link.getModel();
			model.key = "link";
			model.name = "Link";
			model.category = 2;
			rootNode.addContainerChild(link, false);
		}
	}

	/**
	 * Needs non-null settings; the strip is always attached under the MIX key.
	 */
	public final void setMain(ChannelStrip settings)
	{
		this.main = settings;
		TreeNode model = settings.getModel();
		model.key = ParamKeys.MIX.name;
		model.name = "Main";
		model.category = 7;
		rootNode.addContainerChild(settings, false);
	}

	public final void setEq1(EqualizerModel eq1)
	{
		if(eq1 != null && eq1.getKey() == null)
		{
			TreeNode model = eq1.getModel();
			model.key = "peq";
			model.name = "EQ 1";
			model.category = 4;
		}

		EqualizerModel old = this.eq1;
		if(old == eq1)
			return;
		this.eq1 = eq1;

		rootNode.setChild(old, eq1, true);
	}

	/**
	 * Binds the signal under the SOLO key as a collapsed node; null only clears the field.
	 */
	public final void setEnabledSignal(Slot<Boolean> source)
	{
		this.enabledSignal = source;
		if(source != null)
		{
			TreeNode model = rootNode.bindValue(ParamKeys.SOLO.name, source);
			model.category = 2;
			model.setExpanded(false);
		}
    }
}
