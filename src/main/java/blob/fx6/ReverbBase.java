/*
 * Common base for reverbs that fixes the category to REVERB and holds public binding fields. A
 * subclass's reset fills these fields, and buildGroups later arranges them into named display
 * groups.
 */
package blob.fx6;

import blob.binding4.PropertyFactory;
import blob.effects4.FxBase;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.e4.Group;

import java.util.ArrayList;

public abstract class ReverbBase extends FxBase {

	public ReverbBase(EffectModule module) {
		super(module);
	}

	@Override
	public final EffectType getCategory() {
		return EffectType.REVERB;
	}

	/**
	 * Left null here and stay null until a subclass assigns them, as DecayReverb's reset does.
	 */
	public PropertyFactory.FloatValueBinding echo1;
	public PropertyFactory.FloatValueBinding echo2;
	public PropertyFactory.FloatValueBinding echo3;
	public PropertyFactory.FloatValueBinding echo4;

	public PropertyFactory.FloatValueBinding decay1;
	public PropertyFactory.FloatValueBinding decay2;
	public PropertyFactory.FloatValueBinding decay3;
	public PropertyFactory.FloatValueBinding decay4;
	public PropertyFactory.FloatValueBinding decay5;
	public PropertyFactory.FloatValueBinding decay6;
	public PropertyFactory.FloatValueBinding decay7;
	public PropertyFactory.FloatValueBinding decay8;

	public PropertyFactory.FloatValueBinding level1;
	public PropertyFactory.FloatValueBinding level2;

	/**
	 * buildGroups never places mix through density in a group.
	 */
	public PropertyFactory.FloatValueBinding mix;
	public PropertyFactory.FloatValueBinding predelay;
	public PropertyFactory.FloatValueBinding tone;

	public PropertyFactory.FloatValueBinding width;
	public PropertyFactory.FloatValueBinding size;
	public PropertyFactory.FloatValueBinding density;

	/**
	 * Builds three groups in order, Echoes, Decay and Level, from the echo, decay and level
	 * fields; call it after reset, since fields not yet assigned are added as null. Subclasses
	 * insert further groups at index 0 of the returned list.
	 */
	public ArrayList<Group> buildGroups() {
		ArrayList<Group> groups2 = new ArrayList<>();
		Group echoes = new Group<>("Echoes");
		echoes.add(this.echo1);
		echoes.add(this.echo2);
		echoes.add(this.echo3);
		echoes.add(this.echo4);
		groups2.add(echoes);
		Group decay = new Group<>("Decay");
		decay.add(this.decay1);
		decay.add(this.decay2);
		decay.add(this.decay3);
		decay.add(this.decay4);
		decay.add(this.decay5);
		decay.add(this.decay6);
		decay.add(this.decay7);
		decay.add(this.decay8);
		groups2.add(decay);
		Group level = new Group<>("Level");
		level.add(this.level1);
		level.add(this.level2);
		groups2.add(level);
		return groups2;
	}
}
