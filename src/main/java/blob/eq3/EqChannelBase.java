/*
 * Sets up a compressor-derived channel processor from an EqChannelModel. The enable slot is always
 * bound, while the mix and gain slots, the sidechain filter and the hold section each depend on
 * one constructor flag. Mode changes and band-support queries are passed on to the model.
 */
package blob.eq3;

import blob.send.ChannelSend;
import blob.param.curve.FloatMapper;
import blob.binding7.Slot;
import blob.handlers.DataFactory;
import blob.dynamics2.Compressor;
import blob.dynamics2.ParamKeys;
import blob.sections.FilterShapeSection;

public abstract class EqChannelBase<T extends EqChannelModel> extends Compressor {
	public final T model;
	public FilterShapeSection holdSetting;
	public final ChannelSend meterSource;

	public EqChannelBase(final T model, final boolean setupMmix, final boolean haversfilter,
			final boolean setupHold) {
		// The model builds the state that super() needs, so model.createState must not depend on
		// this object.
		super(model.createState());
		this.meterSource = model.tileState;
		this.setEnabled(model.getEnabledParam());
		if (setupMmix) {
			final Slot mixSlot = this.mix = model.getFreqParam();
			this.bindTyped(ParamKeys.MIX, mixSlot);
			this.setGain(model.getQParam());
		}
		if (haversfilter) {
			// A null route section is allowed; the filter is then left unset.
			final RoutingSection sidechainSettings = model.routeSection;
			if (sidechainSettings != null) {
				this.setFilter(sidechainSettings);
			}
		}
		if (setupHold) {
			this.holdSetting = model.getHoldParam();
			// EqChannelModel returns null here by default, so the hold child is added only when a
			// subclass supplies one.
			if (this.holdSetting != null) {
				this.addContainerChild(this.holdSetting, false);
			}
		}
		// createProcessor runs before this.model is assigned, so overrides of it must not read the
		// model.
		this.state.mapper = this.createProcessor();
		this.model = model;
		this.settings = new ChannelSend();
	}

	@Override
	public final void setMode(final int mode) {
		this.model.setMode(mode);
	}

	@Override
	public final boolean supportsBand(final int index) {
		return this.model.supportsBand(index);
	}

	public FloatMapper createProcessor() {
		return new DataFactory(3);
	}

	/**
	 * Always four, whatever the model answers in supportsBand.
	 */
	@Override
	public final int getBandCount() {
		return 4;
	}
}
