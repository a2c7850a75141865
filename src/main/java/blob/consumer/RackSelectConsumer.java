/*
 * Callback whose kind selects one of nine single-target handlers. They recall a snapshot, dispatch
 * a PEQ band action, dismiss a popup, sync zoom, rebind a band's type listener, pack module states
 * into a byte buffer, fill a theme style list, raise a route limit and forward a number to a
 * NumericValue. Each case casts the target and, where it reads it, the incoming value to fixed
 * types, so kind and target must match when the consumer is built.
 */
package blob.consumer;

import blob.channel.PeqBandAction;
import blob.equalizer5.BandPanel;
import blob.routing.SizedBuffer;
import blob.bytes.ReadWriteBuffer;
import blob.effects7.OceanEq;
import blob.mixer14.GroupNode;
import blob.e4.KeyedGroup;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.binding7.Callback;
import blob.equalizer3.ParametricBand;
import blob.mixroute.ParameterSync;
import blob.popup.BasePopup;
import blob.module.ProcessorModule;
import blob.routeplan.RouteState;
import blob.effects22.ScreenBuilder;
import blob.orientation.AbstractScreen;
import blob.show2.ShowControl;
import blob.pincode.ByteStream;
import blob.theme3.ThemeEntry;
import blob.themeeditor.ThemeFileEditor;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;
import blob.layout2.ZoomPanTool;

import java.util.ArrayList;

import org.dranevik.mixingstation.integrations.superrack.SuperRack;

public final class RackSelectConsumer implements Callback {

	public final int kind;
	public final Object target;

	public RackSelectConsumer(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onValueChanged(Object value, Object source) {
		switch (kind) {
		case 0: {
			// SnapshotHighlighter 0
			SuperRack.SnapshotHighlighter highlighter = (SuperRack.SnapshotHighlighter) this.target;
			int rawId = (Integer) value;
			MenuItemList snapshots = highlighter.snapshots;
			Object snapshotIndex = rawId;
			// When resolveCues is on and the default menu is the renderer, the raw id is mapped to
			// its sub item's index, and a missing sub item cancels the recall. Otherwise the raw
			// id is recalled as it is.
			if (highlighter.config.resolveCues) {
				MenuModel menu = snapshots.getDefaultItem();
				ShowControl renderer = snapshots.getRenderer();
				if (menu == renderer) {
					MenuItem subItem = renderer.getItem(rawId).getSubItem();
					if (subItem == null)
						return;
					snapshotIndex = subItem.getIndex();
				}
			}
			highlighter.rack.recallSnapshot((int) snapshotIndex);
			return;
		}
		case 1: {
			// PeqBandAction 1
			PeqBandAction action = (PeqBandAction) this.target;
			ProcessorModule choice = (ProcessorModule) value;
			action.dispatch(true, true, false, source, 0);
			return;
		}
		case 2: {
			// BasePopup 2
			BasePopup popup = (BasePopup) this.target;
			AbstractScreen grid = (AbstractScreen) value;
			// Only popups that are not modal and have dragging enabled close on this change.
			if (!popup.modal && popup.isDragEnabled()) {
				popup.dismiss();
			}
			return;
		}
		case 3: {
			// ZoomPanTool 3
			ZoomPanTool tool = (ZoomPanTool) this.target;
			Float zoom = (Float) value;
			// Zoom changes caused by the tool itself are not applied again.
			if (source != tool) {
				tool.setZoom(zoom);
			}
			return;
		}
		case 4: {
			// BandFilterParams 4
			BandPanel.BandFilterParams params = (BandPanel.BandFilterParams) this.target;
			Integer bandIndex = (Integer) value;
			// bandIndex must lie within state.bands.
			OceanEq.OceanBand newBand = params.state.bands[bandIndex];
			ParametricBand oldBand = params.band;
			Callback listener = params;
			// The listener leaves the old band's type before joining the new one. The handler is
			// then called once with the new type, so the panel shows it straight away.
			if (oldBand != null) {
				params.band.type.removeListener(listener);
			}
			params.band = newBand;
			params.band.type.addListener(listener);
			params.onValueChanged(params.band.type.get(), params);
			return;
		}
		case 5: {
			// ParameterSync 5
			ParameterSync sync = (ParameterSync) this.target;
			SizedBuffer channelBus = sync.channelBus;
			if (source != sync) {
				// One byte is written per module, in layout order from the layout offset: 0 when
				// the module's enabled flag is off, otherwise its setting value plus one. Example:
				// enabled with value 2 writes 3, disabled writes 0. The stream is built over the
				// bus's current value.
				ReadWriteBuffer out = new ByteStream(channelBus.value);
				for (int number = 0; number < sync.layout.count; ++number) {
					ProcessorModule module = sync.parameterSet.channels[sync.layout.offset + number];
					int round = module.settings.getTyped(ScreenBuilder.enabledKey).get()
							? (Integer) module.settings.getValueBinding().get() + 1
							: 0;
					// The byte cast keeps only the low 8 bits of the value.
					out.writeByte((byte) round);
				}
				// The result is published with sync as source, so the check above skips this
				// handler's own update.
				channelBus.transfer(out.data, sync, channelBus);
			}
			return;
		}
		case 6: {
			// ThemeStyleView 6
			ThemeFileEditor.ThemeStyleView view = (ThemeFileEditor.ThemeStyleView) this.target;
			Integer pos = (Integer) value;
			KeyedGroup group = (KeyedGroup) view.styleGroups.get(pos);
			GroupNode node = view.styleList;
			// The list is cleared and refilled with the entry names of the group at pos. Layout is
			// only recomputed once the view has a positive width.
			node.list.clear();
			ArrayList<ThemeEntry> entries = group.items;
			for (ThemeEntry entry : entries) {
				node.list.addItem(entry.name);
			}
			if (view.boundsWidth > 0.0F) {
				view.updateLayout();
			}
			return;
		}
		case 7: {
			// RouteState 7
			RouteState state = (RouteState) this.target;
			Integer next = (Integer) value;
			int candidate = (int) next;
			ValueHolder<Integer> limit = state.limitSignal;
			// The limit only grows: a candidate above the current limit replaces it, and equal or
			// smaller values are ignored. The route plan handler does the reverse and only lowers
			// the index.
			if (candidate > (int) limit.value) {
				limit.transfer(next, state, limit);
			}
			return;
		}
		default: {
			// NumericValue 8
			NumericValue numericValue = (NumericValue) this.target;
			Integer newValue = (Integer) value;
			// The value is passed on with a null source.
			numericValue.transfer(newValue, null, numericValue);
			return;
		}
		}
	}
}
