package blob.equalizer7;

import blob.send.ChannelSend;
import blob.dynamics2.SidechainSource;
import blob.model.DataModelNode;
import blob.param4.Parameter2;
import blob.binding7.Slot;

public abstract class EqualizerBase extends DataModelNode implements EnableableSource {
	public final ChannelSend state;

	public ChannelSend settings;

	/**
	 * A freshly created state starts at 0.
	 */
	public EqualizerBase() {
		state = new ChannelSend();
		state.setValue(0.0f);
	}

	public EqualizerBase(ChannelSend state) {
		this.state = state;
	}

	public abstract SidechainSource getFilter();
	public abstract Slot<Float> getGain();
	public abstract Slot<Float> getMid();
	public abstract Slot<Float> getBass();
	public abstract Slot<Float> getBalance();
	public abstract Slot<Float> getDepth();
	public abstract Slot<Float> getTreble();
	public abstract Slot<Float> getQ();
	public abstract Slot<Integer> getBandIndex();
	public abstract Slot<Float> getVolume();

	// Resets the slot to its parameter's default value
	public static void applyValue(Slot slot, Object arg) {
		// Null slots and slots without a parameter are skipped, so getters with no matching
		// control may return null.
		if (slot == null) return;
		Parameter2 param = slot.getParameter();
		if (param == null) return;
		// The default goes through fromLinear before it is set.
		slot.set(param.fromLinear(param.getDefaultValue()), arg);
	}

	/**
	 * getBandIndex, getVolume and getFilter are not reset here.
	 */
	public void applyAll(Object source) {
		applyValue(getGain(), source);
		applyValue(getQ(), source);
		applyValue(getMid(), source);
		applyValue(getBass(), source);
		applyValue(getPreamp(), source);
		applyValue(getDepth(), source);
		applyValue(getTreble(), source);
		applyValue(getBalance(), source);
	}

	public abstract Slot<Float> getPreamp();

	// The dynamics sections return threshold from getDepth, attack from getGain, release from
	// getQ and ratio from getTreble; these are the names their editors read them by.
	public Slot<Float> getThreshold() {
		return getDepth();
	}

	public Slot<Float> getAttack() {
		return getGain();
	}

	public Slot<Float> getRelease() {
		return getQ();
	}

	public Slot<Float> getRatio() {
		return getTreble();
	}
}
