/*
 * Creates the gc, cm and bm integer parameters of a mixer console, binds each into the data model
 * under that name, routes each through the console registry and then attaches one change handler
 * to each; packBits builds bit words whose group/mix split follows the gc value.
 */
package blob.surface;

import blob.mixers2.MixerConsole;
import blob.model.DataModelNode;
import blob.console3.AddressBook;
import blob.param2.IntParam;
import blob.dispatch2.Registry;
import blob.tree.TreeNode;

public final class ChannelControls extends DataModelNode {
	public final MixerConsole host;
	public final IntParam gainControl;
	public final IntParam cmControl;
	public final IntParam bmControl;

	public ChannelControls(MixerConsole host) {
		this.host = host;

		AddressBook addresses = host.controller;
		Registry registry = host.registry;

		gainControl = new IntParam(
			registry,
			addresses.getLockAddress(),
			4,
			0,
			null
		);

		TreeNode mainNode = bindValue("gc", gainControl);
		mainNode.setExpanded(false);
		registry.route(1, gainControl);

		cmControl = new IntParam(
			registry,
			addresses.getSourceCode(),
			12582912,
			3,
			null
		);

		bindValue("cm", cmControl);
		registry.route(1, cmControl);

		// packBits reads gainControl, so gainControl must already exist when this initial value is
		// computed.
		bmControl = new IntParam(
			registry,
			addresses.getTalkbackCode(),
			packBits(1, 1, 0),
			3,
			null
		);

		bindValue("bm", bmControl);
		registry.route(1, bmControl);

		cmControl.addListener(new ControlUpdater(0, host));
		bmControl.addListener(new MixerActionHandler(0, host));
		gainControl.addListener(new MixerStateHandler(0, host));
	}

	// Packs group, mix and matrix bits; the group/mix split point comes from the gc value
	public final int packBits(int groupBits, int mixBits, int matrixBits) {
		int value = gainControl.value.intValue();

		int mask1 = (1 << value) - 1;
		int part1 = groupBits & mask1;

		// Example: with gc at 4, packBits(1, 1, 0) gives part1 = 1 & 15 = 1, part2 = (1 & 255) <<
		// 4 = 16 and part3 = 0, so the result is 17.
		int shifted = 12 - value;
		int mask2 = (1 << shifted) - 1;
		int part2 = (mixBits & mask2) << value;

		int mask3 = (1 << host.model.matrixBus.count) - 1;
		int part3 = (matrixBits & mask3) << 12;

		int result = part3 | part2 | part1;
		return result;
	}
}
