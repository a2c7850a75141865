/*
 * Maps effect indices to effect modules for a rack position and lists which ones may be offered
 * there. effectNames and getEffect share one index: getEffect builds a new module for indices 1 to
 * 25. getInfos walks every name index, builds each effect through getEffect, and filters the
 * results by this position's row and by the rack's next entry. Several indices reuse one class
 * with different chain and mode arguments, so the mode, not the class, decides the name and
 * controls.
 */
package blob.mixerfx;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.NoEffect;
import blob.binding7.Slot;
import blob.delaymods.MultiModeEffect;
import blob.delaymods.ReverbPitchModule;
import blob.effects.EarlyRefMono;
import blob.effects.EchoPhaser;
import blob.fx5.ReverbModule;
import blob.mixsession.MixerBase;
import blob.pitch.BypassModule;
import blob.pitch.ChorusModule;
import blob.pitch.EchoModule;
import blob.pitch.EffectBase;
import blob.pitch.EffectModule;
import blob.pitch.GatedReverbModule;
import blob.pitch.ReverbHall;
import blob.pitch.ReverbPlate;

import blob.pitch.RevHDPlate;
import blob.pitch.RevHDReverb;
import blob.pitch.RevHDRoom;

import java.util.ArrayList;
import java.util.List;

public final class EffectCatalog extends EffectBase {
	/**
	 * Index 0 has an empty name and no case in getEffect, so it maps to a BypassModule; the last
	 * two entries carry no index comment but are 24 and 25.
	 */
	public final static String[] effectNames = { "", // 0
			"Rev. HD Hall", // 1
			"Rev. HD Room", // 2
			"Rev. HD Plate", // 3
			"Rev. R3 Hall", // 4
			"Rev. R3 Room", // 5

			"Rev. R3 Plate", // 6
			"Early Ref.", // 7
			"Gate Reverb", // 8
			"Mono Delay", // 9
			"Stereo Delay", // 10
			"Delay LCR", // 11
			"Echo", // 12
			"Ping Pong Delay", // 13
			"Chorus", // 14
			"Flanger", // 15
			"Symphonic", // 16
			"Phaser", // 17
			"Dual Pitch", // 18
			"Reverb Hall", // 19
			"Reverb Room", // 20
			"Reverb Stage", // 21
			"Reverse Gate", // 22
			"Space Simulator", // 23
			"An. Delay Modern",
			"An. Delay Retro" };

	@Override
	public final Effect<?> getEffect(int index) {
		Effect<?> effect;

		switch (index) {

		case 1:
			effect = new RevHDReverb(this, true);
			break;
		case 2:
			effect = new RevHDRoom(this, true);
			break;
		case 3:
			effect = new RevHDPlate(this, true);
			break;
		case 4:
			effect = new ReverbHall(this, true);
			break;
		case 5:
			effect = new blob.pitch.ReverbRoom(this, true); // the R3 room (its getName is "R3Room")
			break;
		case 6:
			effect = new ReverbPlate(this, true);
			break;
		case 7:
			effect = new ReverbModule(this, 1, 1);
			break;
		case 8:
			effect = new GatedReverbModule(this, 1, 1);
			break;
		case 9:
			effect = new EarlyRefMono(this, 1, 1);
			break;
		case 10:
			effect = new AnalogDelayModern(this, 1, 1);
			break;
		case 11:
			effect = new MultiModeEffect(this, 1, 2);
			break;
		case 12:
			effect = new EchoModule(this, 1);
			break;
		case 13:
			effect = new SpaceDelay(this, 1, 1);
			break;
		case 14:
			effect = new ChorusModule(this, 1);
			break;
		case 15:
			effect = new RetroModulatedDelay(this, 1, 1);
			break;
		case 16:
			effect = new RetroModulatedDelay(this, 1, 2);
			break;
		case 17:
			effect = new EchoPhaser(this, 1, 1);
			break;
		case 18:
			effect = new ReverbPitchModule(this, 1, 1);
			break;
		case 19:
			effect = new MultiModeEffect(this, 2, 1);
			break;
		case 20:
			// The unqualified ReverbRoom resolves to this package's MultiModeEffect subclass, not
			// the blob.pitch class built for index 5.
			effect = new ReverbRoom(this, 2, 1);
			break;
		case 21:
			effect = new ReverbStage(this, 2, 1);
			break;
		case 22:
			effect = new ReverseGate(this, 1, 1);
			break;
		case 23:
			effect = new SpaceDelay(this, 2, 0);
			break;

		case 24:
			effect = new AnalogDelayModern(this, 1, 0);
			break;
		case 25:
			effect = new RetroModulatedDelay(this, 1, 0);
			break;
		// Any index outside 1 to 25, including 0 and negative values, yields a bypass.
		default:
			effect = new BypassModule(this);
			break;

		}

		return effect;
	}

	@Override
	public final EffectInfo[] getInfos() {
		ArrayList<EffectInfo> infos = new ArrayList<>();

		final int row = size,
		next = size + 1;
		List<Effect<?>> mult = this.rack.getEffectList(0);

		// When the next position lies past the end of the list, nxt is null, and since null is
		// never an instance of NoEffect the filter below then rejects every effect above slot
		// index 1.
		Effect<?> nxt = next >= mult.size() ? null : mult.get(next);

		for (int j = 0; j < effectNames.length; j++) {
			// A fresh module is built for every index on each call.
			Effect<?> e = getEffect(j);
			if (e instanceof NoEffect) {
				infos.add(new EffectInfo(e, j));
			} else {

				// effects above slot index 1 are offered only on an even row whose next entry is empty
				EffectModule em = (EffectModule) e;
				// Example: with row 2 and a NoEffect at entry 3, every effect is listed; with row
				// 3, or with row 2 and entry 3 holding a real effect, only those with slotIndex at
				// most 1 appear.
				if (em.slotIndex <= 1 || ((row % 2 == 0) && nxt instanceof NoEffect))
					infos.add(new EffectInfo(e, j));

			}

		}

		return infos.toArray(new EffectInfo[0]);
	}

	/** Slot size setting of the rack, registered with the other rack settings (FxBank). */
	public Slot<Integer> slotSize;

	public EffectCatalog(blob.binding.EffectRack rack, int mxCol, int mxRow, MixerBase mx) {
		super(rack, mxCol, mxRow, mx);
		allocate(2);
	}

}
