/*
 * Maps a numeric screen key to a newly built screen that shares this factory's view, cast to
 * AndroidMeterView. Keys not handled here go to NodeFactory's own create. Each screen's class is
 * chosen by its key, and key 57 builds the SnapshotScreen declared in this package. The result is
 * an unchecked cast to whatever T the caller expects, so asking for the wrong type only fails at
 * the caller's use.
 */
package blob.snapshots;

import blob.fxracks.EffectRacksPage;
import blob.factory2.NodeFactory;
import blob.meters3.IoMetersPage;
import blob.mixer25.MonitorPage;
import blob.network3.NetworkItems;
import blob.network3.NetworkScreen;
import blob.orientation.AbstractScreen;
import blob.paramtext2.ValueTextParam;
import blob.routing8.AuxOutputPage;
import blob.routing8.MainOutputPage;
import blob.routing8.UltranetPage;
import blob.routing8.UsbSendPage;
import blob.transport.TransportHandler;
import blob.usbplayer3.UsbPlayerPage;
import blob.usbplayer3.UsbSettingsPage;
import blob.uihints.AndroidMeterView;

public final class ComponentFactory extends NodeFactory {

	@Override
	public final <T extends AbstractScreen<?,?,?>> T create(int k) {
		AndroidMeterView meterView = (AndroidMeterView) view;
		switch(k) {
			case 13:
			// Only the transport handler takes this factory's own kind from getKind(). Each page
			// built with a number gets the same number as the key that selected it.
			return (T) new TransportHandler(meterView, getKind());
			case 105:
			return (T) new MainOutputPage(meterView, 105);
			case 106:
			return (T) new AuxOutputPage(meterView, 106);
			case 67:
			return (T) new UsbPlayerPage(meterView, 67);
			case 201:
			return (T) new UsbSendPage(meterView, 201);
			case 110:
			return (T) new UltranetPage(meterView, 110);
			case 202:
			return (T) new NetworkScreen(meterView, 202);
			case 26:
			return (T) new ValueTextParam(meterView);
			case 25:
			return (T) new EffectRacksPage(meterView);
			case 57:
			return (T) new SnapshotScreen(meterView);
			case 75:
			return (T) new NetworkItems(meterView);
			case 51:
			return (T) new IoMetersPage(meterView);
			case 65:
			return (T) new MonitorPage(meterView);
			case 119:
			return (T) new UsbSettingsPage(meterView, 119);
			default:
			// Keys not listed here, such as 0, go to NodeFactory.
			return super.create(k);
		}
	}

	public ComponentFactory(AndroidMeterView meterView, int kind) {
		super(meterView, kind);
	}
}
