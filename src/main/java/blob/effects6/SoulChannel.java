/*
 * Builds a channel strip from three nested sections rather than flat bindings: a gate, a multiband
 * EQ and a compressor. Each section gets an anonymous EqChannelModel over the processor, is tagged
 * with a key, and is added as a container child in the order gate, eq, comp. Every model reports
 * zero bands, refuses band support, ignores setMode and returns a null Q slot. Each model supplies
 * its own enable slot and state, and most overrides re-read module through SoulChannel.this at
 * call time rather than using the processor local from reset.
 */
package blob.effects6;

import blob.send.ChannelSend;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.eq3.EqChannelModel;
import blob.eq5.MultiBandEqualizer;
import blob.binding7.Slot;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class SoulChannel extends FxBase {
	@Override
	public final EffectType getCategory() { return EffectType.MISC; }

	@Override
	public final String getSubtitle() { return "wing_fx_ch_soul_sm"; }

	public SoulChannel(EffectModule mod) { super(mod); }

	@Override
	public final String getName() { return "Soul Channel"; }

	/**
	 * These fields are null until reset runs, and each call to reset replaces them with fresh
	 * instances.
	 */
	public SoulGate soulGate;
	public MultiBandEqualizer multiBand;
	public SoulCompressor soulCompressor;

	@Override
	public final void reset() {
		FxProcessor processor = (FxProcessor) module;
		// Gate state comes from processor param 0. Its enable slot comes from rawRoutes[6] on the
		// model itself, not from a processor send.
		soulGate = new SoulGate(new EqChannelModel(processor) {
			@Override
			public int getBandCount() {
				return 0;
			}

			@Override
			public boolean supportsBand(int modeId) {
				return false;
			}

			@Override
			public Slot<Float> getQParam() {
				return null;
			}

			@Override
			public void setMode(int newVal) {}

			@Override
			public ChannelSend createState() {
				// Reads module at call time through SoulChannel.this, not the processor captured when
				// reset ran.
				return ((FxProcessor) SoulChannel.this.module).getParam(0);
			}

			@Override
			public Slot<Boolean> getEnabledParam() {
				// field list inherited from the channel model
				return rawRoutes[6].wrapState(null, 1);
			}
		});
		// The key is set on the model before the gate is added as a child.
		soulGate.getModel().key = "gate";
		addContainerChild(soulGate, false);

		// The EQ takes its frequency from send 20 through the shared outputCurve and its enable
		// flag from send 7. Its state and index are null, and the constructor also receives false,
		// the settings and 8.
		multiBand = new MultiBandEqualizer(new EqChannelModel(processor) {
			@Override
			public int getBandCount() {
				return 0;
			}

			@Override
			public boolean supportsBand(int modeId) {
				return false;
			}

			@Override
			public Slot<Float> getFreqParam() {
				FxProcessor current = (FxProcessor) SoulChannel.this.module;
				return new FloatValueBinding(current.sends[20], current.settings.outputCurve);
			}

			@Override
			public Slot<Float> getQParam() {
				return null;
			}

			@Override
			public void setMode(int newVal) {}

			@Override
			public ChannelSend createState() {
				return null;
			}

			@Override
			public Slot<Boolean> getEnabledParam() {
				return ((FxProcessor) SoulChannel.this.module).sends[7].wrapState(null, 1);
			}

			@Override
			public Slot<Integer> getIndex() {
				return null;
			}
		}, false, processor.settings, 8);
		multiBand.getModel().key = "eq";
		addContainerChild(multiBand, false);

		// Compressor state is processor param 2, its enable flag is send 21, and 22 is passed on
		// as the send type.
		soulCompressor = new SoulCompressor(new EqChannelModel(processor) {
			@Override
			public int getBandCount() {
				return 0;
			}

			@Override
			public boolean supportsBand(int modeId) {
				return false;
			}

			@Override
			public Slot<Float> getQParam() {
				return null;
			}

			@Override
			public void setMode(int newVal) {}

			@Override
			public ChannelSend createState() {
				return ((FxProcessor) SoulChannel.this.module).getParam(2);
			}

			@Override
			public Slot<Boolean> getEnabledParam() {
				return ((FxProcessor) SoulChannel.this.module).sends[21].wrapState(null, 1);
			}
		}, 22);
		soulCompressor.getModel().key = "comp";
		addContainerChild(soulCompressor, false);
	}
}
