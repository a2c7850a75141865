/*
 * Decodes a little-endian binary console preset from a ByteStream and pushes each decoded value
 * into the destination MixerConsole's parameter slots, mostly through the inherited send helpers.
 * Each read method consumes a fixed-layout block at the stream's current position. Several methods
 * jump to absolute offsets from a saved base so that padding can be skipped without drift. readAll
 * runs the automix and side-info blocks in stream order and then calls finish. The per-channel
 * readers depend on the caller positioning the stream at the first record.
 */
package blob.console3;

import blob.amm.AmmMixerBank;
import blob.buffer.ByteStream;
import blob.bytes.ReadWriteBuffer.LittleEndian;
import blob.bytes.FieldList;
import blob.dynamics2.ChannelSection;
import blob.dynamics2.DelaySection;
import blob.dynamics2.SidechainSource;
import blob.dynamics2.InsertEffect;
import blob.dynamics2.MuteGroups;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.PreFilterSection;
import blob.dynamics2.SidechainRouter;
import blob.dynamics2.SinkSection;
import blob.mixers2.MixerConsole;
import blob.console5.ControlHelpers;
import blob.rack.RackBase;
import blob.dynamics13.DynamicsModel;
import blob.binding.EffectRack;
import blob.equalizer3.Band;
import blob.equalizer3.ParametricBand;
import blob.mixer20.BaseChannel;
import blob.parameters.ParameterMapper;
import blob.menu2.MenuItemList;
import blob.mixer15.SendTrack;
import blob.mixsession.PreampControl;
import blob.mixsession.SettingKeys;
import blob.storage.TrackBinding;
import blob.model.Node2;
import blob.model.DataModelNode;
import blob.model.RootNode;
import blob.module.ProcessorModule;
import blob.dynamics.ui.DynamicsPanel;
import blob.channel6.PreampParamKeys;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.mixer27.Channel;
import blob.mixer27.DeviceRack;
import blob.routing13.Binding;
import blob.routing13.LevelSource;
import blob.sources2.SessionParams;
import blob.source4.SourceRoutingTable;
import blob.zr.ChannelInfo;
import blob.surface.SignalGenerator;
import blob.surface.PaflSettings;
import blob.d4.SettingsCodec;
import blob.binding7.Slot;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PresetReader
	extends MessageParser<MixerConsole>
{
	/**
	 * Same array as the console's channels, indexed by a BaseChannel's offset plus a local index.
	 */
	public final ProcessorModule[] channels;
	/**
	 * Display info of sends item 1; stays null when the console has no sends list, and readChannel
	 * then skips the strip-enable bit.
	 */
	public ParameterMapper mixerTable;
	/**
	 * Null when createFxUnits returns an empty array; readChannel checks for that before use.
	 */
	public SignalGenerator extension;
	public final PaflSettings options;

	public PresetReader(ByteStream in, MixerConsole dest)
	{
		super(in, dest);
		this.channels = dest.channels;
		MenuItemList menuItems = dest.sends;
		if (menuItems != null)
		{
			this.mixerTable = (ParameterMapper) menuItems.findItem(1).getDisplayInfo();
		}
		this.options = (PaflSettings) dest.document.getTypedContainer(SettingKeys.preferencesKey);
		ChannelInfo[] units = dest.createFxUnits();
		// the last unit is the one that is kept
		for (int i = 0, len = units.length; i < len; i++)
		{
			this.extension = (SignalGenerator) units[i];
		}
	}

	public final void readAutomix()
	{
		ByteStream in = this.reader;

		// The low word is masked so its sign bit does not spread into the high half; without it, a
		// low word of -1 would set all 64 bits.
		long sourceMask = LittleEndian.readIntLE(in) & 0xFFFFFFFFL;
		sourceMask |= (long) LittleEndian.readIntLE(in) << 32;
		long onMask = LittleEndian.readIntLE(in) & 0xFFFFFFFFL;
		onMask |= (long) (LittleEndian.readIntLE(in)) << 32;
		int[] times = new int[48];
		for (int i = 0; i < 48; ++i)
		{
			times[i] = in.readShort();
		}
		// These two shorts separate the 48 times from the 48 control values and are discarded.
		in.readShort();
		in.readShort();
		int[] cv = new int[48];
		for (int i = 0; i < 48; ++i)
		{
			cv[i] = in.readByte();
		}
		byte count = in.readByte();
		byte b1 = in.readByte();
		byte b2 = in.readByte();
		byte followFader = in.readByte();
		Channel chan;
		DeviceRack mon = (DeviceRack) model.document.getChild("automix");
		// Every field above is read before this check, so the stream advances the same amount
		// whether or not an automix bank is present.
		if (mon instanceof AmmMixerBank)
		{
			AmmMixerBank bank = (AmmMixerBank) mon;
			bank.countControl.set((int) count, null);
			List<Node2> group = bank.findChildContainer("mixers").getChildren();
			Node2 mc = group.get(0);
			// A zero byte switches the mixer on.
			sendBoolean(mc.getTyped(ParamKeys.ON), b1 == 0);
			mc = group.get(1);
			sendBoolean(mc.getTyped(ParamKeys.ON), b2 == 0);
			ArrayList<Channel> slots = bank.slots;
			for (int i = 0; i < slots.size(); i++)
			{
				chan = slots.get(i);
				long bit = 1L << i;
				boolean state = (onMask & bit) != 0;
				chan.getTyped(ParamKeys.ON).set(state, null);
				if ((sourceMask & bit) != 0)
				{
					// A set source bit sends the stored value plus one, so 0 is kept for "no
					// source"; for example, bit 3 set with cv[3] = 2 sends 3.
					sendInt(cv[i] + 1, chan.getTyped(ParamKeys.AmmKeys.SRC));
				}
				else
				{
					sendInt(0, chan.getTyped(ParamKeys.AmmKeys.SRC));
				}
				Slot<Float> weight = chan.getTyped(ParamKeys.AmmKeys.WEIGHT);
				sendFloat(times[i], weight);
			}
			sendIntAsBool(followFader, bank.followFader);
		}
	}

	public final void readChannel(ProcessorModule chan)
	{
		ByteStream seq = this.reader;
		Binding bind;

		// Start of this channel's record; later blocks are addressed as base + offset.
		int base = seq.readPos;
		ChannelSection config = chan.settings;
		RootNode channelRoot = chan.root;

		// Name is six ASCII bytes; the following ten bytes are skipped.
		config.nameModel.set(seq.readFixedString(6, StandardCharsets.US_ASCII), null);
		seq.skipRead(10);
		readRgbColor(chan, seq, 0xFF00);

		seq.skipRead(3);
		int sinkLevel = seq.readShort();
		// Masking gives an unsigned 0–255 value instead of a negative byte.
		int sinkUpper = seq.readByte() & 0xff;

		SinkSection[] sinks = chan.settings.taps;
		if (sinks.length > 0)
		{
			bind = sinks[0].sources[0];
			bind.firstSlot().set(sinkUpper, null);
			bind.secondSlot().set(sinkLevel, null);
		}

		seq.skipRead(1);
		int panBalance = seq.readShort();
		int panSelector = seq.readByte() & 0xff;
		seq.skipRead(1);
		int gateTapSource = seq.readShort();
		byte gateTapFlag = seq.readByte();
		seq.skipRead(1);
		int sidechainTapSource = seq.readShort();
		byte sidechainTapFlag = seq.readByte();
		seq.skipRead(1);
		int insertLevel1 = seq.readShort();
		int insertUpper1 = seq.readByte() & 0xff;
		seq.skipRead(1);
		int insertLevel2 = seq.readShort();
		int insertUpper2 = seq.readByte() & 0xff;
		seq.skipRead(2);

		// The stored flag means bypass, so enabled gets its negation.
		boolean insertBypass = seq.readBool();
		InsertEffect[] inserts = chan.inserts;
		if (inserts.length > 0)
		{
			InsertEffect insert = inserts[0];
			insert.enabled.set(!insertBypass, null);

			Binding[] rs = insert.getChildSlots();
			LevelSource pan = insert.insertNode;

			bind = rs[0];
			bind.firstSlot().set(insertUpper1, null);
			bind.secondSlot().set(insertLevel1, null);

			// A second routing slot exists only on some inserts, and its values are dropped when
			// it is absent.
			if (rs.length > 1)
			{
				bind = rs[1];
				bind.firstSlot().set(insertUpper2, null);
				bind.secondSlot().set(insertLevel2, null);
			}

			// insert pan and level
			pan.level.set(panSelector, null);
			pan.balance.set(panBalance, null);
		}

		seq.skipRead(10);

		int preModelGain = seq.readShort();
		seq.skipRead(5);
		int preModelKind = seq.readByte() & 0xff;
		int preModelTube = seq.readByte() & 0xff;
		seq.skipRead(11);
		int preModelType = seq.readByte() & 0xff;
		int preModelOn = seq.readByte() & 0xff;
		Node2 preModel = channelRoot.getChild("preModel");

		if (preModel != null)
		{
			sendIntAsBool(preModelOn, preModel.getTyped(ParamKeys.ON));
			sendInt(preModelType, preModel.getTyped(ParamKeys.MODEL));
			sendFloat(preModelGain, preModel.getTyped(ParamKeys.LEVEL));
			sendFloat(preModelTube, preModel.getTyped(PreampParamKeys.PREAMP_TUBE_KEY));
			sendInt(preModelKind, preModel.getTyped(PreampParamKeys.PREAMP_MODEL_KEY));
		}

		seq.skipRead(2);
		int highFreq = seq.readShort();
		int filterType = seq.readByte() & 0xff;
		boolean phase = seq.readBool();

		PreFilterSection filters = chan.settingsState;
		Band[] bands;
		if (filters != null)
		{
			bands = filters.filters;

			if (bands.length > 0)
			{
				Band band = bands[0];
				sendFloat(highFreq, band.getQ());
				sendInt(filterType, band.getType());
				band.getEnabled().set(phase, null);
			}
		}

		// Jumping to an absolute position drops any leftover bytes after the filter fields.
		seq.readPos = base + 92;
		int gateGain = seq.readShort();
		int gateQ = seq.readShort();
		int mid = seq.readShort();
		int gateDepth = seq.readShort();
		int fb = seq.readShort();
		int layoutValue = seq.readShort();
		seq.skipRead(12);
		int tap = seq.readShort();

		byte gateFilterType = seq.readByte();
		byte gateFilterOn = seq.readByte();
		byte gateMode = seq.readByte();
		byte sidechain = seq.readByte();

		// A gate panel supplies its own layout, which replaces the channel's plain gate model.
		DynamicsPanel pane = (DynamicsPanel) chan.rawGate;
		EqualizerBase config2 = chan.gate;
		if (pane != null)
		{
			config2 = pane.layout;
		}

		if (config2 != null)
		{
			sendFloat(gateGain, config2.getGain());
			sendFloat(gateQ, config2.getQ());
			sendFloat(mid, config2.getMid());
			sendFloat(gateDepth, config2.getDepth());
			sendFloat(fb, config2.getBass());
			sendIntAsBool(sidechain, config2.getPreamp());

			SidechainSource pf = config2.getFilter();
			Band f = pf.getFilters().bands[0];
			sendFloat(tap, f.getQ());
			sendInt(gateFilterType, f.getType());
			sendIntAsBool(gateFilterOn, pf.getFilters().enabled);
			// A zero tap flag routes the gate's sidechain from the channel itself, using its own
			// index, and ignores the stored source.
			sendInt(gateTapFlag == 0 ? chan.channelState.index : gateTapSource, pf.getTap());
		}
		if (pane != null)
		{
			sendInt(gateMode, pane.modeSelector);
			Slot<Float> m = pane.expRatio;
			// Only the low byte of the layout short is used, both as the expander ratio and as its
			// on switch.
			int layoutByte = layoutValue & 0xff;
			sendFloat(layoutByte, m);
			sendIntAsBool(layoutByte, pane.expEnabled);
			sendInt(mid, pane.speedSlot);

			// Modes 4, 2 and 3 send the stored values to other slots after the general sends
			// above, overwriting them.
			if (gateMode == 4)
			{
				sendFloat(gateGain, config2.getDepth());
				sendFloat(mid, config2.getGain());
				sendFloat(fb, config2.getQ());
			}
			else if (gateMode == 2)
			{
				sendFloat(mid, config2.getDepth());
			}
			else if (gateMode == 3)
			{
				sendFloat(gateGain, config2.getDepth());
				sendFloat(gateQ, config2.getBass());
			}
			sendFloat(gateDepth, pane.lowerThreshold);
		}
		seq.readPos = base + 124;
		int eq1Gain1 = seq.readShort();
		int eq1Freq1 = seq.readShort();
		// Bands 1 and 4 carry a type byte after Q; bands 2 and 3 have an unused byte in that
		// position.
		byte eq1Q1 = seq.readByte();
		byte eq1Type1 = seq.readByte();

		int eq1Gain2 = seq.readShort();
		int eq1Freq2 = seq.readShort();
		byte eq1Q2 = seq.readByte();
		seq.readByte();
		int eq1Gain3 = seq.readShort();
		int eq1Freq3 = seq.readShort();
		byte eq1Q3 = seq.readByte();
		seq.readByte();
		int eq1Gain4 = seq.readShort();
		int eq1Freq4 = seq.readShort();
		byte eq1Q4 = seq.readByte();
		byte eq1Type4 = seq.readByte();

		seq.skipRead(25);
		byte eqEnabled = seq.readByte();

		seq.readByte();

		EqualizerModel em;
		if ((em = chan.eq1) != null)
		{
			sendIntAsBool(eqEnabled, em.enabled);

			ParametricBand[] eqbx = em.getBands();
			ParametricBand eq;
			eq = eqbx[0];
			sendChannelLevelsWithMute(eq, eq1Gain1, eq1Freq1, eq1Q1, eq1Type1);
			eq = eqbx[1];
			sendChannelLevels(eq, eq1Gain2, eq1Freq2, eq1Q2);
			eq = eqbx[2];
			sendChannelLevels(eq, eq1Gain3, eq1Freq3, eq1Q3);
			eq = eqbx[3];
			sendChannelLevelsWithMute(eq, eq1Gain4, eq1Freq4, eq1Q4, eq1Type4);
		}

		seq.readByte();

		seq.readPos = base + 176;
		if ((em = chan.eq2) != null)
		{
			// The graphic EQ holds 28 level shorts, followed by 9 skipped bytes and a short for
			// the on state.
			List<Slot<Float>> levels = em.getLevels();
			for (int i = 0; i < 28; ++i)
			{
				sendFloat(seq.readShort(), levels.get(i));
			}

			seq.skipRead(9);

			Slot<Boolean> onSlot = em.enabled;
			sendIntAsBool(seq.readShort(), onSlot);
		}
		// The dynamics block starts at base + 244 whether or not the graphic EQ block was read.
		seq.readPos = base + 244;
		int dynThreshold = seq.readShort();
		int dynHi = seq.readShort();
		int dynMid = seq.readShort();
		int dynLow = seq.readShort();

		int dynRise = seq.readShort();
		int dynFall = seq.readShort();
		int dynRatioOut = seq.readShort();
		int dynRatioC = seq.readShort();

		int dynRatioD = seq.readShort();
		int dynKnee = seq.readShort();
		int dynMix = seq.readShort();

		byte dynRange = seq.readByte();
		int bandEnable = seq.readByte() & 0xff;
		byte gateEnable1 = seq.readByte();
		byte compEnabled = seq.readByte();
		byte compType = seq.readByte();
		byte compEnabled2 = seq.readByte();
		int sidechainBypass = seq.readShort();
		seq.skipRead(18);
		int dynFilterQ = seq.readShort();
		byte dynFilterType = seq.readByte();
		byte dynFilterOn = seq.readByte();
		int dynWet = seq.readShort();
		int dynDry = seq.readShort();
		byte dynMixOn = seq.readByte();
		byte dynMode = seq.readByte();
		byte dynListen = seq.readByte();
		seq.readByte();

		// As with the other sections, the fields were read first, so reading goes on at the delay
		// fields even when the channel has no dynamics.
		if (chan.dynamics != null)
		{
			DynamicsModel d = (DynamicsModel) chan.rawDynamics;

			sendInt(dynMode, d.typeIndex);
			sendFloat(dynThreshold, d.threshold);
			sendFloat(dynHi, d.gain);
			sendFloat(dynMid, d.ratio);
			sendFloat(bandEnable, d.gainLevel);
			sendFloat(dynLow, d.getSidechainGain());
			sendIntAsBool(sidechainBypass, d.mono);

			sendFloat(dynThreshold, d.getThresholdScaled());

			sendFloat(dynLow, d.sidechainLevel);
			sendFloat(dynHi, d.getOutputGainCs());
			sendFloat(dynLow, d.getGainTrim());
			sendIntAsBool(dynMid, d.peak);

			sendFloat(dynHi, d.peakThreshold);
			sendFloat(dynHi, d.getOutputGain());
			sendFloat(dynMid, d.peakRelease);

			sendFloat(dynRatioC, d.attack);
			sendFloat(dynRatioOut, d.release);
			sendFloat(dynMid, d.getReleaseScaled());
			sendFloat(gateEnable1, d.getAttackRaw());

			sendFloat(compEnabled, d.getReleaseRaw());

			sendIntAsBool(compEnabled2, d.transientEnabled);
			sendIntAsBool(compType, d.burn);

			sendFloat(dynRise, d.hold);
			sendFloat(dynFall, d.depth);

			sendFloat(dynKnee, d.getKnee());

			sendFloat(dynMix, d.getMix());
			sendFloat(dynMix, d.getOutputGain());

			sendInt(dynRatioD, d.getDetectorMode());

			// Some display indices carry extra parameters packed into shared fields. For example,
			// dynMid = 0x0305 gives 5 in its low byte and 3 in its high byte.
			int i = ControlHelpers.getDisplayIndex(d.typeIndex);
			if (i == 21)
			{
				sendFloat(dynMid, d.duckerThreshold);
				sendFloat(dynLow, d.getDuckerRange());
				sendInt(dynFall, d.getDuckerHold());
				// Display index 21 packs two values into dynRise, the knee width in the low byte
				// and the sensitivity in the high byte; for example, 0x0204 gives 4 and 2.
				sendInt(dynRise & 255, d.kneeWidth);
				sendInt(dynRise >> 8, d.sensitivity);
			}
			else if (i == 11)
			{
				sendFloat(dynMid & 255, d.optoLimitLevel);
				sendFloat(dynMid >> 8, d.getRatioRaw());
				sendFloat(dynThreshold, d.getPeakThreshold());
				sendFloat(dynHi & 255, d.getInputGainCs());
				sendFloat(dynHi >> 8, d.getAttackCs());
			}
			else if (i == 10)
			{
				sendFloat(dynThreshold, d.inputGain);
			}

			sendIntAsBool(dynListen, d.sidechainListen);
			sendIntAsBool(dynRange, d.linkSwitch);
			sendIntAsBool(dynRange, d.limit);

			sendIntAsBool(dynMixOn, d.node.getTyped(ParamKeys.ON));
			sendFloat(dynDry, d.node.getTyped(ParamKeys.CompressorKeys.MixKeys.DRY));
			sendFloat(dynWet, d.node.getTyped(ParamKeys.CompressorKeys.MixKeys.WET));

			SidechainRouter fl = d.sidechain;
			Band pef = fl.filters.bands[0];
			sendFloat(dynFilterQ, pef.getQ());
			sendInt(dynFilterType, pef.getType());
			sendIntAsBool(dynFilterOn, fl.filters.enabled);
			sendInt(sidechainTapFlag == 0 ? chan.channelState.index : sidechainTapSource, fl.getTap());
		}

		// Reading continues in sequence right after the dynamics block, with no jump to an
		// absolute offset.
		int delayTime = seq.readShort();
		boolean delayOn = seq.readBool();
		seq.skipRead(9);

		int dcaMask = (int) seq.readInt();
		int muteMask = (int) seq.readInt();
		int trim = seq.readShort();
		int gain = seq.readShort();
		byte busSource = seq.readByte();

		seq.skipRead(1);

		sendFloat(gain, chan.settings.getTyped(ParamKeys.GAIN));
		sendInt(busSource, channelRoot.getChild("busCfg").getTyped(ParamKeys.SourceKeys.TAP));

		byte stripFlag = seq.readByte();
		seq.skipRead(1);
		SignalGenerator cs = this.extension;
		if (cs != null)
		{
			cs.setChannelState(chan, (stripFlag != 0));
		}
		int flag75 = seq.readShort();
		ParameterMapper table = this.mixerTable;
		if (table != null)
		{
			// Bit 0x4 of the flags short drives the strip's binding enable, looked up by the
			// channel's index.
			sendIntAsBool(flag75 & 0x4, ((TrackBinding) table.strips.get(chan.channelState.index)).enabled);
		}

		DelaySection delay;
		if ((delay = chan.params) != null)
		{
			delay.enabled.set(delayOn, null);
			sendFloat(delayTime, chan.params.time);
		}

		// The main on switch takes the negation of this bit test.
		boolean inverted = !SettingsCodec.testBit(flag75, 1);
		chan.main.on.set(inverted, null);

		PreFilterSection pre = chan.settingsState;
		if (pre != null)
		{
			sendFloat(trim, pre.trim);
			sendIntAsBool(flag75 & 0x1, chan.settingsState.invert);
		}

		MuteGroups store;
		if ((store = chan.modulation) != null)
		{
			// The two 32-bit masks set the DCA and mute group memberships.
			ControlHelpers.applyBitmask(dcaMask, store.dcaSlots);
			ControlHelpers.applyBitmask(muteMask, chan.modulation.muteSlots);
		}
		// Consumes the record's last two bytes.
		seq.readShort();
	}

	/**
	 * Reads only the fader short of each 300-byte record; the stream must already be at offset
	 * when this is called, because the first read uses the current position.
	 */
	public final void readChannels(int offset, BaseChannel range)
	{
		ProcessorModule chan;
		int stride;
		for (int i = 0; i < range.count; i++)
		{
			chan = channels[range.offset + i];
			ByteStream ds = this.reader;
			// each channel record is 300 bytes long
			stride = 300;

			sendFloat(ds.readShort(), chan.main.fader);

			// Moves to the start of the next record; with offset 1000, record 0 is followed by a
			// jump to 1300.
			ds.readPos = offset + (i + 1) * stride;
		}
	}

	/**
	 * Does nothing and consumes no bytes when the console has no effects rack.
	 */
	public void readObjects()
	{
		EffectRack unit = model.effects;
		if (unit == null)
		{
			return;
		}
		ByteStream in = this.reader;
		int offset = in.readPos;

		for (int i = 0; i < unit.modules.length; ++i)
		{
			// Each module occupies 154 bytes, so module 2 starts at offset + 308 whatever
			// readDeviceInfo consumed for earlier modules.
			in.readPos = offset + i * (134 + 20);
			readDeviceInfo((RackBase<?>) unit.modules[i]);
		}
		// The skip counts from wherever the last module's read stopped, not from a fixed offset.
		in.skipRead(1290);
		unit.bound.set((float) in.readShort(), null);
	}

	/**
	 * Consumes six bytes: two shorts cut to their low bytes, then two padding bytes.
	 */
	public void readFilterPair(LevelSource level)
	{
		int bass = this.reader.readShort() & 0xff;
		int highpass = this.reader.readShort() & 0xff;
		this.reader.skipRead(2);
		level.level.set(highpass, null);
		level.balance.set(bass, null);
	}

	/**
	 * Consumes a gain short followed by two boolean bytes, phantom and then solo.
	 */
	public final void readDelay(PreampControl loc)
	{
		ByteStream is;
		Slot<Float> slot;

		is = this.reader;
		slot = loc.gain;
		sendFloat(is.readShort(), slot);

		loc.phantom.set(is.readBool(), null);

		loc.getSolo().set(is.readBool(), null);
	}

	/**
	 * The stream must be at the first record; each 300-byte record is read relative to the saved
	 * base.
	 */
	public final void readSlots(BaseChannel source)
	{
		BaseChannel groupBus = model.model.groupBus;
		BaseChannel mixBus = model.model.mixBus;
		BaseChannel fxSendBus = model.model.fxSendBus;
		BaseChannel matrixBus = model.model.matrixBus;
		ByteStream seq = this.reader;
		ProcessorModule chan;
		int base = seq.readPos;
		int stride;

		for (int i = 0; i < source.count; ++i)
		{
			chan = channels[i + source.offset];

			// The sends array is laid out as mix buses, group buses, FX sends, then matrix buses,
			// but the stream stores groups before mix buses; with 16 mix and 8 group buses, group
			// 0 is sent to mb[16].
			SendTrack[] mb = chan.main.sends;

			for (int i2 = 0; i2 < groupBus.count; ++i2)
			{
				MessageParser.readFaderState(mb[mixBus.count + i2], seq);
			}

			// A 24-byte gap follows each of the first two send runs.
			seq.skipRead(24);

			for (int i2 = 0; i2 < mixBus.count; ++i2)
			{
				MessageParser.readFaderState(mb[i2], seq);
			}

			seq.skipRead(24);

			readChannelState(chan, seq);

			seq.skipRead(12);

			int tap = mixBus.count + groupBus.count;

			for (int i2 = 0; i2 < fxSendBus.count; ++i2)
			{
				MessageParser.readFaderState(mb[tap + i2], seq);
			}

			tap = mixBus.count + groupBus.count + fxSendBus.count;

			for (int i2 = 0; i2 < matrixBus.count; ++i2)
			{
				MessageParser.readFaderState(mb[tap + i2], seq);
			}

			stride = 300;
			seq.readPos = base + (i + 1) * stride;
		}
	}

	/**
	 * Three fields are appended to the list, and layout then decodes them from the stream as
	 * Integer values.
	 */
	public final void readSideInfo()
	{
		FieldList list = new FieldList<>();
		ByteReader is = this.byteReader;
		FieldList.Field enabledField = list.appendField(is);
		FieldList.Field sourceField = list.appendField(is);
		FieldList.Field typeField = list.appendField(is);
		list.layout(this.reader);
		Object slider = model.rta;
		// Values are applied only when the console's analyser is a SessionParams, and each of the
		// source and type slots is set only if present.
		if (slider instanceof SessionParams)
		{
			SessionParams sp = (SessionParams) slider;
			Slot<Boolean> sw = sp.enabledParam;
			sendIntAsBool((Integer) enabledField.value, sw);
			Slot<Integer> sl = sp.sourceParam;
			if (sl != null)
			{
				sl.set((Integer) sourceField.value, null);
			}
			sl = sp.typeParam;
			if (sl != null)
			{
				sl.set((Integer) typeField.value, null);
			}
		}
	}

	/**
	 * Order matters because each block begins where the previous read or skip left the stream.
	 */
	public void readAll()
	{
		ByteStream in = this.reader;
		readAutomix();
		in.skipRead(579 + 30);

		readSideInfo();

		in.skipRead(16);
		finish();
	}

	/**
	 * Consumes four bytes: a value short, an unsigned byte and one ignored byte, then passes the
	 * first two to the routing table.
	 */
	public final void readSetting(LevelSource r)
	{
		final ByteStream c = this.reader;
		int v = c.readShort();
		int b1 = c.readByte() & 0xff;
		c.readByte();
		SourceRoutingTable.setChannelValues(b1, v, r);
	}

}
