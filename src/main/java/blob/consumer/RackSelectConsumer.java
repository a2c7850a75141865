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

/**
 * Routes a selection or value change to one of nine handlers chosen by kind. The target must match
 * the type that kind expects.
 */
public final class RackSelectConsumer implements Callback {

	public final int kind;
	public final Object target;

	public RackSelectConsumer(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onValueChanged(Object stereoEntry, Object slot) {
		switch (kind) {
		case 0: {
			// SnapshotHighlighter 0
			SuperRack.SnapshotHighlighter plugin = (SuperRack.SnapshotHighlighter) this.target;
			int rawId = (Integer) stereoEntry;
			MenuItemList sn = plugin.snapshots;
			Object sndg = rawId;
			// When cues are resolved and the default item is the show renderer, the raw id is
			// mapped to its menu index. An id with no menu item recalls nothing.
			if (plugin.config.resolveCues) {
				MenuModel baseSheet = sn.getDefaultItem();
				ShowControl showCtr = sn.getRenderer();
				if (baseSheet == showCtr) {
					MenuItem msp = showCtr.getItem(rawId).getSubItem();
					if (msp == null)
						return;
					sndg = msp.getIndex();
				}
			}
			plugin.rack.recallSnapshot((int) sndg);
			return;
		}
		case 1: {
			// PeqBandAction 1
			PeqBandAction aSelect = (PeqBandAction) this.target;
			ProcessorModule choice = (ProcessorModule) stereoEntry;
			aSelect.dispatch(true, true, false, slot, 0);
			return;
		}
		case 2: {
			// BasePopup 2
			BasePopup selBox = (BasePopup) this.target;
			AbstractScreen grid = (AbstractScreen) stereoEntry;
			// A locked popup, or one without drag, stays open.
			if (!selBox.modal && selBox.isDragEnabled()) {
				selBox.dismiss();
			}
			return;
		}
		case 3: {
			// ZoomPanTool 3
			ZoomPanTool modCtr = (ZoomPanTool) this.target;
			Float f = (Float) stereoEntry;
			// Changes the tool made itself are not applied back, which avoids echoing the zoom.
			if (slot != modCtr) {
				modCtr.setZoom(f);
			}
			return;
		}
		case 4: {
			// BandFilterParams 4
			BandPanel.BandFilterParams fDl = (BandPanel.BandFilterParams) this.target;
			Integer sl = (Integer) stereoEntry;
			// The value is used unchecked as an index into state.bands.
			OceanEq.OceanBand clBand = fDl.state.bands[sl];
			ParametricBand onBand = fDl.band;
			Callback reset = fDl;
			// The previous band's type listener is removed first, so only one band drives this
			// view. The direct call afterwards syncs the view to the new band's type at once.
			if (onBand != null) {
				fDl.band.type.removeListener(reset);
			}
			fDl.band = clBand;
			fDl.band.type.addListener(reset);
			fDl.onValueChanged(fDl.band.type.get(), fDl);
			return;
		}
		case 5: {
			// ParameterSync 5
			ParameterSync slFx = (ParameterSync) this.target;
			SizedBuffer stBuf = slFx.channelBus;
			// Writes one byte per module in the layout window starting at layout.offset: variant +
			// 1 when enabled, 0 when disabled. For example, enabled variant 2 gives 3.
			if (slot != slFx) {
				ReadWriteBuffer bufRd = new ByteStream(stBuf.value);
				for (int number = 0; number < slFx.layout.count; ++number) {
					ProcessorModule cv = slFx.parameterSet.channels[slFx.layout.offset + number];
					int round = cv.settings.getTyped(ScreenBuilder.enabledKey).get()
							? (Integer) cv.settings.getValueBinding().get() + 1
							: 0;
					bufRd.writeByte((byte) round);
				}
				// The buffer is published with this object as source, so the guard above skips the
				// echo.
				stBuf.transfer(bufRd.data, slFx, stBuf);
			}
			return;
		}
		case 6: {
			// ThemeStyleView 6
			ThemeFileEditor.ThemeStyleView stlTv = (ThemeFileEditor.ThemeStyleView) this.target;
			Integer pos = (Integer) stereoEntry;
			KeyedGroup cat = (KeyedGroup) stlTv.styleGroups.get(pos);
			GroupNode node = stlTv.styleList;
			node.list.clear();
			ArrayList<ThemeEntry> entries = cat.items;
			for (ThemeEntry tt : entries) {
				node.list.addItem(tt.name);
			}
			// The layout is rebuilt only once a width has been measured.
			if (stlTv.boundsWidth > 0.0F) {
				stlTv.updateLayout();
			}
			return;
		}
		case 7: {
			// RouteState 7
			RouteState mdl = (RouteState) this.target;
			Integer next = (Integer) stereoEntry;
			int candidate = (int) next;
			ValueHolder<Integer> limit = mdl.limitSignal;
			// The limit is only ever raised here, never lowered.
			if (candidate > (int) limit.value) {
				limit.transfer(next, mdl, limit);
			}
			return;
		}
		default: {
			// NumericValue 8
			NumericValue sld = (NumericValue) this.target;
			Integer st = (Integer) stereoEntry;
			sld.transfer(st, null, sld);
			return;
		}
		}
	}
}
