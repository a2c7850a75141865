/*
 * Builds the four string keys of one tunnel row from its endpoint and keeps the endpoint as the
 * row value.
 */
package blob.remote2;

import blob.handlers.ConsoleSettingsFactory;
import blob.listing.Item;
import blob.listing.ObservableList;
import blob.binding7.Slot;
import blob.text.Strings;
import blob.tunnel2.TunnelInfo;
import blob.pref.ValueHolder;

/**
 * Turns a tunnel entry into a table row: id, protocol, local and remote address.
 */
public final class TunnelRowAdapter extends ObservableList<TunnelInfo.Endpoint, TunnelInfo.Endpoint> {

	@SuppressWarnings("unchecked")
	@Override public final Item createItem(int position, Object source) {
		TunnelInfo.Endpoint info = (TunnelInfo.Endpoint)source;
		Item item = new Item();
		item.value = info;
		item.keys = new Slot[4];
		item.keys[0] = ValueHolder.createString(String.valueOf(info.id));
		item.keys[1] = ValueHolder.createString(info.tunnel.type);
		String localAddress = info.localAddress;
		// A null local address becomes empty, so the Local column reads ":" and the tunnel port,
		// for example ":9000".
		if (localAddress == null) {
			localAddress = "";
		}
		item.keys[2] = ValueHolder.createString(Strings.builderOf(localAddress, ":")
			.append(info.tunnel.port).toString());

		String remote = Strings.builderOf(info.remotePort > 0
			? ConsoleSettingsFactory.appendAndBuild(new StringBuilder("Listen "), info.remotePort, " ") : "")
			.append(info.remoteAddress).append(':').append(info.localPort).toString();

		item.keys[3] = ValueHolder.createString(remote);

		return item;
	}
}
