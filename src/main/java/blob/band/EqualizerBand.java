/*
 * Holds the parameter slots of one equalizer band among bandCount bands. Each set method binds the
 * given slot to a typed parameter key through bindTyped and keeps it in a field. apply later reads
 * the gain and level fields, so setGain and setLevel must come first. apply returns gain to its
 * default and moves level to a value that grows with the band's index. Both names are built by
 * ParamFactory.appendSum from index and 1 after a fixed prefix.
 */
package blob.band;

import blob.send.ChannelSend;
import blob.channel.ParamFactory;
import blob.console5.ControlHelpers;
import blob.dynamics2.ParamKeys;
import blob.model.DataModelNode;
import blob.model.TypedKey;
import blob.binding7.Slot;

public class EqualizerBand extends DataModelNode implements BandControl {

	/**
	 * Position of this band; apply uses index + 1, so even band 0 gets a level above zero.
	 */
	public final int index;
	/**
	 * Divisor in apply; it is float division, so 0 gives an infinite level rather than an
	 * exception.
	 */
	public final int bandCount;

	/**
	 * Slots without a set method here (shelfGain, threshold, bypassed, type and both ChannelSend
	 * fields) are never assigned in this class.
	 */
	public Slot<Float> frequency;
	public Slot<Float> gain;
	public Slot<Boolean> enabled;
	public Slot<Float> level;
	public Slot<Float> bandwidth;
	public Slot<Float> slope;
	public Slot<Float> shelfGain;
	public Slot<Float> threshold;
	public Slot<Boolean> bypassed;
	public Slot<Integer> type;
	public ChannelSend highCutSetting;
	public ChannelSend lowCutSetting;

	public EqualizerBand(int index, int bandCount) {
		super();
		this.index = index;
		this.bandCount = bandCount;
	}
	
	public final void setBandwidth(Slot<Float> frequency) {
		ParamKeys.CompressorKeys s = null;
		final TypedKey<Float> key = s.THRESHOLD;
		bindTyped(key, frequency);
		this.bandwidth = frequency;
	}
	
	public final void setSlope(Slot<Float> frequency) {
		ParamKeys.CompressorKeys s = null;
		final TypedKey<Float> key = s.ATTACK;
		bindTyped(key, frequency);
		this.slope = frequency;
	}
	
	public final void setFrequency(Slot<Float> frequency) {
		ParamKeys.CompressorKeys s = null;
		final TypedKey<Float> key = s.RATIO;
		bindTyped(key, frequency);
		this.frequency = frequency;
	}
	
	public final void setGain(Slot<Float> u) {
		final TypedKey<Float> key = ParamKeys.GAIN;
		bindTyped(key, u);
		this.gain = u;
	}
	
	public final void setLevel(Slot<Float> u) {
		final TypedKey<Float> key = ParamKeys.FREQ;
		bindTyped(key, u);
		this.level = u;
	}
	
	@Override
	public final void apply(Object origin) {
		// gain and level must already be bound; apply passes them to ControlHelpers as they are.
		ControlHelpers.resetToDefault(gain, origin);
		// spread the bands evenly over the range
		final float defaultLevel = (index + 1.0F) / bandCount * 0.88F;
		ControlHelpers.setSnappedFloat(this.level, defaultLevel, origin);
		ControlHelpers.resetToDefault(gain, origin);
	}
	
	@Override
	public final String getName() {
		final StringBuilder stringBuilder = new StringBuilder("Band ");
		return ParamFactory.appendSum(index, 1, stringBuilder);
	}
	
	@Override
	public final String getShortName() {
		final StringBuilder stringBuilder = new StringBuilder("B");
		return ParamFactory.appendSum(index, 1, stringBuilder);
	}

	public final void setEnabled(Slot<Boolean> gate) {
		final TypedKey<Boolean> key = ParamKeys.ON;
		bindTyped(key, gate);
		this.enabled = gate;
	}
}
