/*
 * SMR Hall reverb: adds diffusion, size and reflection detail on slots 6, 7 and 9, which
 * DecayReverb leaves free, and shows them in a Reflections group placed first.
 */
package blob.fx6;

import blob.binding4.PropertyFactory;
import blob.binding.EffectModule;
import blob.e4.Group;
import blob.param2.EffectFactory;
import blob.rack.RackBase;

import java.util.ArrayList;

public class SmrHallReverb extends DecayReverb {

	public PropertyFactory.FloatValueBinding diffusion;
	public PropertyFactory.FloatValueBinding size3;
	public PropertyFactory.FloatValueBinding refDetail;

	public SmrHallReverb(EffectModule rack) {
		super(rack);
	}

	@Override
	public void reset() {
		super.reset();
		EffectFactory[] f = ((RackBase) module).params2;
		bindValue("diff", diffusion = new PropertyFactory.FloatValueBinding(f[6], new DiffusionParam("Diffusion")));
		// Size runs 1 to 10 in 0.5 steps.
		bindValue("size", size3 = f[7].createRangedParam("Size", 1, 10, 0.5F, false, "", 1, 0, 0));
		bindValue("refDetail", refDetail = new PropertyFactory.FloatValueBinding(f[9], new DiffusionParam("Ref Detail")));
	}

	@Override
	public ArrayList<Group> buildGroups() {
		ArrayList<Group> groups2 = super.buildGroups();
		Group reflections = new Group<>("Reflections");
		reflections.add(this.diffusion);
		reflections.add(this.size3);
		// Null placeholder at item index 2; SmrPlateReverb replaces it with its shape control,
		// while SmrHallReverb and SmrRoomReverb leave it empty.
		reflections.add(null);
		reflections.add(this.refDetail);
		groups2.add(0, reflections);
		return groups2;
	}

	@Override
	public String getName() {
		return "SMR Hall";
	}
}
