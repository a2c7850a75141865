/*
 * Base for the mode-driven modules, holding the processor module and the mode slot whose display
 * index picks the section. The band count is worked out from that same index. The two adapters
 * hold their owning module and forward every mode and band query back to it. This way a compressor
 * or gate section reports the module's state instead of its own.
 */
package blob.eq;

import blob.send.ChannelSend;
import blob.console5.ControlHelpers;
import blob.dynamics2.Compressor;
import blob.dynamics2.Gate;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.equalizer7.BandControl;
import blob.equalizer7.IndexedEqualizer;
import blob.binding7.Callback;
import blob.binding7.Slot;

public abstract class FilterBase extends DataModelNode implements IndexedEqualizer, Callback<Integer>, BandControl {
	public Slot<Integer> modeProperty;
	public final ProcessorModule settings;

	@Override
	public final int getBandCount() {
		// Mapping of the display index to a band count: 0 gives 0; 2, 4 and 5 give 2; 3 gives 5;
		// any other value, such as 1 or 6, gives 4.
		int mode = ControlHelpers.getDisplayIndex(this.modeProperty);
		if (mode != 0) {
			if (mode != 2) {
				if (mode == 3) {
					return 5;
				}

				if (mode != 4 && mode != 5) {
					return 4;
				}
			}

			return 2;
		} else {
			return 0;
		}
	}

	@Override
	public final Slot<Integer> getIndex() {
		// Callers get the live mode slot itself, not a copy of its value, so writing to it changes
		// the mode.
		return this.modeProperty;
	}

	public FilterBase(ProcessorModule settings) {
		this.settings = settings;
	}

	public static final class ModuleAdapter extends Compressor {
		public final EqModule ownerModule;

		/**
		 * Forwarding keeps the owner as the single place that decides which modes it stores.
		 */
		@Override
		public void setMode(int mode) {
			this.ownerModule.setMode(mode);
		}

		@Override
		public int getBandCount() {
			return this.ownerModule.getBandCount();
		}

		@Override
		public boolean supportsBand(int mode) {
			return this.ownerModule.supportsBand(mode);
		}

		/**
		 * The send goes to the Compressor; the owner is only used for forwarding.
		 */
		public ModuleAdapter(EqModule ownerModule, ChannelSend source) {
			super(source);
			this.ownerModule = ownerModule;
		}
	}

	public static final class PanelAdapter extends Gate {
		public final EqPanelFactory.FloatPanel panelOwner;

		@Override
		public void setMode(int mode) {
			this.panelOwner.setMode(mode);
		}

		@Override
		public int getBandCount() {
			return this.panelOwner.getBandCount();
		}

		@Override
		public boolean supportsBand(int mode) {
			return this.panelOwner.supportsBand(mode);
		}

		/**
		 * The send goes to the Gate; the owner answers all mode and band queries.
		 */
		public PanelAdapter(EqPanelFactory.FloatPanel panelOwner, ChannelSend source) {
			super(source);
			this.panelOwner = panelOwner;
		}
	}
}
