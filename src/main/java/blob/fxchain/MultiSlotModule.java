/*
 * Implements an FX slot whose effect type lives in a holder. The constructor registers a page
 * preference, one EffectFactory per parameter and two path level preferences with the host
 * scheduler, then sets the holder to type 3. getEffect maps type codes to effect classes. Types
 * change either through the store's cue handler or directly on the holder. applyState copies a
 * decoded packet into the holder and parameters, and forwards its raw bytes when not on the
 * default engine.
 */
package blob.fxchain;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.NoEffect;
import blob.avantis2.BaseConsole;
import blob.presets7.CueHandler;
import blob.effects17.BbdDelay;
import blob.effects17.DelayPanel;
import blob.effects17.HypabassDevice;
import blob.dispatch2.Registry;
import blob.effects18.DefaultRoutingEffect;
import blob.effects18.EchoEffect;
import blob.effects18.TransientControllerEffect;
import blob.fx6.Chorus;
import blob.fx6.Flanger;
import blob.fx6.GatedReverb;
import blob.fx6.SmrEmtReverb;
import blob.fx6.SmrHallReverb;
import blob.fx6.SmrPlateReverb;
import blob.fx6.SmrRoomReverb;
import blob.ahnet.AhnetProtocol;
import blob.digico.GroupChannelSetter;
import blob.store2.AbstractMixerStore;
import blob.mixsession.MixerBase;
import blob.effects11.ChorusPhaserEffect;
import blob.effects11.DelayModeEffect;
import blob.param2.EffectFactory;
import blob.pref.PrefFactory;
import blob.pref.ValueHolder;
import blob.cue.PresetManager;
import blob.binding4.SinkProperty;
import blob.avantis.PacketDecoder;
import blob.surface.ControlUpdater;
import blob.effects3.DistortionEchoEffect;
import blob.effects3.MultiEffect;
import blob.binding7.Slot;
import blob.param4.Parameter2;

import java.io.IOException;

/** FX slot holding one of several effect types, selected through the holder. */
public class MultiSlotModule extends ChannelBase {
	public MultiSlotModule(final ModuleList modules, final int slotType, final int slotIndex, final AhnetProtocol id, final BaseConsole host, final int paramCount, final Slot globalLevel) {
		super(modules, slotType, slotIndex, new EffectFactory[paramCount], host);
		gainParam = globalLevel;
		pageData = id;
		final Registry core = host.scheduler;
		final PrefFactory source = host.dataSource;
		final String key = id.describe(4096);
		final Integer initial = 0;
		// The page preference uses key code 4096, and parameter keys start two codes above it at
		// 4098.
		final Slot page = source.resourcePref(0, key);
		page.addListener(new ControlUpdater(5, this));
		core.put(page);
		for (int i = 0; i < this.params2.length;) {
			// i is incremented inside the key, so parameter 0 gets describe(4098) and parameter 1
			// gets describe(4099), each stored at i - 1.
			final EffectFactory resource = new EffectFactory(core, id.describe(i++ + 4098), initial);
			this.params2[i - 1] = resource;
			core.put(resource);
		}
		final Parameter2 param= host.routing.getCurve("pPathLvl");
		// Both path levels share the "pPathLvl" curve and start at 0, keyed by the protocol's
		// response and request ids.
		pathLevelA = host.dataSource.scopedFloatPref(id.describe(id.getResponseId()), 0f, param);
		core.put(pathLevelA);
		this.pathLevelB = host.dataSource.scopedFloatPref(id.describe(id.getRequestId()), 0f, param);
		core.put(this.pathLevelB);
		// The holder writes through a GroupChannelSetter, and this slot is registered as its
		// listener before the initial type 3 is set.
		final ValueHolder sink = new SinkProperty<>(initial, null, new GroupChannelSetter(1, this));
		modSource = sink;
		sink.addListener(this);
		this.modSource.set(3, null);
	}

	/**
	 * Codes 2 to 13 and 20 to 24 map to effects; 0, 1, 14 to 19 and every other code give
	 * NoEffect.
	 */
	@Override public Effect<?> getEffect(final int pair) {
		switch (pair) {
			case 20: {
				return new TransientControllerEffect(this);
			}
			case 21: {
				return new BbdDelay(this);
			}
			case 22: return new DelayPanel<>(this);
			case 23: return new EchoEffect(this);
			case 24: return new MultiEffect(2, this);
			case 2:
				return new SmrPlateReverb(this);
			case 3:
				return new SmrHallReverb(this);
			case 4:
				return new SmrEmtReverb(this);
			case 5:
				return new SmrRoomReverb(this);
			case 6:
				return new Flanger(this);
			case 7:
				return new Chorus(this);
			case 8:
				return new DelayModeEffect(1, this);
			case 9: {
				return new DistortionEchoEffect(2, this);
			}
			case 10: {
				return new HypabassDevice(this);
			}
			case 11: {
				return new GatedReverb(this);
			}
			case 12: {
				return new ChorusPhaserEffect(1, this);
			}
			case 13: {
				return new DefaultRoutingEffect(this);
			}
			default:
				return new NoEffect(this);
		}
	}

	@Override public EffectInfo[] getInfos() {
		// Types in the order they are offered; 0 stands for the NoEffect choice.
		return toInfos(new int[]{0, 3, 4, 22, 2, 5, 8, 7, 6, 12, 9, 11, 10, 13, 21, 23, 24, 20});
	}

	/** Selects the effect type through the cue handler if there is one, else directly on the holder. */
	public void selectEffect(final int slot) {
		// The PresetManager lookup is cast to CueHandler, and when none is stored the holder is
		// set directly with no preset recall.
		final CueHandler preset = (CueHandler) ((AbstractMixerStore<?>) host2).dataStore.get(PresetManager.class);
		if (preset == null) {
			modSource.set(slot, null);
			return;
		}
		try {
			preset.recallPreset(size, slot);
		} catch (final IOException ex) {
			ex.printStackTrace();
		}
	}

	/** Applies a received state packet to the holder and the parameters and, unless on the default engine, forwards its raw bytes. */
	public final void applyState(final PacketDecoder.DecodedPacket packet) {
		modSource.set(packet.id, null);
		final int[] samples = packet.samples;
		// Copies only as many values as both sides have. With 37 parameters and 40 samples,
		// samples 37 to 39 are ignored; with fewer samples, the remaining parameters keep their
		// values.
		for (int i = 0; i < Math.min(params2.length, samples.length); i++) {
			final ValueHolder val = params2[i];
			val.transfer(samples[i], null, val);
		}
		final MixerBase console = (AbstractMixerStore<?>) host2;
		// On the default engine the packet is applied locally only.
		if (console.isDefaultEngine()) return;
		final byte[] raw = packet.raw;
		final Registry core = console.scheduler;
		pageData.sendPayload(raw, core);
	}

	/**
	 * Path levels A and B are keyed by the response and request ids, and pageData is the protocol
	 * node used to send payloads.
	 */
	public final Slot<Float> pathLevelA;
	public final Slot<Float> pathLevelB;
	public final AhnetProtocol pageData;
}
