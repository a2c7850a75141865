/*
 * Builds the parameter sections of one channel strip. Most create methods first call hasEntry with
 * a section id and return null when the section is absent. Otherwise they fetch the session's
 * preference factory, curve set and registry, and create one Slot per parameter keyed by a
 * BoardDescriber text. They register each slot with the registry and then attach it to the section
 * object. The factory methods read only session state and this strip's params, and they share
 * nothing with each other beyond those.
 */
package blob.channel7;

import blob.headamp.ActionDispatcher;
import blob.binding2.BindableSetting;
import blob.builders.ChannelSeriesBuilder;
import blob.builders.ChannelStripBuilder;
import blob.builders.LayoutBuilder;
import blob.builders.ToggleBinding;
import blob.param.curve.NamedLinearCurve;
import blob.param.curve.ParamCurveSet;
import blob.dynamicsmixer.DynamicsModule;
import blob.discovery2.BoardDescriber;
import blob.dispatch2.Registry;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.Compressor;
import blob.dynamics2.DefaultDynamics;
import blob.dynamics2.DelaySection;
import blob.dynamics2.Gate;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.SinkSection;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.equalizer3.Equalizer;
import blob.mixer15.TrackBuilder;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.pref.DefaultingValue;
import blob.pref.ScopedNumericValue;
import blob.pref.PrefFactory;
import blob.routing13.Binding;
import blob.routing13.ValueSourceFactory;
import blob.scales.SignalGroupList;
import blob.binding7.Slot;
import blob.strings.StringDecoder;
import blob.strips4.ChannelStrip;
import blob.tree.TreeNode;
import blob.validate.MaxLengthValidator;

import java.util.Objects;

public final class ChannelSettings extends ChannelStrip<DynamicsModule>
{
	/**
	 * Supplies the per-channel key strings used for every preference created below.
	 */
	public final BoardDescriber params = new BoardDescriber(this);

	public ChannelSettings(ChannelRouting input, Bus source, ChannelConfigPage library2)
	{
		super(input, source, library2);
	}

	@Override
	public final ChannelSection createSettings()
	{
		// The describe() text becomes the fallback name when the stored name is empty.
		String defaultName = describe();
		MixerBase mixerBase        = this.session;
		ParamCurveSet mixerModel         = mixerBase.routing;
		Registry sink              = mixerBase.scheduler;
		PrefFactory dynamicsModule = mixerBase.dataSource;
		ChannelSection     settings          = new ChannelSection();
		// The name defaults to empty and MaxLengthValidator limits it to 16 characters.
		Slot<String>   channelName = dynamicsModule.stringPref(this.params.name(), "", new MaxLengthValidator(16));
		sink.put(channelName);
		settings.setName(new DefaultingValue<>(channelName, defaultName, false));
		// The color index is fixed at 7 and is not read from any preference.
		Integer colorIndex = 7;
		// Fails fast with NullPointerException if the session has no curve set, before it is
		// handed to ActionDispatcher.
		Objects.requireNonNull(mixerModel);
		ActionDispatcher colorAction = new ActionDispatcher(21, mixerModel);
		settings.setColor(new ScopedNumericValue<>(null, null, colorIndex, null, colorAction));
		// Section 14 adds one unnamed source group holding a single integer preference.
		if (this.hasEntry(14))
		{
			String delayKey = this.params.baseDescription().concat(StringDecoder.decode(-42792972069072L));
			ProcessorModule output = this.output;
			// The integer defaults to 0, and its value choices come from a SignalGroupProvider
			// built from the session and this strip's output module.
			Slot<Integer> delay = dynamicsModule.intPref(delayKey, 0, new SignalGroupList.SignalGroupProvider(0, mixerBase, output));
			sink.put(delay);
			Binding[] sources = {new ValueSourceFactory(delay, null, "")};
			SinkSection[]   groups  =
					{new SinkSection("", sources)};
			settings.setSources(groups);
		}
		return settings;
	}

	@Override
	public final DelaySection createDelay()
	{
		// Section 6 yields a delay with an on/off flag, default false, and a time value whose
		// default comes from holdCurve.
		if (this.hasEntry(6))
		{
			MixerBase module            = this.session;
			ParamCurveSet property                = module.routing;
			Registry equalizer          = module.scheduler;
			PrefFactory equalizerModule = module.dataSource;
			DelaySection         delay             = new DelaySection();
			Slot<Boolean> delayOnOff = equalizerModule.booleanPref(this.params.iconName(), false);
			equalizer.put(delayOnOff);
			delay.setEnabled(delayOnOff);
			Slot<Float> delayValue = equalizerModule.defaultFloatPref(this.params.hintText(), property.holdCurve);
			equalizer.put(delayValue);
			delay.setTime(delayValue);
			return delay;
		}
		return null;
	}

	@Override
	public final EqualizerBase createPostFader()
	{
		// Without section 3 there is no gate at all. With it, all five gate parameters are created
		// in a fixed order and each is registered before it is attached.
		if (!this.hasEntry(3))
		{
			return null;
		}
		MixerBase module            = this.session;
		ParamCurveSet property                = module.routing;
		Registry equalizer          = module.scheduler;
		PrefFactory equalizerModule = module.dataSource;
		Gate         section                = new Gate();
		Slot<Boolean> gateOn = equalizerModule.booleanPref(this.params.outputText(), false);
		equalizer.put(gateOn);
		section.setEnabled(gateOn);
		Slot<Float> threshold = equalizerModule.defaultFloatPref(this.params.linkText(), property.thresholdCurve);
		equalizer.put(threshold);
		section.setThreshold(threshold);
		Slot<Float> range = equalizerModule.defaultFloatPref(this.params.helpText(), property.ratioCurve);
		equalizer.put(range);
		section.setRange(range);
		Slot<Float> attack = equalizerModule.defaultFloatPref(this.params.keyLabel(), property.rateCurve);
		equalizer.put(attack);
		section.setAttack(attack);
		// Hold and release both take their default from speedCurve, while threshold, range and
		// attack use thresholdCurve, ratioCurve and rateCurve.
		Slot<Float> hold = equalizerModule.defaultFloatPref(this.params.hashText(), property.speedCurve);
		equalizer.put(hold);
		section.setHold(hold);
		Slot<Float> release = equalizerModule.defaultFloatPref(this.params.codeText(), property.speedCurve);
		equalizer.put(release);
		section.setRelease(release);
		return section;
	}

	@Override
	public final EqualizerModel createBusSlot()
	{
		// Always returns null, whatever the route table holds.
		return null;
	}

	@Override
	public final Compressor createDynamics()
	{
		// Section 4 wins over section 17. A channel with both gets the builder flag false, and
		// only a channel with 17 alone gets true.
		if (this.hasEntry(4))
		{
			return new ChannelStripBuilder(this, false).build();
		}
		if (this.hasEntry(17))
		{
			return new ChannelStripBuilder(this, true).build();
		}
		return null;
	}

	@Override
	public final MuteGroups createGroups()
	{
		// Section 5 creates one boolean per session mute group and one per DCA channel, each
		// defaulting to false.
		if (!this.hasEntry(5))
		{
			return null;
		}
		MixerBase module            = this.session;
		ParamCurveSet property                = module.routing;
		Registry equalizer          = module.scheduler;
		PrefFactory equalizerModule = module.dataSource;
		MuteGroups                 settings            = new MuteGroups();
		// The array length follows module.muteGroups, so keys segmentText(0) through
		// segmentText(n-1) are created, for example 0 to 5 when there are six groups.
		Slot<Boolean>[] muteGroups = new Slot[module.muteGroups.length];
		for (int i = 0; i < muteGroups.length; i++)
		{
			Slot<Boolean> group = equalizerModule.booleanPref(this.params.segmentText(i), false);
			equalizer.put(group);
			muteGroups[i] = group;
		}
		settings.setMuteSlots(muteGroups);
		// The same variable is reused for the DCA array, which is sized by
		// dcaBus.getChannelCount(); the mute array is already handed over by then.
		muteGroups = new Slot[module.model.dcaBus.getChannelCount()];
		for (int i = 0; i < muteGroups.length; i++)
		{
			Slot<Boolean> group = equalizerModule.booleanPref(this.params.cellText(i), false);
			equalizer.put(group);
			muteGroups[i] = group;
		}
		settings.setDcaSlots(muteGroups);
		return settings;
	}

	@Override
	public final BindableSetting createMeter()
	{
		// Section 15 builds a ToggleBinding over one boolean preference.
		if (this.hasEntry(15))
		{
			MixerBase module            = this.session;
			ParamCurveSet property                = module.routing;
			Registry equalizer          = module.scheduler;
			PrefFactory equalizerModule = module.dataSource;
			ToggleBinding       section             = new ToggleBinding(this);
			Slot<Boolean> toggle =
					equalizerModule.booleanPref(this.params.baseDescription().concat(StringDecoder.decode(-42870281480400L)), false);
			equalizer.put(toggle);
			section.setEnabled(toggle);
			// The binding listens to its own enabled slot, so later changes to that slot reach it
			// and not only the initial value.
			toggle.addListener(section);
			return section;
		}
		return null;
	}

	@Override
	public final void onBuilt(ProcessorModule model)
	{
		// Section 16 adds a "Bus config" container to the built model instead of returning a
		// section.
		if (this.hasEntry(16))
		{
			DataModelNode                          tree               = new DataModelNode();
			Slot<Float> mounting =
					this.session.dataSource.floatPref(this.params.baseDescription().concat(StringDecoder.decode(-43265418471632L)), 0f, new NamedLinearCurve(""));
			engine.put(mounting);
			// ScaledParam converts between this float and integer steps of 3/1024 against the
			// mixer's "tap" curve before it is bound under the TAP key.
			ScaledParam mountingTrack = new ScaledParam(mounting, this.mixer.getCurve("tap"));
			tree.bindTyped(ParamKeys.SourceKeys.TAP, mountingTrack);
			TreeNode fileItem = tree.node();
			fileItem.key = "busCfg";
			fileItem.category = 2;
			fileItem.name = "Bus config";
			model.root.addContainerChild(tree, false);
		}
	}

	@Override
	public final PreFilterSection createPreampSource()
	{
		// Section 8 is required for the preamp source, and section 13 also controls whether it has
		// an invert switch.
		if (!this.hasEntry(8))
		{
			return null;
		}
		MixerBase module            = this.session;
		ParamCurveSet property                = module.routing;
		Registry equalizer          = module.scheduler;
		PrefFactory equalizerModule = module.dataSource;
		DefaultDynamics   section             = new DefaultDynamics();
		// Инверсии может и не быть, а trim есть всегда
		if (this.hasEntry(13))
		{
			Slot<Boolean> invert = equalizerModule.booleanPref(this.params.noteText(), false);
			equalizer.put(invert);
			section.setInvert(invert);
		}
		// Trim takes its default from feedbackCurve and is created whether or not invert exists.
		Slot<Float> trimProperty = equalizerModule.defaultFloatPref(this.params.headerText(), property.feedbackCurve);
		equalizer.put(trimProperty);
		section.setTrim(trimProperty);
		Slot<Boolean> phantomProperty =
				equalizerModule.booleanPref(this.params.baseDescription().concat(StringDecoder.decode(-42234626320592L)), false);
		equalizer.put(phantomProperty);
		// Phantom power is bound by the PHANTOM key on the section rather than through a dedicated
		// setter.
		section.bindTyped(ParamKeys.PHANTOM, phantomProperty);
		return section;
	}

	@Override
	public final Slot<Boolean> createBypass()
	{
		// Section 2 yields a single boolean bypass, defaulting to false and registered with
		// engine.
		if (!this.hasEntry(2))
		{
			return null;
		}
		Slot<Boolean> channelBypass =
				this.session.dataSource.booleanPref(this.params.stateText(), false);
		engine.put(channelBypass);
		return channelBypass;
	}

	@Override
	public final TrackBuilder<?> createFilter()
	{
		// The filter builder is created unconditionally with argument 0, so every channel gets
		// one.
		return new ChannelSeriesBuilder(this, 0);
	}

	@Override
	public final Equalizer createPan()
	{
		// The first matching section picks the layout: 1 gives (4, true, false), 11 gives (2,
		// false, true), 12 gives (6, true, false), and none gives null.
		if (this.hasEntry(1))
		{
			return new LayoutBuilder(this, 4, true, false).build();
		}
		if (this.hasEntry(11))
		{
			return new LayoutBuilder(this, 2, false, true).build();
		}
		if (this.hasEntry(12))
		{
			return new LayoutBuilder(this, 6, true, false).build();
		}
		return null;
	}
}
