/*
 * Data-model node for an EQ channel that holds its parameter table, enable and modulator slots,
 * and a route array shown as a hidden "raw" child. The FxProcessor constructor takes the table and
 * routes from the processor and leaves module null. The other constructor leaves rawRoutes unset
 * until setRawRoutes is called. Subclasses supply createState and may override the hooks that
 * return null.
 */
package blob.eq3;

import blob.send.ChannelSend;
import blob.equalizer7.BandControl;
import blob.propertytree.ExportedProperty;
import blob.bindings3.FieldFactory;
import blob.effects4.FxProcessor;
import blob.model.DataModelLeaf;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.tree.TreeNode;
import blob.binding7.Slot;
import blob.param.ParamTable;
import blob.pref.ValueHolder;
import blob.sections.FilterShapeSection;

public abstract class EqChannelModel extends DataModelNode implements EqSource, BandControl {
	public final ParamTable table;
	public final ProcessorModule module;
	@ExportedProperty(chKey = "on", order = 2)
	public Slot<Boolean> onParam;
	@ExportedProperty(chKey = "mdl", order = 2)
	public ValueHolder modulator;
	@ExportedProperty(chKey = "raw")
	public FieldFactory[] rawRoutes;
	public final ChannelSend tileState;
	public RoutingSection routeSection;

	public EqChannelModel(final FxProcessor proc) {
		this.tileState = new ChannelSend();
		this.module = null;
		this.table = proc.settings;
		this.setRawRoutes(proc.getRouteParams());
	}

	public EqChannelModel(final ParamTable table, final ProcessorModule module) {
		this.tileState = new ChannelSend();
		this.module = module;
		this.table = table;
	}

	/**
	 * Each route becomes a leaf keyed by its array index, e.g. a three-entry array gives leaves 0,
	 * 1 and 2. An empty array still adds an empty hidden node, and a null array throws
	 * NullPointerException when its length is read.
	 */
	public final void setRawRoutes(final FieldFactory[] rawRoutes) {
		this.rawRoutes = rawRoutes;
		final DataModelNode node = new DataModelNode();
		final TreeNode info = node.getInfo();
		info.key = "raw";
		info.setHidden();
		for (int i = 0; i < rawRoutes.length; ++i) {
			node.addContainerChild(new DataModelLeaf(i, rawRoutes[i]), false);
		}
		this.addContainerChild(node, false);
	}

	/**
	 * Returning null makes EqChannelBase skip the hold section.
	 */
	public FilterShapeSection getHoldParam() {
		return null;
	}

	public abstract ChannelSend createState();

	@Override
	public final ParamTable getRouteSource() {
		return this.table;
	}

	@Override
	public Slot<Float> getFreqParam() {
		return null;
	}

	@Override
	public Slot<Boolean> getEnabledParam() {
		return this.onParam;
	}

	@Override
	public Slot<Integer> getIndex() {
		return this.modulator;
	}

	@Override
	public FieldFactory[] getRouteParams() {
		return this.rawRoutes;
	}
}
