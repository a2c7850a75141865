/*
 * Builds the effects channels: each channel registers a model selector, creates shared reverb
 * slots and maps nine ids to new effect objects. getParam makes one registered SourceBinding per
 * id and caches it, so effects asking for the same id share it. The constructor runs every
 * effect's reset once after the shared slots exist, then attaches the selector and sets it to the
 * first info's code.
 */
package blob.effects20;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.binding4.PropertyFactory;
import blob.binding4.ScaledFloatProperty;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.dispatch2.Registry;
import blob.source3.SourceBinding;
import blob.mastersession.MasterSectionSession;
import blob.binding7.Slot;
import blob.rack3.ChannelState;

import java.util.HashMap;

public final class EffectsPlugin extends EffectRack<EffectModule> {
	
	@Override
	public final ChannelState getSlotInfo(int slotCount, int srcIndex) {
		return new ChannelState(slotCount);
	}

	public static final class EffectsChannel extends EffectModule {

		/**
		 * Each call builds a new effect object and reads the "ap" preference at that moment. Ids
		 * outside 0 to 8 return null.
		 */
		@Override
		public final Effect<?> getEffect(final int id) {
			// The "ap" preference picks the hall variant of the XL reverb
			final boolean ap = host.prefs.booleanPref("ap", false).get();
			switch (id) {
				case 0: return ap ? new DigitalXlHallReverb(this) : new DigitalXlRoomReverb(this);
				case 1: return new PaeReverb16(this);
				case 2: return new Reverb335(this);
				case 3: return new VintagePlateReverb(this);
				case 4: return new MonoDelay(this);
				case 5: return new StereoDelay(this);
				case 6: return new PingPongDelay(this);
				case 7: return new ChorusEffect(this);
				case 8: return new FlangerEffect(this);
			}
			
			return null;
		}
		
		@Override
		public final EffectInfo[] getInfos() {
			return toInfos(new int[] {
				0, 1, 2, 3, 4, 5, 6, 7, 8
			});
		}

		// Common parameters
		public final Slot<Float> predelay, size2, diffusion, hiCut, lfDampFreq,
			lfDampGain, hfDampFreq, hfDampGain, reflection;
		
		public EffectsChannel(final EffectsPlugin owner, final int index, final MasterSectionSession host) {
			super(owner, index);
			this.host = host;
			
			final Registry registry = host.registry;
			final EffectInfo[] infos = getInfos();
			final String[] captions = new String[infos.length];
			for (int i = 0; i < infos.length; i++) captions[i] = infos[i].getName();
			
			// The preference key uses index + 1, so channel index 0 stores under "fx/ch1/type".
			modSource = new ScaledFloatProperty(host.prefs.scopedFloatPref("fx/ch" +
				(index + 1) + "/type", 0, null),
				new SteppedSlider("Model", Option.fromLabels(captions)));
			registry.put(modSource);
			
			// These slots must exist before the reset loop below, because several reverb resets
			// pass them straight to addControl.
			predelay = getParam("predelay").createParam("Predelay", 0, 120, 1, false, " ms", 0, 0);
			size2 = getParam("size").createParam("Size", 1, 50, 0.1f, false, "", 1, 0.5f);
			diffusion = getParam("diffusion").createParam("Diffusion", 0, 0.9f, 0.01f, false, "", 2, 0.5f);
			hiCut = getParam("lpf").createParam("Hi-Cut", 1000, 15000, 100, true, " Hz", 0, 0.5f);
			lfDampFreq = getParam("lfdamp_freq").createParam("LF Damping", 20, 3500, 100, true, " Hz", 0, 0.5f);
			lfDampGain = getParam("lfdamp_gain").createParam("LF Damp Gain", -12, 0, 0.1f, false, " dB", 1, 0.5f);
			hfDampFreq = getParam("hfdamp_freq").createParam("HF Damping", 1000, 15000, 100, true, " Hz", 0, 0.5f);
			hfDampGain = getParam("hfdamp_gain").createParam("HF Damp Gain", -12, 0, 0.1f, false, " dB", 1, 0.5f);
			reflection = getParam("reflection").createParam("Reflection", 0, 1, 0.01f, false, "", 2, 0.5f);
			
			// Each reset registers that effect's controls, creating and caching any bindings it
			// asks for. The loop does not keep the effect objects.
			for (EffectInfo info : infos) getEffect(info.code).reset();
			modSource.attach(this);
			modSource.set(getInfos()[0].code, null);
		}

		public final HashMap paramCache = new HashMap<>();
		/**
		 * Keys take the form "fx/ch" + (size + 1) + "/plugin/" + id, using the inherited size
		 * field. The first request for an id registers the binding, and later requests return the
		 * cached one, whichever effect asks.
		 */
		public final PropertyFactory getParam(final String id) {
			final HashMap cache = paramCache;
			PropertyFactory param = (PropertyFactory) cache.get(id);
			if (param == null) {
				SourceBinding binding = new SourceBinding(host.registry, "fx/ch" + (size + 1) + "/plugin/" + id, 0f);
				host.registry.put(binding);
				cache.put(id, binding);
				return binding;
			}
			return param;
		}
		
		public final MasterSectionSession host;
		
	}
	
}
